/*
 * Singleton that relays sign-in events to a registered callback on the main thread. onUserSignedIn
 * drops the event while no callback is set. It posts through Main.runOnMainThread, so
 * Main.initialize must have run first.
 */
package com.vallanor.androidbridge;

public class User
    {
    private static User s_Instance;
    private static IUserSignedInCallback s_SignedInCallback;

    public static User getInstance()
        {
        if (s_Instance == null)
            {
            s_Instance = new User();
            }
        return s_Instance;
        }

    public void initialize(IUserSignedInCallback callback)
        {
        s_SignedInCallback = callback;
        }

    protected void onUserSignedIn(final int signInMethod, final String userId)
        {
        if (s_SignedInCallback != null)
            {
            Main.runOnMainThread(new Runnable()
                {
                @Override
                public void run()
                    {
                    s_SignedInCallback.onSignedIn(signInMethod, userId);
                    }
                });
            }
        }
    }
