/*
 * Extends Unity's player activity to pass launch and new-intent URIs to LaunchController and to
 * relay lifecycle, key and activity-result events to ActivityEvents. Each override notifies
 * ActivityEvents before calling the Unity superclass, so listeners see each event before Unity
 * handles it.
 */
package com.vallanor.androidbridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerActivity;

public class PluginControllerActivity extends UnityPlayerActivity
    {
    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        launchUri(getIntent());
        }

    @Override
    protected void onNewIntent(Intent intent)
        {
        super.onNewIntent(intent);
        launchUri(intent);
        }

    /**
     * getData is null when the intent carries no URI, and that null is passed on to onOpenURL
     * unchanged.
     */
    private void launchUri(Intent intent)
        {
        if (intent != null)
            {
            Uri data = intent.getData();
            LaunchController.getInstance().onOpenURL(data);
            }
        }

    @Override
    protected void onResume()
        {
        ActivityEvents.getInstance().onResume();
        super.onResume();
        }

    @Override
    protected void onPause()
        {
        ActivityEvents.getInstance().onPause();
        super.onPause();
        }

    @Override
    protected void onStop()
        {
        ActivityEvents.getInstance().onStop();
        super.onStop();
        }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
        {
        ActivityEvents.getInstance().onKeyDown(keyCode, event);
        // ActivityEvents cannot consume the key; the return value always comes from Unity's
        // handler.
        return super.onKeyDown(keyCode, event);
        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
        {
        ActivityEvents.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        }
    }
