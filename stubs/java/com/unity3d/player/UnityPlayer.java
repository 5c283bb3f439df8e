package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player, which is not rebuilt here: it only holds the running game activity.
 */
public class UnityPlayer
    {
    public static Activity currentActivity;
    }
