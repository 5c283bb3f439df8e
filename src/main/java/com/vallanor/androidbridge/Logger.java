/*
 * Writes to the Android log, reads back recent logcat lines for one tag, and forwards internal
 * messages to a registered callback. log_internal posts through Main.runOnMainThread, so
 * Main.initialize must have run before any message is forwarded.
 */
package com.vallanor.androidbridge;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Logger
    {
    /**
     * Set by initialize; while it is null, log_internal drops its messages.
     */
    private static ILogCallback s_Callback;

    public static void initialize(ILogCallback callback)
        {
        s_Callback = callback;
        }

    public static void log(int logType, String tag, String message)
        {
        Log.println(logType, tag, message);
        }

    /**
     * The callback runs later on the main thread with the fixed tag AndroidBridge, not on the
     * caller's thread.
     */
    public static void log_internal(final int logType, final String message)
        {
        if (s_Callback != null)
            {
            Main.runOnMainThread(new Runnable()
                {
                @Override
                public void run()
                    {
                    s_Callback.onLog(logType, "AndroidBridge", message);
                    }
                });
            }
        }

    /**
     * Runs logcat with -s so only the given tag passes the filter, -v raw so each line is just the
     * message, and -t so it prints the newest numberOfMessages lines and exits, which ends the
     * read loop. On an exception, the lines read so far are returned.
     */
    public static ArrayList<String> getLastConsoleMessages(String tag, int numberOfMessages)
        {
        ArrayList<String> result = new ArrayList<String>();
        Process process = null;
        try
            {
            // Arguments are passed separately so the tag cannot add further logcat options
            process = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "raw", "-s", tag + ":V", "-t", Integer.toString(numberOfMessages) });
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null)
                {
                result.add(line);
                }
            }
        catch (Exception e)
            {
            e.printStackTrace();
            log_internal(Log.ERROR, e.getMessage());
            }
        finally
            {
            // Closes the process's streams and ends it if it still runs
            if (process != null)
                process.destroy();
            }
        return result;
        }
    }
