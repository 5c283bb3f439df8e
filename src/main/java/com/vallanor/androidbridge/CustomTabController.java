/*
 * Opens URLs in a Chrome Custom Tab and reports when the tab appears and when the user comes back
 * to the app. initialize binds to the custom tabs service, whose connection creates a session that
 * carries a navigation callback, and registers for activity resume events. open launches the URL
 * and sets the opened flag. The TAB_SHOWN event fires the opened callback, and the next resume
 * with the flag set fires the closed callback and clears the flag. Both static callbacks are
 * posted through Main.runOnMainThread.
 */
package com.vallanor.androidbridge;

import android.content.ComponentName;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.vallanor.androidbridge.activitycallbacks.IResumeCallback;

public class CustomTabController implements IWebController, IResumeCallback {

    private CustomTabsServiceConnection connection;
    /**
     * Null until the service connection fires; open builds its intent with whatever value is here
     * at that moment.
     */
    private CustomTabsSession session;

    private static IEmptyCallback s_OpenedCallback;
    private static IEmptyCallback s_ClosedCallback;

    /**
     * Set by open and by TAB_SHOWN, and cleared by close and by onResume; it is what turns the
     * next resume into a closed event.
     */
    private boolean opened = false;
    private final int CHROME_CUSTOM_TAB_COLOR = Color.parseColor("#216947");

    @Override
    public void initialize(IEmptyCallback openedCallback, IEmptyCallback closedCallback) {
        s_OpenedCallback = openedCallback;
        s_ClosedCallback = closedCallback;

        final CustomTabsCallback callback = new CustomTabsCallback() {
            @Override
            public void onNavigationEvent(int navigationEvent, Bundle extras) {
                Logger.log_internal(Log.DEBUG, "[CustomTabController] " + eventToString(navigationEvent) + ": " + bundleToString(extras));
                // Only TAB_SHOWN triggers an action; the other events are only logged above.
                switch (navigationEvent) {
                    case TAB_SHOWN:
                        Main.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (s_OpenedCallback != null) {
                                    s_OpenedCallback.onDone();
                                }
                            }
                        });
                        opened = true;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void extraCallback(String callbackName, Bundle args) {
                Logger.log_internal(Log.DEBUG, "[CustomTabController] Extra: " + callbackName + ": " + bundleToString(args));
            }
        };

        connection = new CustomTabsServiceConnection() {

            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                session = client.newSession(callback);
                // Warms up the browser process ahead of the first open; 0 is the flags argument.
                client.warmup(0L);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };

        String packageName = CustomTabsHelper.getPackageNameToUse(Main.getActivity());
        // Without a supported browser package nothing is bound, so the session stays null and no
        // navigation events arrive.
        if (packageName != null) {
            CustomTabsClient.bindCustomTabsService(Main.getActivity(), packageName, connection);
        }
        // Registered here so that returning from the tab, which resumes the activity, can be
        // turned into the closed callback.
        ActivityEvents.getInstance().addResumeListener(this);
    }

    @Override
    public void open(String _url) {
        final String packageName = CustomTabsHelper.getPackageNameToUse(Main.getActivity());
        // The package is looked up again on every open, separately from the lookup used for the
        // service binding in initialize.
        if (!Helper.isNullOrEmpty(packageName)) {
            CustomTabColorSchemeParams colorScheme = new CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(CHROME_CUSTOM_TAB_COLOR)
                    .build();

            CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder(session);
            intentBuilder.setUrlBarHidingEnabled(true);
            intentBuilder.setShowTitle(false);
            intentBuilder.setDefaultColorSchemeParams(colorScheme);

            CustomTabsIntent customTabsIntent = intentBuilder.build();

            // Pinning the intent to the chosen package keeps the URL in that browser rather than
            // letting the system pick a handler.
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(Main.getActivity(), Uri.parse(_url));
            // Set at once rather than only on TAB_SHOWN, so the closed callback still fires on
            // return when no session events arrive.
            opened = true;
        } else {
            Logger.log_internal(Log.ERROR, "[CustomTabController] Cannot find proper package to open Custom Tabs");
        }
    }

    @Override
    public void close() {
        // Only resets the opened state; the tab itself is not closed here
        opened = false;
    }

    @Override
    public void injectScript(String _script) {
        // script injection on custom tabs is a NOOP
    }

    @Override
    public void onResume() {
        Logger.log_internal(Log.INFO, "[CustomTabController] onResume opened: " + opened);
        // Any resume while a tab is marked open counts as the tab closing; a resume after a plain
        // close call fires nothing.
        if (opened) {
            Main.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (s_ClosedCallback != null) {
                        s_ClosedCallback.onDone();
                    }
                }
            });
            opened = false;
        }
    }

    /**
     * Maps the CustomTabsCallback navigation constants to log labels; any other value gives
     * "Unknown Event".
     */
    private static String eventToString(int event) {
        switch (event) {
            case CustomTabsCallback.NAVIGATION_STARTED:
                return "Navigation Started";
            case CustomTabsCallback.NAVIGATION_FINISHED:
                return "Navigation Finished";
            case CustomTabsCallback.NAVIGATION_FAILED:
                return "Navigation Failed";
            case CustomTabsCallback.NAVIGATION_ABORTED:
                return "Navigation Aborted";
            case CustomTabsCallback.TAB_SHOWN:
                return "Tab Shown";
            case CustomTabsCallback.TAB_HIDDEN:
                return "Tab Hidden";
            default:
                return "Unknown Event";
        }
    }

    /**
     * Example: a bundle with keys a=1 and b=x gives "{a: 1, b: x}" in keySet order; a null or
     * empty bundle gives "{}".
     */
    private static String bundleToString(Bundle bundle) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        if (bundle != null) {
            boolean first = true;
            for (String key : bundle.keySet()) {
                if (!first) {
                    builder.append(", ");
                }
                builder.append(key).append(": ").append(bundle.get(key));
                first = false;
            }
        }
        builder.append("}");
        return builder.toString();
    }
}
