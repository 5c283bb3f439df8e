/*
 * Drives the game-facing AndroidBridge calls under Robolectric, each test starting from a freshly
 * set-up PluginControllerActivity that was launched with a view intent for LAUNCH_URL and then
 * handed a Config whose three scripts are short, recognizable strings. Callbacks given to the
 * bridge append formatted lines to the shared events list, and tests run idle() before reading it
 * so that anything the bridge posted to the main looper has run. WebView tests reach the page
 * through openPage, which finds the WebView inside the last view the bridge added to the content
 * frame. The nested Browser service lets the Custom Tab test fire navigation events through the
 * session the bridge opens.
 */
package com.vallanor.androidbridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsSessionToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import device.AndroidKeyStore;

/**
 * The game's calls through AndroidBridge, with PluginControllerActivity as the game's activity.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidBridgeTest {

    /**
     * The data of the intent the activity is built with, so the launch-link test expects it
     * delivered even though its callback is registered only after setup.
     */
    private static final String LAUNCH_URL = "vallanor://launch?code=1";
    /**
     * Opened by both the WebView and the Custom Tab tests and also the URL whose cookies are
     * cleared; its host differs from the support host in config.gogSupportUrl.
     */
    private static final String PAGE = "https://vallanor.test/news";
    /**
     * Package under which the Custom Tab test registers both an http view activity and a Custom
     * Tabs service, so the bridge can pick it as the browser to use.
     */
    private static final String BROWSER = "com.browser";

    /**
     * Kept so tests can send new intents and drive the lifecycle, as the Custom Tab test does to
     * return from the tab.
     */
    private ActivityController<PluginControllerActivity> controller;
    private PluginControllerActivity activity;
    /**
     * The exact instance given to Main, checked by identity rather than by field values.
     */
    private com.vallanor.androidbridge.Config config;
    /**
     * Shared log of every callback's output, compared as a whole list so order and count both
     * matter.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void startGame() {
        // setup() runs create, start and resume with the launch intent before Main has a Config,
        // so the activity sees the link ahead of any bridge initialization.
        controller = Robolectric.buildActivity(PluginControllerActivity.class, view(LAUNCH_URL)).setup();
        activity = controller.get();
        config = new com.vallanor.androidbridge.Config();
        config.scheme = "vallanor";
        config.gogSupportUrl = "support.vallanor.test";
        config.jsInjectionScript = "inject()";
        config.jsEvaluationScript = "evaluate()";
        config.jsBackButtonScript = "back()";
        // Main is initialized after the activity exists; the first test expects Main to hand out
        // this activity and this config afterwards.
        AndroidBridge._ex_Main_Initialize(config);
    }

    @Test
    public void mainHandsOutTheActivityAndTheGivenConfig() {
        // assertSame checks that Main keeps the references it was given, not copies.
        assertSame(activity, Main.getActivity());
        assertSame(config, Main.Config);
        com.vallanor.androidbridge.Config updated = new com.vallanor.androidbridge.Config();
        // UpdateConfig replaces the whole Config object; nothing from the old one is merged in.
        AndroidBridge._ex_Main_UpdateConfig(updated);
        assertSame(updated, Main.Config);
    }

    @Test
    public void launchLinksReachTheGameAlsoFromBeforeInitialize() {
        // Registered after the activity already received LAUNCH_URL; the expected list shows that
        // pending link is delivered once the looper runs.
        AndroidBridge._ex_LaunchController_Initialize(events::add);
        idle();
        controller.newIntent(view("vallanor://again"));
        // An explicit intent with no data adds nothing to events and leaves GetLastUrl at the
        // previous link, so only intents carrying a URL count as launch links.
        controller.newIntent(new Intent(activity, PluginControllerActivity.class));
        idle();
        assertEquals(List.of(LAUNCH_URL, "vallanor://again"), events);
        assertEquals("vallanor://again", AndroidBridge._ex_LaunchController_GetLastUrl());
    }

    @Test
    public void shortcutsAreExactlyTheGivenOnes() {
        // Two shortcuts are set; the expectations require them in the given order, with the title
        // as short label, the description as long label and a view intent of the url.
        AndroidBridge._ex_LaunchController_SetShortcuts(new ArrayList<>(List.of(shortcut("play"), shortcut("shop"))));
        List<ShortcutInfo> shortcuts = activity.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(2, shortcuts.size());
        assertEquals("shop", shortcuts.get(1).getShortLabel());
        assertEquals("shop, described", shortcuts.get(1).getLongLabel());
        // Intents are compared through toUri(0) because Intent has no value equality.
        assertEquals(view("vallanor://shop").toUri(0), shortcuts.get(1).getIntent().toUri(0));

        // An empty list leaves no dynamic shortcuts, so each call replaces the set rather than
        // adding to it.
        AndroidBridge._ex_LaunchController_SetShortcuts(new ArrayList<>());
        assertTrue(activity.getSystemService(ShortcutManager.class).getDynamicShortcuts().isEmpty());
    }

    @Test
    public void logLinesReachTheGameAndTheConsole() {
        // Each log line arrives as level, tag and message; the callback flattens them into one
        // string.
        AndroidBridge._ex_Logger_Initialize((level, tag, message) -> events.add(level + " " + tag + ": " + message));
        // With all three callbacks null, initializing the web controller still logs exactly one
        // INFO line tagged AndroidBridge, which is the only event expected.
        AndroidBridge._ex_WebView_Initialize(null, null, null);
        idle();
        assertEquals(List.of(Log.INFO + " AndroidBridge: Initializing WebController with WebView"), events);

        AndroidBridge._ex_Logger_Log(Log.INFO, "LoggerTest", "one");
        AndroidBridge._ex_Logger_Log(Log.WARN, "LoggerTest", "two");
        AndroidBridge._ex_Logger_Log(Log.ERROR, "LoggerTest", "three");
        AndroidBridge._ex_Logger_Log(Log.INFO, "LoggerTestOther", "four");
        // Filtering is by tag, not level: three of the four lines carry LoggerTest, the last two
        // of those are two and three, and four is left out for its other tag.
        assertEquals(List.of("two", "three"), AndroidBridge._ex_Logger_GetLastConsoleMessages("LoggerTest", 2));
    }

    @Test
    public void webPageOpensInAWebViewWithTheConfigScripts() throws Exception {
        // No keyboard callback is needed here; openPage wires opened and closed into events.
        WebView webView = openPage(null);
        ShadowWebView page = shadowOf(webView);
        // Opening the page evaluates config.jsEvaluationScript and loads PAGE.
        assertEquals("evaluate()", page.getLastEvaluatedJavascript());
        assertEquals(PAGE, page.getLastLoadedUrl());

        // Finishing the load injects config.jsInjectionScript, wrapped as a javascript: URL around
        // an arrow function that is called at once, and fires the opened callback.
        page.getWebViewClient().onPageFinished(webView, PAGE);
        idle();
        assertEquals("javascript:(()=>{inject()})();", page.getLastLoadedUrl());
        assertEquals(List.of("opened"), events);

        // Any script given later gets the same wrapping as the injection script.
        AndroidBridge._ex_WebView_InjectScript("more()");
        assertEquals("javascript:(()=>{more()})();", page.getLastLoadedUrl());
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        // A second Open while the page is open keeps the child count of the content frame and just
        // loads PAGE again.
        AndroidBridge._ex_WebView_Open(PAGE);  // opened again before a close: the same views stay
        assertEquals(views, content.getChildCount());
        assertEquals(PAGE, page.getLastLoadedUrl());

        // A link on the page's own host loads in the WebView; a link on the support host is handed
        // to an outside activity with that URL as data; a mailto link returns true, so the WebView
        // does not load it.
        page.getWebViewClient().shouldOverrideUrlLoading(webView, request("https://vallanor.test/next"));
        assertEquals("https://vallanor.test/next", page.getLastLoadedUrl());
        page.getWebViewClient().shouldOverrideUrlLoading(webView, request("https://support.vallanor.test/faq"));
        assertEquals(Uri.parse("https://support.vallanor.test/faq"), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, request("mailto:help@vallanor.test")));

        // Before any history entry is pushed, Back runs config.jsBackButtonScript; once two
        // entries exist, Back calls goBack once instead.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:(()=>{back()})();", page.getLastLoadedUrl());
        page.pushEntryToHistory(PAGE);
        page.pushEntryToHistory("https://vallanor.test/next");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());

        // Close is called twice from a thread other than the main one; after idle the WebView is
        // detached and closed appears only once, so Close must work off the main thread and
        // tolerate a repeat.
        Thread game = new Thread(() -> { AndroidBridge._ex_WebView_Close(); AndroidBridge._ex_WebView_Close(); });
        game.start();
        game.join();
        idle();
        assertNull(webView.getParent());
        assertEquals(List.of("opened", "closed"), events);
    }

    @Test
    public void keyboardIsReportedFromTheLayoutWhileAPageIsOpen() {
        openPage((visible, height) -> events.add("keyboard " + visible + " " + height));
        idle();
        // Dropped so that only the keyboard reports produced below are compared.
        events.clear();
        // Global layout on the decor view is what the bridge listens to; each dispatch yields one
        // keyboard report.
        ViewTreeObserver layout = activity.getWindow().getDecorView().getViewTreeObserver();
        // The keyboard takes the lower 300 of the screen's 470 pixels, then goes away.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(170);
        // Height 170 against 470 gives a reported keyboard of 470 minus 170, that is 300, marked
        // visible; restoring 470 gives false with height 0.
        layout.dispatchOnGlobalLayout();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(470);
        layout.dispatchOnGlobalLayout();
        idle();
        assertEquals(List.of("keyboard true 300", "keyboard false 0"), events);
    }

    @Test
    public void signInFromThePageReachesTheGameAndTheActivity() {
        // The user callback receives an int result and a message; both end up in one event string.
        AndroidBridge._ex_User_Initialize((result, message) -> events.add("signed in " + result + " '" + message + "'"));
        WebView webView = openPage(null);
        // A link in the config scheme from inside the page yields result 0 with an empty message
        // and is passed on as a view intent.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request("vallanor://signed-in?user=1"));
        idle();
        assertEquals(List.of("signed in 0 ''"), events);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("vallanor://signed-in?user=1"), link.getData());
        // The passed-on link resolves to PluginControllerActivity, so it takes the same
        // launch-link path as links from outside.
        assertEquals(PluginControllerActivity.class.getName(),
                activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    }

    @Test
    public void webPageOpensInACustomTabOfTheInstalledBrowser() throws Exception {
        // Registers a browser with an http view filter and a Custom Tabs service, then binds that
        // service's binder for bindService, so the bridge can find and connect to it.
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName browserActivity = new ComponentName(BROWSER, BROWSER + ".Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        packages.addActivityIfNotPresent(browserActivity);
        packages.addIntentFilterForActivity(browserActivity, web);
        ComponentName tabs = new ComponentName(BROWSER, BROWSER + ".Tabs");
        packages.addServiceIfNotPresent(tabs);
        packages.addIntentFilterForService(tabs, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(tabs,
                Robolectric.setupService(Browser.class).onBind(new Intent()));

        // Opened and closed go into events; no keyboard callback is given.
        AndroidBridge._ex_WebView_Initialize(() -> events.add("opened"), () -> events.add("closed"), null);
        idle();
        AndroidBridge._ex_WebView_Open(PAGE);
        // With a Custom Tabs browser present, Open sends a view intent pinned to that browser's
        // package, carrying the page and the toolbar color.
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(BROWSER, tab.getPackage());
        assertEquals(Uri.parse(PAGE), tab.getData());
        assertEquals(0xff216947, tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));

        // TAB_SHOWN on the bridge's session fires the opened callback.
        Browser.session.getCallback().onNavigationEvent(CustomTabsCallback.TAB_SHOWN, null);
        idle();
        assertEquals(List.of("opened"), events);
        // Pausing and resuming the activity, as when the user leaves the tab, fires the closed
        // callback.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(List.of("opened", "closed"), events);
    }

    @Test
    public void clearCookiesEmptiesEachCookieOfTheUrl() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(PAGE, "sid=abc");
        cookies.setCookie(PAGE, "lang=en");
        AndroidBridge._ex_WebView_ClearCookies(PAGE);
        // Cookies are emptied in place rather than removed: sid=abc and lang=en become sid= and
        // lang=.
        assertEquals("sid=; lang=", cookies.getCookie(PAGE));
    }

    @Test
    public void deviceFactsAreThoseOfThisDevice() {
        // The expected OS version and API level tie this test to the SDK Robolectric runs it on;
        // the ABI is whatever Build reports first.
        assertFalse(AndroidBridge._ex_Device_IsTablet());
        assertEquals("15.0", AndroidBridge._ex_Device_GetOSVersion());
        assertEquals(35, AndroidBridge._ex_Device_GetAPILevel());
        assertEquals(Build.SUPPORTED_ABIS[0], AndroidBridge._ex_Device_GetABI());
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreensAreTablets() {
        assertTrue(AndroidBridge._ex_Device_IsTablet());
    }

    @Test
    public void keychainValuesRoundTripEncryptedWithTheStoredKeyPair() {
        // The AndroidKeyStore provider must be registered before Initialize so the key pair can be
        // created; Initialize returns true on success.
        Security.addProvider(new AndroidKeyStore());
        assertTrue(AndroidBridge._ex_Keychain_Initialize("vault", "game"));
        assertTrue(AndroidBridge._ex_Keychain_SetKey(key("token"), "secret-1"));
        assertTrue(AndroidBridge._ex_Keychain_SetKey(key("name"), "Aria"));
        assertEquals("secret-1", AndroidBridge._ex_Keychain_GetKey(key("token")));
        // Values are stored in the shared preferences file named by the first Initialize argument,
        // under the key's name, and not as plain text.
        assertNotEquals("secret-1", activity.getSharedPreferences("vault", Context.MODE_PRIVATE).getString("token", ""));
        assertTrue(AndroidBridge._ex_Keychain_HasKey(key("token")));

        assertTrue(AndroidBridge._ex_Keychain_DeleteKey(key("token")));
        assertFalse(AndroidBridge._ex_Keychain_HasKey(key("token")));
        // After DeleteKey, HasKey is false and GetKey returns an empty string rather than null.
        assertEquals("", AndroidBridge._ex_Keychain_GetKey(key("token")));

        // Initializing again with the same names reuses the stored key pair, so a value written
        // before still decrypts.
        assertTrue(AndroidBridge._ex_Keychain_Initialize("vault", "game"));
        assertEquals("Aria", AndroidBridge._ex_Keychain_GetKey(key("name")));
        // A 246-character value is refused and SetKey returns false.
        assertFalse(AndroidBridge._ex_Keychain_SetKey(key("long"), "x".repeat(246)));
        assertEquals("", AndroidBridge._ex_Keychain_GetKey(key("never set")));
    }

    @Test
    public void memoryFiguresAreTheDevicesOwn() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 8000;
        memory.availMem = 3000;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Used memory is total minus available: 8000 minus 3000 is 5000.
        assertEquals(5000, AndroidBridge._ex_PerformanceStats_GetUsedMemory());
        assertEquals(3000, AndroidBridge._ex_PerformanceStats_GetAvailableMemory());
    }

    @Test
    public void shareStartsAChooserWithTheTextOrTheFiles() throws Exception {
        // ShareText starts a chooser; the ACTION_SEND intent with the text sits inside it as
        // EXTRA_INTENT.
        AndroidBridge._ex_Share_ShareText("hello");
        Intent text = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("hello", text.getStringExtra(Intent.EXTRA_TEXT));

        File first = new File(activity.getFilesDir(), "first.txt");
        File second = new File(activity.getFilesDir(), "second.txt");
        Files.write(first.toPath(), "one".getBytes());
        Files.write(second.toPath(), "two".getBytes());
        // Both files lie in the app's files folder, which the file provider serves; paths outside
        // it could not be turned into content URIs.
        AndroidBridge._ex_Share_ShareFiles(new ArrayList<>(List.of(first.getPath(), second.getPath())));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent files = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, files.getAction());
        ArrayList<Uri> uris = files.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // The authority is the package name plus .fileprovider, and each URI reads back its file's
        // bytes, in the order the paths were given.
        assertEquals("com.vallanor.androidbridge.fileprovider", uris.get(0).getAuthority());
        assertEquals("one", new String(activity.getContentResolver().openInputStream(uris.get(0)).readAllBytes()));
        assertEquals("two", new String(activity.getContentResolver().openInputStream(uris.get(1)).readAllBytes()));
    }

    @Test
    public void vibrationsReachTheVibrator() {
        // Initialize must run before IsSupported reports true.
        AndroidBridge._ex_Vibration_Initialize();
        assertTrue(AndroidBridge._ex_Vibration_IsSupported());
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        // A one-shot of 200 ms reaches the vibrator as 200 ms; a waveform's timings reach it
        // unchanged, with -1 meaning no repeat.
        AndroidBridge._ex_Vibration_Vibrate(new VibrationObject(VibrationObject.VIBRATION_TYPE_ONE_SHOT, 200, null, new int[] { 128 }, -1));
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        long[] timings = { 0, 100, 50, 100 };
        int[] amplitudes = { 0, 255, 0, 80 };
        AndroidBridge._ex_Vibration_Vibrate(new VibrationObject(VibrationObject.VIBRATION_TYPE_WAVEFORM, 0, timings, amplitudes, -1));
        assertArrayEquals(timings, shadowOf(vibrator).getPattern());
    }

    @Test
    public void dialogShowsTheTextAndReportsOk() {
        // The callback joins title and body, so the expected 7 with empty quotes means OK reports
        // the request id with both texts empty.
        AndroidBridge._ex_Utils_ShowDialog("Title", "Message", 7, (type, title, body) -> events.add(type + " '" + title + body + "'"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle());
        assertEquals("Message", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("7 ''"), events);
    }

    @Test
    public void appFactsComeFromTheManifestAndTheResources() {
        // Version name and code come from the manifest, the code returned as a string; a missing
        // string resource gives an empty string.
        assertEquals("1.2.0", AndroidBridge._ex_Utils_GetVersionName());
        assertEquals("7", AndroidBridge._ex_Utils_GetVersionCode());
        assertEquals("Vallanor", AndroidBridge._ex_Utils_GetString("app_name"));
        assertEquals("", AndroidBridge._ex_Utils_GetString("no_such_string"));
    }

    /**
     * Depends on the bridge adding one layout as the last child of the content frame, with the
     * WebView as its first child.
     */
    private WebView openPage(IKeyboardCallback keyboard) {
        AndroidBridge._ex_WebView_Initialize(() -> events.add("opened"), () -> events.add("closed"), keyboard);
        AndroidBridge._ex_WebView_Open(PAGE);
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        return (WebView) layout.getChildAt(0);
    }

    /**
     * Runs every task queued on the main looper, including callbacks the bridge posted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Identifier and title are the same name; the url uses the vallanor scheme so it matches the
     * launch-link intents.
     */
    private static Shortcut shortcut(String name) {
        Shortcut shortcut = new Shortcut();
        shortcut.identifier = name;
        shortcut.title = name;
        shortcut.description = name + ", described";
        shortcut.url = "vallanor://" + name;
        shortcut.icon = "icon";
        return shortcut;
    }

    /**
     * Only the key field is set; nothing else on KeychainKey is needed by these calls.
     */
    private static KeychainKey key(String name) {
        KeychainKey key = new KeychainKey();
        key.key = name;
        return key;
    }

    /**
     * A main-frame GET with a gesture and no headers, enough for shouldOverrideUrlLoading to
     * decide by URL.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** A browser's Custom Tabs service, as an installed browser offers it. */
    public static class Browser extends CustomTabsService {
        /**
         * Static so the test can reach the token after the bridge's client opens a session; it is
         * set by newSession and stays between tests.
         */
        static CustomTabsSessionToken session;

        /**
         * Only warmup and newSession succeed; every other request is refused or returns nothing.
         */
        @Override protected boolean warmup(long flags) { return true; }
        @Override protected boolean newSession(CustomTabsSessionToken token) { session = token; return true; }
        @Override protected boolean mayLaunchUrl(CustomTabsSessionToken token, Uri url, Bundle extras, List<Bundle> others) { return false; }
        @Override protected Bundle extraCommand(String name, Bundle args) { return null; }
        @Override protected boolean updateVisuals(CustomTabsSessionToken token, Bundle bundle) { return false; }
        @Override protected boolean requestPostMessageChannel(CustomTabsSessionToken token, Uri origin) { return false; }
        @Override protected int postMessage(CustomTabsSessionToken token, String message, Bundle extras) { return 0; }
        @Override protected boolean validateRelationship(CustomTabsSessionToken token, int relation, Uri origin, Bundle extras) { return false; }
        @Override protected boolean receiveFile(CustomTabsSessionToken token, Uri uri, int purpose, Bundle extras) { return false; }
    }
}
