/*
 * Tests the expansion-file download through the obbdownloader AndroidBridge under Robolectric.
 * startGame adds shared storage, builds the activity, sets up GooglePlayDownloaderService and
 * registers its binder with the application so bindService connects to it, selects a Wi-Fi network
 * and initializes the bridge with a state callback that records every reported downloader state.
 * Tests switch networks with useNetwork, drive the activity's lifecycle, run idle() so posted
 * state reports arrive, and compare the whole ordered list of states; stopGame uninitializes the
 * bridge after each test.
 */
package com.vallanor.obbdownloader;

import static com.google.android.vending.expansion.downloader.IDownloaderClient.STATE_FAILED_UNLICENSED;
import static com.google.android.vending.expansion.downloader.IDownloaderClient.STATE_FETCHING_URL;
import static com.google.android.vending.expansion.downloader.IDownloaderClient.STATE_PAUSED_BY_REQUEST;
import static com.google.android.vending.expansion.downloader.IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION;
import static com.google.android.vending.expansion.downloader.IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.vallanor.androidbridge.Config;
import com.vallanor.androidbridge.Main;
import com.vallanor.androidbridge.PluginControllerActivity;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The expansion-file download through the obbdownloader AndroidBridge; the test plays Android's part
 * in binding the download service.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidBridgeTest {

    /**
     * Expansion file name suffix: the version code, the package name and obb; main. or patch. is
     * put in front.
     */
    private static final String OBB = "7.com.vallanor.androidbridge.obb";

    private ActivityController<PluginControllerActivity> controller;
    private Application app;
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void startGame() {
        ShadowEnvironment.addExternalDir("storage");  // the device's shared storage, which holds the obb folder
        controller = Robolectric.buildActivity(PluginControllerActivity.class).setup();
        app = controller.get().getApplication();
        // Main gets a Config directly rather than through the androidbridge bridge.
        Main.initialize(new Config());
        GooglePlayDownloaderService service = Robolectric.setupService(GooglePlayDownloaderService.class);
        // Makes bindService for the download service's component return this service's binder, so
        // the bridge's connection succeeds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GooglePlayDownloaderService.class), service.onBind(null));
        useNetwork(ConnectivityManager.TYPE_WIFI);
        // Only states are recorded; the progress callback ignores its figures.
        AndroidBridge._ex_GooglePlayDownloader_Initialize(states::add, (total, received, eta, speed) -> { });
    }

    @After
    public void stopGame() {
        AndroidBridge._ex_GooglePlayDownloader_Uninitialize();
    }

    @Test
    public void downloadIsRefusedByTheLicenceServerAndObeysPauseResumeAndCellular() {
        // With no expansion file a download is required, and the check starts the download service
        // with an immutable pending intent for the notification.
        assertTrue(AndroidBridge._ex_GooglePlayDownloader_IsDownloadRequired());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GooglePlayDownloaderService.class.getName(), service.getComponent().getClassName());
        PendingIntent notification = service.getParcelableExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT);
        assertTrue(shadowOf(notification).isImmutable());
        // Before StartDownload has connected, pause, resume and the cellular switch all return
        // false.
        assertFalse(AndroidBridge._ex_GooglePlayDownloader_PauseDownload());
        assertFalse(AndroidBridge._ex_GooglePlayDownloader_ResumeDownload());
        assertFalse(AndroidBridge._ex_GooglePlayDownloader_AllowCellularDownload(true));

        // After StartDownload each call returns true and, once the looper runs, adds states.
        assertTrue(AndroidBridge._ex_GooglePlayDownloader_StartDownload());
        idle();
        assertTrue(AndroidBridge._ex_GooglePlayDownloader_PauseDownload());
        idle();
        assertTrue(AndroidBridge._ex_GooglePlayDownloader_ResumeDownload());
        idle();
        useNetwork(ConnectivityManager.TYPE_MOBILE);
        assertTrue(AndroidBridge._ex_GooglePlayDownloader_AllowCellularDownload(false));
        idle();
        assertTrue(AndroidBridge._ex_GooglePlayDownloader_AllowCellularDownload(true));
        idle();
        // Start gives fetching then unlicensed; pause gives paused by request; resume fetches
        // again and fails again; on mobile with cellular refused it pauses for permission;
        // allowing cellular fetches and fails once more.
        assertEquals(List.of(STATE_FETCHING_URL, STATE_FAILED_UNLICENSED, STATE_PAUSED_BY_REQUEST,
                STATE_FETCHING_URL, STATE_FAILED_UNLICENSED, STATE_PAUSED_NEED_CELLULAR_PERMISSION,
                STATE_FETCHING_URL, STATE_FAILED_UNLICENSED), states);
    }

    @Test
    public void withNoNetworkTheDownloadPausesAndTheAlarmStartsTheServiceAgain() throws Exception {
        // With no active network the download pauses at once, before fetching anything.
        useNetwork(-1);
        AndroidBridge._ex_GooglePlayDownloader_StartDownload();
        idle();
        assertEquals(List.of(STATE_PAUSED_NETWORK_UNAVAILABLE), states);

        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Sending the alarm's operation leads to the download service being started again.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        idle();
        assertEquals(GooglePlayDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theActivitysStopDisconnectsAndItsResumeConnectsAgainKeepingTheCellularChoice() {
        AndroidBridge._ex_GooglePlayDownloader_StartDownload();
        idle();
        useNetwork(ConnectivityManager.TYPE_MOBILE);
        AndroidBridge._ex_GooglePlayDownloader_AllowCellularDownload(false);
        idle();
        controller.pause().stop();
        // Stopping the activity unbinds exactly one service connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        controller.restart().start().resume();
        idle();
        // Resuming reconnects and reports the cellular pause again, so the refusal of cellular
        // data outlasts the stop.
        assertEquals(List.of(STATE_FETCHING_URL, STATE_FAILED_UNLICENSED, STATE_PAUSED_NEED_CELLULAR_PERMISSION,
                STATE_PAUSED_NEED_CELLULAR_PERMISSION), states);
    }

    @Test
    public void afterUninitializeNoCallbackRuns() {
        AndroidBridge._ex_GooglePlayDownloader_StartDownload();
        // Uninitialize before the looper runs means no state reaches the callback, yet stopping
        // the activity still unbinds the connection.
        AndroidBridge._ex_GooglePlayDownloader_Uninitialize();
        idle();
        controller.pause().stop();
        assertEquals(List.of(), states);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void expansionFilesAreNamedForThisVersionAndAWrongSizeIsDeleted() throws Exception {
        String main = AndroidBridge._ex_Utils_GetExpansionFilePath(true);
        // Both files lie in the app's obb folder, named main. or patch. before the shared suffix.
        assertEquals(new File(app.getObbDir(), "main." + OBB).getPath(), main);
        assertEquals(new File(app.getObbDir(), "patch." + OBB).getPath(), AndroidBridge._ex_Utils_GetExpansionFilePath(false));
        assertFalse(AndroidBridge._ex_Utils_IsExpansionFilePresent(true, 5));

        Files.write(new File(main).toPath(), new byte[5]);
        // A file counts as present only at exactly the given size; once main exists, no download
        // is required.
        assertTrue(AndroidBridge._ex_Utils_IsExpansionFilePresent(true, 5));
        assertFalse(AndroidBridge._ex_GooglePlayDownloader_IsDownloadRequired());
        assertFalse(AndroidBridge._ex_Utils_IsExpansionFilePresent(false, 5));
        // Asking with a different size deletes the file, so a later check finds it missing.
        assertFalse(AndroidBridge._ex_Utils_IsExpansionFilePresent(true, 6));
        assertFalse(new File(main).exists());
    }

    @Test
    public void eachReportedStateHasAText() {
        for (int state : new int[] { STATE_FETCHING_URL, STATE_PAUSED_NETWORK_UNAVAILABLE, STATE_PAUSED_BY_REQUEST,
                STATE_PAUSED_NEED_CELLULAR_PERMISSION }) {
            // Each listed state maps to a non-empty text; the unlicensed state has an exact text,
            // and a value outside the states gives an empty string.
            assertFalse(AndroidBridge._ex_Utils_GetStringForDownloadState(state).isEmpty());
        }
        assertEquals("Download failed because you may not have purchased this app",
                AndroidBridge._ex_Utils_GetStringForDownloadState(STATE_FAILED_UNLICENSED));
        assertEquals("", AndroidBridge._ex_Utils_GetStringForDownloadState(99));
        assertEquals("Vallanor", AndroidBridge._ex_Utils_GetString("app_name"));
        assertEquals("", AndroidBridge._ex_Utils_GetString("no_such_string"));
    }

    @Test
    public void remountStartsDummyActivityWhichFinishes() {
        // Remounting starts DummyActivity, which finishes during create.
        AndroidBridge._ex_Utils_RemountObbs();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(DummyActivity.class, started).create().get().isFinishing());
    }

    /** A network of the given type, or none for -1. */
    private void useNetwork(int type) {
        // -1 selects no network at all: the active network info becomes null.
        NetworkInfo network = type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
    }

    /**
     * Runs every task queued on the main looper, including state reports the bridge posted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
