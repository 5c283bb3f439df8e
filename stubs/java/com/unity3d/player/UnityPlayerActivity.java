package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Unity's game activity, which is not rebuilt here: it makes itself the current
 * activity that UnityPlayer hands out.
 */
public class UnityPlayerActivity extends Activity
    {
    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        }
    }
