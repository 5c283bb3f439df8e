/*
 * Fans out Android activity lifecycle, key and result events to registered listeners. The host
 * activity is expected to forward each event to the matching on* method of the one shared
 * instance. That method then calls every listener of that kind in the order it was added. Each
 * event type keeps its own list, so registering for one event does not register for any other.
 */
package com.vallanor.androidbridge;

import android.content.Intent;
import android.view.KeyEvent;

import com.vallanor.androidbridge.activitycallbacks.IActivityResultCallback;
import com.vallanor.androidbridge.activitycallbacks.IKeyDownCallback;
import com.vallanor.androidbridge.activitycallbacks.IPauseCallback;
import com.vallanor.androidbridge.activitycallbacks.IResumeCallback;
import com.vallanor.androidbridge.activitycallbacks.IStopCallback;

import java.util.ArrayList;
import java.util.List;

public class ActivityEvents {

    /**
     * Created lazily on the first getInstance call; all callers share it and its listener lists.
     */
    private static ActivityEvents s_Instance;

    /**
     * ArrayList keeps insertion order and allows duplicates, so a listener added twice is called
     * twice per event.
     */
    private List<IResumeCallback> resumeListeners = new ArrayList<>();
    private List<IStopCallback> stopListeners = new ArrayList<>();
    private List<IPauseCallback> pauseListeners = new ArrayList<>();
    private List<IKeyDownCallback> keyDownListeners = new ArrayList<>();
    private List<IActivityResultCallback> activityResultListeners = new ArrayList<>();

    public static ActivityEvents getInstance() {
        if (s_Instance == null) {
            s_Instance = new ActivityEvents();
        }
        return s_Instance;
    }


    public void addResumeListener(IResumeCallback listener) {
        resumeListeners.add(listener);
    }

    public void addStopListener(IStopCallback listener) {
        stopListeners.add(listener);
    }

    public void addPauseListener(IPauseCallback listener) {
        pauseListeners.add(listener);
    }

    public void addKeyDownListener(IKeyDownCallback listener) {
        keyDownListeners.add(listener);
    }

    public void addActivityResultListener(IActivityResultCallback listener) {
        activityResultListeners.add(listener);
    }

    /**
     * List.remove drops only the first matching entry, here and in the other remove methods, so a
     * listener added twice stays registered once; removing an absent listener does nothing.
     */
    public void removeResumeListener(IResumeCallback listener) {
        resumeListeners.remove(listener);
    }

    public void removeStopListener(IStopCallback listener) {
        stopListeners.remove(listener);
    }

    public void removePauseListener(IPauseCallback listener) {
        pauseListeners.remove(listener);
    }

    public void removeKeyDownListener(IKeyDownCallback listener) {
        keyDownListeners.remove(listener);
    }

    public void removeActivityResultListener(IActivityResultCallback listener) {
        activityResultListeners.remove(listener);
    }

    //events

    public void onResume() {
        // Listeners run synchronously on the caller's thread; an exception from one leaves the
        // loop, so the listeners after it miss that event.
        for (IResumeCallback listener : resumeListeners) {
            listener.onResume();
        }
    }

    public void onStop() {
        for (IStopCallback listener : stopListeners) {
            listener.onStop();
        }
    }

    public void onPause() {
        for (IPauseCallback listener : pauseListeners) {
            listener.onPause();
        }
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        for (IKeyDownCallback listener : keyDownListeners) {
            listener.onKeyDown(keyCode, event);
        }
    }

    /**
     * Every listener receives every result with requestCode, resultCode and data unchanged, not
     * only results for requests it started itself.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityResultCallback listener : activityResultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
