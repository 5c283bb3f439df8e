/*
 * Serves packs from a local folder instead of downloading them through Google Play: getPackStates
 * and fetch look first in the app's files folder and then in the store folder, and fetch drives
 * each pack through PENDING, DOWNLOADING and then COMPLETED, FAILED or CANCELED by posting one
 * copy step at a time.
 */
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.Task;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for Play asset delivery, which no registry here serves. The store that offers packs is
 * the folder that the system property assetpacks.store names, one folder a pack; fetch copies a
 * pack, a file a step on the main thread, into the app's files folder, and reports its states to
 * the registered listeners.
 */
public class AssetPackManager {

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final Set<AssetPackStateUpdateListener> listeners = new LinkedHashSet<>();
    private final Set<String> canceled = new HashSet<>();
    private final File store = new File(System.getProperty("assetpacks.store", ""));
    private final File installed;

    AssetPackManager(Context context) {
        installed = new File(context.getFilesDir(), "assetpacks");
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    public Task<AssetPackStates> getPackStates(List<String> packNames) {
        Task<AssetPackStates> task = new Task<>();
        try {
            task.setResult(statesOf(packNames));
        } catch (AssetPackException e) {
            task.setException(e);
        }
        return task;
    }

    /**
     * The task gives the states the request starts with; the download's progress goes to the
     * listeners.
     */
    public Task<AssetPackStates> fetch(List<String> packNames) {
        Task<AssetPackStates> task = new Task<>();
        try {
            Map<String, AssetPackState> states = statesOf(packNames).packStates();
            for (AssetPackState state : states.values()) {
                if (state.status() != AssetPackStatus.COMPLETED) {
                    String name = state.name();
                    canceled.remove(name);
                    states.put(name, new AssetPackState(name, AssetPackStatus.PENDING, 0, state.totalBytesToDownload()));
                    notifyListeners(states.get(name));
                    // Each file is copied by a runnable posted to the app's own main thread,
                    // whereas the library downloads packs outside the app's process.
                    copyStep(name, files(new File(store, name)), 0, 0, state.totalBytesToDownload());
                }
            }
            task.setResult(new AssetPackStates(states));
        } catch (AssetPackException e) {
            task.setException(e);
        }
        return task;
    }

    /**
     * Marks each pack that is not installed canceled; a download under way stops at its next step.
     */
    public AssetPackStates cancel(List<String> packNames) {
        Map<String, AssetPackState> states = new LinkedHashMap<>();
        for (String name : packNames) {
            File pack = packFolder(name);
            if (pack.isDirectory()) {
                states.put(name, completed(name, pack));
            } else {
                canceled.add(name);
                states.put(name, new AssetPackState(name, AssetPackStatus.CANCELED, 0, size(new File(store, name))));
            }
        }
        return new AssetPackStates(states);
    }

    /**
     * Deletes the folder at once and returns nothing, unlike the library, whose removePack gives a
     * Task that ends when the removal is done.
     */
    public void removePack(String packName) {
        delete(packFolder(packName));
    }

    public AssetLocation getAssetLocation(String packName, String assetPath) {
        File asset = new File(packFolder(packName), assetPath);
        return asset.isFile() ? new AssetLocation(asset.getPath()) : null;
    }

    public AssetPackLocation getPackLocation(String packName) {
        File pack = packFolder(packName);
        return pack.isDirectory() ? new AssetPackLocation(pack.getPath()) : null;
    }

    /**
     * Asks the user in a dialog whether packs may come over mobile data; the task gives
     * Activity.RESULT_OK or RESULT_CANCELED.
     */
    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        // Shows a plain dialog of its own whether or not any pack is waiting for Wi-Fi, whereas
        // the library shows Google Play's own confirmation screen.
        final Task<Integer> task = new Task<>();
        new AlertDialog.Builder(activity)
                .setMessage("Download over mobile data?")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> task.setResult(Activity.RESULT_OK))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> task.setResult(Activity.RESULT_CANCELED))
                .setCancelable(false)
                .show();
        return task;
    }

    private AssetPackStates statesOf(List<String> packNames) throws AssetPackException {
        Map<String, AssetPackState> states = new LinkedHashMap<>();
        for (String name : packNames) {
            File pack = packFolder(name);
            File offered = new File(store, name);
            if (pack.isDirectory()) {
                states.put(name, completed(name, pack));
            } else if (offered.isDirectory()) {
                states.put(name, new AssetPackState(name, AssetPackStatus.NOT_INSTALLED, 0, size(offered)));
            } else {
                throw new AssetPackException(AssetPackException.PACK_UNAVAILABLE, "No asset pack " + name);
            }
        }
        return new AssetPackStates(states);
    }

    /**
     * Copies the file at index into the pack's unfinished folder, which becomes the installed pack
     * once every file is in.
     */
    private void copyStep(final String name, final List<Path> files, final int index, final long copied, final long total) {
        mainThread.post(() -> {
            File part = new File(installed, name + ".part");
            if (canceled.contains(name)) {
                delete(part);
                notifyListeners(new AssetPackState(name, AssetPackStatus.CANCELED, copied, total));
            } else if (index == files.size()) {
                part.renameTo(packFolder(name));
                notifyListeners(new AssetPackState(name, AssetPackStatus.COMPLETED, total, total));
            } else {
                try {
                    Path source = files.get(index);
                    Path target = part.toPath().resolve(new File(store, name).toPath().relativize(source).toString());
                    Files.createDirectories(target.getParent());
                    Files.copy(source, target);
                    long done = copied + Files.size(source);
                    notifyListeners(new AssetPackState(name, AssetPackStatus.DOWNLOADING, done, total));
                    copyStep(name, files, index + 1, done, total);
                } catch (IOException e) {
                    delete(part);
                    notifyListeners(new AssetPackState(name, AssetPackStatus.FAILED, copied, total));
                }
            }
        });
    }

    private static AssetPackState completed(String name, File pack) {
        long size = size(pack);
        return new AssetPackState(name, AssetPackStatus.COMPLETED, size, size);
    }

    private void notifyListeners(AssetPackState state) {
        for (AssetPackStateUpdateListener listener : new ArrayList<>(listeners)) {
            listener.onStateUpdate(state);
        }
    }

    private File packFolder(String name) {
        return new File(installed, name);
    }

    private static List<Path> files(File folder) {
        try (Stream<Path> paths = Files.walk(folder.toPath())) {
            return paths.filter(Files::isRegularFile).collect(Collectors.toList());
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    private static long size(File folder) {
        long size = 0;
        for (Path file : files(folder)) {
            size += file.toFile().length();
        }
        return size;
    }

    private static void delete(File folder) {
        try (Stream<Path> paths = Files.walk(folder.toPath())) {
            paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException e) {
            // Nothing is there to delete.
        }
    }
}
