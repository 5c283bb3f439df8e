/*
 * Remembers the latest URL the app was opened with and hands it to a registered callback through
 * the main thread; it also publishes launcher shortcuts. A URL that arrives before initialize is
 * kept and delivered when the callback is registered. Later URLs are delivered as they arrive.
 */
package com.vallanor.androidbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;

import java.util.ArrayList;

public class LaunchController {

    private static LaunchController s_Instance;
    private String lastUrl;
    private static IMessageCallback s_MessageCallback;

    public static LaunchController getInstance() {
        if (s_Instance == null) {
            s_Instance = new LaunchController();
        }
        return s_Instance;
    }

    public void initialize(IMessageCallback _messageCallback) {
        s_MessageCallback = _messageCallback;
        invokeCallback();
    }

    public String getLastUrl() {
        return lastUrl;
    }

    /**
     * A null URI is ignored and leaves the previous lastUrl in place.
     */
    public void onOpenURL(Uri _uri) {
        if (_uri != null) {
            lastUrl = _uri.toString();
            invokeCallback();
        }
    }

    public void setShortcuts(ArrayList<Shortcut> _shortcuts) {
        Activity activity = Main.getActivity();
        ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
        ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
        for (Shortcut shortcut : _shortcuts) {
            shortcuts.add(toShortcutInfo(activity, shortcut));
        }
        // setDynamicShortcuts replaces the whole dynamic set, so any shortcut left out of the list
        // is removed.
        shortcutManager.setDynamicShortcuts(shortcuts);
    }

    private void invokeCallback() {
        if (!Helper.isNullOrEmpty(lastUrl) && s_MessageCallback != null) {
            Main.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // lastUrl is read when the runnable runs, so if two URLs arrive before it
                    // runs, both deliveries carry the second one.
                    s_MessageCallback.onMessage(lastUrl);
                }
            });
        }
    }

    private ShortcutInfo toShortcutInfo(Context _context, Shortcut _shortcut) {
        // getIdentifier looks up the drawable by name in the app's own package and returns 0 when
        // none matches.
        Icon iconResource = Icon.createWithResource(_context, _context.getResources().getIdentifier(_shortcut.icon, "drawable", _context.getPackageName()));
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(_context, _shortcut.identifier)
                .setShortLabel(_shortcut.title)
                .setLongLabel(_shortcut.description)
                .setIcon(iconResource);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_shortcut.url));
        builder.setIntent(intent);

        return builder.build();
    }
}
