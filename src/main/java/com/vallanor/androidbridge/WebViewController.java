/*
 * Shows a full-screen WebView over the host activity, and lets callers open a URL, inject
 * JavaScript and close it. open() builds or reuses a vertical LinearLayout and a WebView on the UI
 * thread. It installs clients that inject a configured script after each page load and send URLs
 * with the configured scheme or a matching host to the system, then loads the URL. initialize()
 * should run first: it stores the opened and closed callbacks, which are static and shared by all
 * instances, and subscribes to key events so the back key can drive page history. close() tears
 * the views down and reports through the closed callback.
 */
package com.vallanor.androidbridge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.vallanor.androidbridge.activitycallbacks.IKeyDownCallback;

public class WebViewController implements IWebController, IKeyDownCallback
{
    /**
     * Creates the shared instance on first call and returns that same one afterwards.
     */
    public static WebViewController getInstance()
    {
        if (s_Instance == null)
            s_Instance = new WebViewController();

        return s_Instance;
    }

    public WebViewController()
    {
    }

    @Override
    public void initialize( IEmptyCallback openedCallback, IEmptyCallback closedCallback)
    {
        // A later call replaces both callbacks for every instance, because the fields are static.
        s_OpenedCallback = openedCallback;
        s_ClosedCallback = closedCallback;
        // Without this registration, onKeyDown is never called and the back key does nothing
        // inside the page.
        ActivityEvents.getInstance().addKeyDownListener( this );
    }
    @Override
    public void open( String url )
    {
        // All view creation and changes are posted to the activity's UI thread, so open() itself
        // returns before anything is shown.
        Main.getActivity().runOnUiThread( new Runnable()
        {
            public void run()
            {
                Activity activity = Main.getActivity();
                
                // The layout and WebView are reused while they exist; close() nulls them, so the
                // next open() builds new ones.
                if ( webLayout == null )
                    webLayout = new LinearLayout( activity );

                webLayout.setOrientation( LinearLayout.VERTICAL );

                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );

                // The parent check keeps a reopened layout from being added to the activity a
                // second time.
                if ( webLayout.getParent() == null )
                    activity.addContentView( webLayout, layoutParams );

                if ( webView == null )
                    webView = new WebView( activity );

                webView.setFocusable( true );
                webView.setFocusableInTouchMode( true );

                webView.setWebChromeClient( new WebChromeClient()
                {
                    @Override
                    public void onCloseWindow( WebView window )
                    {
                        super.onCloseWindow( window );

                        // This only reports the page's window close; the views stay on screen
                        // until close() runs.
                        if ( s_ClosedCallback != null )
                        {
                            // Callbacks go through Main.runOnMainThread instead of being called on
                            // the UI thread that delivered the event.
                            Main.runOnMainThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    s_ClosedCallback.onDone();
                                }
                            } );
                        }
                    }
                } );
                webView.setWebViewClient( new WebViewClient()
                {
                    @Override
                    public void onPageFinished( WebView view, String url )
                    {
                        super.onPageFinished( view, url );
                        // Wrapping the script in an immediately run arrow function keeps its
                        // variables local; it is injected again after every page that finishes
                        // loading.
                        view.loadUrl( "javascript:(()=>{" + Main.Config.jsInjectionScript + "})();" );

                        // The opened callback fires after every finished page load, not just the
                        // first one.
                        if ( s_OpenedCallback != null )
                        {
                            Main.runOnMainThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    s_OpenedCallback.onDone();
                                }
                            } );
                        }
                    }
                    @Override
                    public boolean shouldOverrideUrlLoading( WebView view, WebResourceRequest request )
                    {
                        Activity activity = Main.getActivity();
                        Uri uri = request.getUrl();
                        String scheme = Main.Config.scheme;

                        // A URL with the configured scheme is handed to the system and reported as
                        // a sign-in with SignInMethod.GOG and an empty user id.
                        if ( uri.getScheme().equals( scheme ) )
                        {
                            Intent intent = new Intent( Intent.ACTION_VIEW );
                            intent.setData( uri );
                            activity.startActivity( intent );

                            User.getInstance().onUserSignedIn( SignInMethod.GOG, "" );

                            return true;
                        }
                        else
                        {
                            String gogSupportUrl = Main.Config.gogSupportUrl;

                            // getHost() can be null for some URIs, so it is checked before the
                            // comparison.
                            if ( uri.getHost() != null && uri.getHost().equals( gogSupportUrl ) )
                            {
                                Intent intent = new Intent( Intent.ACTION_VIEW );
                                intent.setData( uri );
                                activity.startActivity( intent );

                                return true;
                            }
                        }

                        // Every other URL is loaded in this same WebView; returning true stops the
                        // WebView from also loading it by default.
                        view.loadUrl( uri.toString() );

                        return true;
                    }
                } );

                // Weight 1 with MATCH_PARENT makes the WebView fill the vertical layout.
                layoutParams.weight = 1;
                webView.setLayoutParams( layoutParams );

                WebSettings webSettings = webView.getSettings();
                webSettings.setSupportZoom( false );
                webSettings.setBuiltInZoomControls( true );
                webSettings.setDisplayZoomControls( false );
                webSettings.setLoadWithOverviewMode( true );
                webSettings.setUseWideViewPort( true );
                webSettings.setJavaScriptEnabled( true );

                // Remote debugging of web contents is on only when the app is built debuggable.
                WebView.setWebContentsDebuggingEnabled( ( activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) != 0 );

                webView.setBackgroundColor( Color.WHITE );

                // This runs in whatever document the view holds right now, before the new URL
                // starts loading.
                webView.evaluateJavascript( Main.Config.jsEvaluationScript, null );

                webView.loadUrl( url );

                // Only added the first time, so reopening the existing view doesn't add it to the
                // layout twice.
                if ( webView.getParent() == null )
                    webLayout.addView( webView );
            }
        });
    }
    @Override
    public void injectScript(String script )
    {
        // This check happens on the calling thread; it is repeated on the UI thread because
        // close() may clear the view in between.
        if ( webView != null )
        {
            Main.getActivity().runOnUiThread( new Runnable()
            {
                public void run()
                {
                    if ( webView != null && script != null )
                    {
                        webView.loadUrl( "javascript:(()=>{" + script + "})();");
                    }
                }
            } );
        }
    }
    @Override
    public void close()
    {
        // When nothing is open, nothing is posted and the closed callback does not fire.
        if ( webView != null )
        {
            Main.getActivity().runOnUiThread( new Runnable()
            {
                public void run()
                {
                    // An earlier close posted before this one may have torn the views down already.
                    if ( webView == null )
                        return;

                    webView.stopLoading();

                    webLayout.removeView( webView );
                    // After this, the layout is hidden and detached from its parent before the
                    // WebView is destroyed.
                    webLayout.removeAllViews();
                    webLayout.setVisibility( View.GONE );
                    ( (ViewGroup) webLayout.getParent() ).removeView( webLayout );

                    webView.destroy();
                    // Clearing both references makes later injectScript and onKeyDown calls do
                    // nothing until open() runs again.
                    webView = null;

                    webLayout = null;

                    if ( s_ClosedCallback != null )
                    {
                        Main.runOnMainThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                s_ClosedCallback.onDone();
                            }
                        } );
                    }
                }
            });
        }
    }
    @Override
    public void onKeyDown( int keyCode, KeyEvent event )
    {
        // Only the press is handled, so one back press runs the script and the history step once,
        // not again on release.
        if ( event.getAction() == KeyEvent.ACTION_DOWN )
        {
            if ( keyCode == KeyEvent.KEYCODE_BACK )
            {
                if ( webView != null )
                {
                    // The page's back-button script runs first; the WebView then steps back only
                    // if it has history.
                    webView.loadUrl( "javascript:(()=>{" + Main.Config.jsBackButtonScript + "})();" );

                    if ( webView.canGoBack() )
                        webView.goBack();
                }
            }
        }
    }

    private static WebViewController s_Instance;

    /**
     * Static, so one pair of callbacks serves every instance of the controller.
     */
    private static IEmptyCallback s_OpenedCallback;
    private static IEmptyCallback s_ClosedCallback;

    /**
     * Both views are null until open() runs, and again after close().
     */
    private LinearLayout webLayout;
    private WebView webView;
}
