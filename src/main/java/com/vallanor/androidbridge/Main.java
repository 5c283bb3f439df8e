/*
 * Holds the shared config and a Handler on the activity's main looper. initialize must run before
 * runOnMainThread, which queues the Runnable on that looper even when called from the main thread.
 */
package com.vallanor.androidbridge;

import android.app.Activity;
import android.os.Handler;

import com.unity3d.player.UnityPlayer;

public class Main
    {
    public static Config Config;
    private static Handler s_MainThreadHandler;

    public static Activity getActivity()
        {
        return UnityPlayer.currentActivity;
        }

    public static void initialize(Config config)
        {
        s_MainThreadHandler = new Handler(getActivity().getMainLooper());
        Config = config;
        }

    public static void updateConfig(Config config)
        {
        Config = config;
        }

    public static void runOnMainThread(Runnable callback)
        {
        s_MainThreadHandler.post(callback);
        }
    }
