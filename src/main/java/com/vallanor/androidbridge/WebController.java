/*
 * Opens URLs in Custom Tabs when a supporting browser package is found, and in a WebView
 * otherwise, and reports soft-keyboard visibility while a page is open. initialize picks the
 * implementation and stores the keyboard callback. open attaches a layout listener before opening
 * and close detaches it after closing, so the listener is attached for the span between them.
 * clearCookies works on the shared WebView cookie store, whichever implementation was chosen.
 */
package com.vallanor.androidbridge;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;

public class WebController
    {
    private static WebController s_Instance;
    private static IKeyboardCallback s_KeyboardCallback;
    /**
     * Either CustomTabController or WebViewController; null until initialize, which must come
     * before open, close and injectScript.
     */
    private IWebController webController;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public static WebController getInstance()
        {
        if (s_Instance == null)
            {
            s_Instance = new WebController();
            }
        return s_Instance;
        }

    public void initialize(IEmptyCallback onOpened, IEmptyCallback onClosed, IKeyboardCallback onKeyboard)
        {
        s_KeyboardCallback = onKeyboard;

        String customTabsPackage = CustomTabsHelper.getPackageNameToUse(Main.getActivity());
        if (!Helper.isNullOrEmpty(customTabsPackage))
            {
            Logger.log_internal(Log.INFO, "Initializing WebController with Custom Tabs: " + customTabsPackage);
            webController = new CustomTabController();
            }
        else
            {
            Logger.log_internal(Log.INFO, "Initializing WebController with WebView");
            webController = new WebViewController();
            }
        webController.initialize(onOpened, onClosed);
        }

    private void startListenToKeyboardCallback()
        {
        // Running stop first means repeated opens never leave more than one listener attached to
        // the root view.
        stopListenToKeyboardCallback();
        final View decorView = Main.getActivity().getWindow().getDecorView();
        View rootView = decorView.getRootView();
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
            {
            @Override
            public void onGlobalLayout()
                {
                DisplayMetrics dm = Main.getActivity().getResources().getDisplayMetrics();
                Rect displayVisibleBounds = new Rect();
                decorView.getWindowVisibleDisplayFrame(displayVisibleBounds);

                // Keyboard height is the gap between the full display height and the bottom of the
                // visible window frame: 2400 - 1500 = 900 pixels means visible, and a bottom of
                // 2400 gives 0, which means hidden. It is reported on every layout pass, whether
                // or not it changed.
                final int keyboardHeight = dm.heightPixels - displayVisibleBounds.bottom;
                final boolean isVisible = (keyboardHeight > 0);
                if (s_KeyboardCallback != null)
                    {
                    // Posting queues the callback to run after the current layout pass instead of
                    // inside it.
                    Main.runOnMainThread(new Runnable()
                        {
                        @Override
                        public void run()
                            {
                            s_KeyboardCallback.onChanged(isVisible, keyboardHeight);
                            }
                        });
                    }
                }
            };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }

    private void stopListenToKeyboardCallback()
        {
        // The field holds one listener: a later open replaces it, and only that one is removed.
        if (globalLayoutListener != null)
            {
            Main.getActivity().getWindow().getDecorView().getRootView().getViewTreeObserver()
                    .removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
            }
        }

    public void open(String url)
        {
        startListenToKeyboardCallback();
        webController.open(url);
        }

    public void close()
        {
        webController.close();
        stopListenToKeyboardCallback();
        }

    public void injectScript(String script)
        {
        webController.injectScript(script);
        }

    /**
     * Clears each cookie the store returns for url by rewriting it with an empty value, then
     * flushes the store. For "sid=abc; lang=en" it sets "sid=; " and "lang=; ". A piece without
     * '=' is skipped.
     */
    public void clearCookies(String url)
        {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);
        if (!Helper.isNullOrEmpty(cookies))
            {
            String[] cookieArray = cookies.split("; ");
            for (String cookie : cookieArray)
                {
                if (!Helper.isNullOrEmpty(cookie))
                    {
                    int splitIndex = cookie.indexOf('=');
                    if (splitIndex >= 0)
                        {
                        // Overwrite the cookie with an empty value
                        cookie = cookie.substring(0, splitIndex + 1) + "; ";
                        cookieManager.setCookie(url, cookie);
                        }
                    }
                }
            cookieManager.flush();
            }
        }
    }
