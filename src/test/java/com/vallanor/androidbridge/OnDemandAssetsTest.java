/*
 * Exercises on-demand asset packs through AndroidBridge with a temporary store folder whose
 * top-level folders, levels, music and maps, act as packs of 50-byte files. startGame fills the
 * store, points the system property assetpacks.store at it, builds the activity, initializes Main
 * and registers an update callback; stopGame uninitializes the manager after each test. Updates
 * are recorded as name, status, progress and error, and request answers as request id, title and
 * body, so each test compares whole ordered lists after idle().
 */
package com.vallanor.androidbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * On-demand asset packs through AndroidBridge, from a store folder that offers levels, music and
 * maps.
 */
@RunWith(RobolectricTestRunner.class)
public class OnDemandAssetsTest {

    /**
     * A new empty store folder for every test.
     */
    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    private ActivityController<PluginControllerActivity> controller;
    private final List<String> updates = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();

    @Before
    public void startGame() throws IOException {
        offer("levels/one.bin");
        // The levels pack gets two files, which is why its progress moves in halves.
        offer("levels/maps/two.bin");
        offer("music/theme.ogg");
        offer("maps/world.bin");
        // Set before the activity is built and the manager initialized.
        System.setProperty("assetpacks.store", store.getRoot().getPath());
        controller = Robolectric.buildActivity(PluginControllerActivity.class).setup();
        AndroidBridge._ex_Main_Initialize(new Config());
        // Every pack update becomes one line of name, status, progress and error.
        AndroidBridge._ex_OnDemandAssetsManager_Initialize((name, status, progress, error) -> updates.add(name + " " + status + " " + progress + " " + error));
    }

    @After
    public void stopGame() {
        // Undoes Initialize after every test.
        AndroidBridge._ex_OnDemandAssetsManager_Uninitialize();
    }

    @Test
    public void downloadedPacksReportProgressAndLieInTheAppsFiles() {
        AndroidBridge._ex_OnDemandAssetsManager_Download(packs("levels", "music"), 1, this::answer);
        idle();
        // The download request answers once with its id and empty title and body.
        assertEquals(List.of("1 '' ''"), answers);
        // levels holds two 50-byte files, so it reports 0.5 after the first and 1.0 after the
        // second; music's single file goes straight to 1.0; both then end with status 4.
        assertEquals(List.of("levels 1 0.0 0", "music 1 0.0 0", "levels 2 0.5 0", "music 2 1.0 0", "levels 2 1.0 0",
                "music 4 1.0 0", "levels 4 1.0 0"), updates);

        String levels = AndroidBridge._ex_OnDemandAssetsManager_GetAssetPackPath("levels");
        // Downloaded packs are copied under the app's files folder in assetpacks, named after the
        // pack.
        assertEquals(new File(controller.get().getFilesDir(), "assetpacks/levels").getPath(), levels);
        String map = AndroidBridge._ex_OnDemandAssetsManager_GetAssetPath("levels", "maps/two.bin");
        assertEquals(new File(levels, "maps/two.bin").getPath(), map);
        assertEquals(50, new File(map).length());
        // A file the pack does not hold gives an empty path, not a missing file's path.
        assertEquals("", AndroidBridge._ex_OnDemandAssetsManager_GetAssetPath("levels", "maps/none.bin"));

        // After Release, both the pack path and its asset paths are empty.
        AndroidBridge._ex_OnDemandAssetsManager_Release("levels");
        assertEquals("", AndroidBridge._ex_OnDemandAssetsManager_GetAssetPackPath("levels"));
        assertEquals("", AndroidBridge._ex_OnDemandAssetsManager_GetAssetPath("levels", "maps/two.bin"));
    }

    @Test
    public void statusIsCompletedNotInstalledOrFailed() {
        AndroidBridge._ex_OnDemandAssetsManager_Download(packs("music"), 1, this::answer);
        idle();
        answers.clear();
        updates.clear();
        // Each check answers with its status in the title: 4 for the downloaded music, 8 for maps,
        // which is offered but not downloaded, and 5 with -2 in the body for a pack the store
        // lacks; checks add no updates.
        AndroidBridge._ex_OnDemandAssetsManager_CheckAssetPackStatus("music", 2, this::answer);
        AndroidBridge._ex_OnDemandAssetsManager_CheckAssetPackStatus("maps", 3, this::answer);
        AndroidBridge._ex_OnDemandAssetsManager_CheckAssetPackStatus("unknown", 4, this::answer);
        AndroidBridge._ex_OnDemandAssetsManager_UpdateAssetPacksStatus(packs("music", "maps"));
        // When the list holds an unknown pack, each pack in it is reported with status 5 and error
        // -2, maps included, though maps alone reported 8 just before.
        AndroidBridge._ex_OnDemandAssetsManager_UpdateAssetPacksStatus(packs("maps", "unknown"));
        idle();
        assertEquals(List.of("2 '4' ''", "3 '8' ''", "4 '5' '-2'"), answers);
        assertEquals(List.of("music 4 1.0 0", "maps 8 0.0 0", "maps 5 0.0 -2", "unknown 5 0.0 -2"), updates);
    }

    @Test
    public void cancelStopsAnUnfinishedDownloadAndAnUnknownPackFails() {
        AndroidBridge._ex_OnDemandAssetsManager_Download(packs("levels"), 1, this::answer);
        // Cancel comes before the looper runs, so levels never progresses; the expected list holds
        // status 6 twice after the first update.
        AndroidBridge._ex_OnDemandAssetsManager_Cancel(packs("levels"));
        AndroidBridge._ex_OnDemandAssetsManager_Download(packs("maps", "unknown"), 2, this::answer);
        idle();
        assertEquals(List.of("levels 1 0.0 0", "levels 6 0.0 0", "levels 6 0.0 0"), updates);
        // A request naming an unknown pack answers with -2 in the body and downloads nothing, not
        // even the known maps pack.
        assertEquals(List.of("1 '' ''", "2 '' '-2'"), answers);
        assertEquals("", AndroidBridge._ex_OnDemandAssetsManager_GetAssetPackPath("levels"));
        assertEquals("", AndroidBridge._ex_OnDemandAssetsManager_GetAssetPackPath("maps"));
    }

    @Test
    public void noUpdateArrivesWhileTheActivityIsPaused() {
        // While paused no update is delivered, yet the download itself finishes and the pack's
        // folder exists.
        controller.pause();
        AndroidBridge._ex_OnDemandAssetsManager_Download(packs("music"), 1, this::answer);
        idle();
        assertEquals(List.of(), updates);
        assertTrue(new File(AndroidBridge._ex_OnDemandAssetsManager_GetAssetPackPath("music")).isDirectory());

        controller.resume();
        AndroidBridge._ex_OnDemandAssetsManager_Download(packs("maps"), 2, this::answer);
        idle();
        // Once resumed, updates flow again: maps has one file, so it goes from 0.0 straight to
        // 1.0.
        assertEquals(List.of("maps 1 0.0 0", "maps 2 1.0 0", "maps 4 1.0 0"), updates);
    }

    @Test
    public void cellularDataDialogReportsTheUsersAnswer() {
        AndroidBridge._ex_OnDemandAssetsManager_ShowCellularDataConfirmationDialog(5, this::answer);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AndroidBridge._ex_OnDemandAssetsManager_ShowCellularDataConfirmationDialog(6, this::answer);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // OK answers with -1 in the title and the negative button with 0, each under its own
        // request id.
        assertEquals(List.of("5 '-1' ''", "6 '0' ''"), answers);
    }

    private void answer(int requestId, String title, String body) {
        answers.add(requestId + " '" + title + "' '" + body + "'");
    }

    /**
     * Creates parent folders as needed and writes 50 zero bytes, the size the path assertions
     * expect.
     */
    private void offer(String path) throws IOException {
        File file = new File(store.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[50]);
    }

    /**
     * Returns a mutable ArrayList, the type the bridge's pack calls take.
     */
    private static ArrayList<String> packs(String... names) {
        return new ArrayList<>(Arrays.asList(names));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
