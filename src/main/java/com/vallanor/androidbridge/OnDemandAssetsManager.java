/*
 * Wraps the Play asset-pack manager to query, download, cancel and locate asset packs, and sends
 * their state to one shared callback. initialize must come first: it creates the manager,
 * registers a state listener that feeds updateAssetPackStatus, and subscribes to activity pause
 * and resume, which unregister and re-register that listener. Single-answer requests call back
 * once through IGenericAsyncCallback.onDone with their request id; status refreshes, cancel and
 * listener events push per-pack updates through onUpdate. uninitialize undoes initialize.
 */
package com.vallanor.androidbridge;

import android.util.Log;

import com.vallanor.androidbridge.activitycallbacks.IPauseCallback;
import com.vallanor.androidbridge.activitycallbacks.IResumeCallback;
import com.google.android.play.core.assetpacks.AssetLocation;
import com.google.android.play.core.assetpacks.AssetPackException;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Collection;

public class OnDemandAssetsManager implements IPauseCallback, IResumeCallback
    {
    /**
     * Lazily created single instance returned by getInstance.
     */
    private static OnDemandAssetsManager s_Instance;
    /**
     * Static receiver of per-pack updates; set by initialize, cleared by uninitialize, and checked
     * for null in updateAssetPackStatus.
     */
    private static IOnDemandAssetsCallback s_Callback;
    /**
     * Null before initialize and after uninitialize; onPause and onResume do nothing while it is
     * null.
     */
    private AssetPackManager assetPackManager;
    /**
     * The same listener object is unregistered and registered again across pause and resume, so
     * unregistering finds it.
     */
    private AssetPackStateUpdateListener listener;

    public static OnDemandAssetsManager getInstance()
        {
        if (s_Instance == null)
            {
            s_Instance = new OnDemandAssetsManager();
            }
        return s_Instance;
        }

    /**
     * Turns a pack state into the onUpdate arguments. Progress is bytes downloaded over total
     * bytes as a float, e.g. 250 of 1000 bytes gives 0.25; the cast keeps long division from
     * truncating that to 0.
     */
    private void updateAssetPackStatus(AssetPackState state)
        {
        if (s_Callback != null)
            {
            String name = state.name();
            int status = state.status();
            float progress = (float) state.bytesDownloaded() / state.totalBytesToDownload();
            int errorCode = state.errorCode();
            s_Callback.onUpdate(name, status, progress, errorCode);
            }
        }

    /**
     * Must precede every other call here, since they use the manager created below.
     */
    public void initialize(IOnDemandAssetsCallback callback)
        {
        s_Callback = callback;

        assetPackManager = AssetPackManagerFactory.getInstance(Main.getActivity());

        listener = new AssetPackStateUpdateListener()
            {
            @Override
            public void onStateUpdate(AssetPackState state)
                {
                updateAssetPackStatus(state);
                }
            };
        assetPackManager.registerListener(listener);

        ActivityEvents.getInstance().addResumeListener(this);
        ActivityEvents.getInstance().addPauseListener(this);
        }

    /**
     * Asks for one pack's state and returns its status code as the onDone result string with an
     * empty error. On failure it returns AssetPackStatus.FAILED with the error code as a string.
     */
    public void checkAssetPackStatus(final String assetPackName, final int requestId, final IGenericAsyncCallback callback)
        {
        ArrayList<String> assetPackNames = new ArrayList<String>();
        assetPackNames.add(assetPackName);

        assetPackManager.getPackStates(assetPackNames).addOnSuccessListener(new OnSuccessListener<AssetPackStates>()
            {
            @Override
            public void onSuccess(AssetPackStates assetPackStates)
                {
                AssetPackState state = assetPackStates.packStates().get(assetPackName);
                int status = state.status();
                callback.onDone(requestId, Integer.toString(status), "");
                }
            }).addOnFailureListener(new OnFailureListener()
            {
            @Override
            public void onFailure(Exception e)
                {
                e.printStackTrace();
                Logger.log_internal(Log.ERROR, e.getMessage());

                // -100 is the code sent when the exception is not an AssetPackException and so
                // carries no error code of its own.
                int errorCode = -100;
                if (e instanceof AssetPackException)
                    errorCode = ((AssetPackException) e).getErrorCode();

                callback.onDone(requestId, Integer.toString(AssetPackStatus.FAILED), Integer.toString(errorCode));
                }
            });
        }

    /**
     * Fetches states for the named packs and emits one onUpdate per returned state. On failure
     * every requested name gets a FAILED update with progress 0 and the shared error code.
     */
    public void updateAssetPacksStatus(final ArrayList<String> assetPackNames)
        {
        assetPackManager.getPackStates(assetPackNames).addOnSuccessListener(new OnSuccessListener<AssetPackStates>()
            {
            @Override
            public void onSuccess(AssetPackStates assetPackStates)
                {
                Collection<AssetPackState> allStates = assetPackStates.packStates().values();
                for (AssetPackState state : allStates)
                    {
                    updateAssetPackStatus(state);
                    }
                }
            }).addOnFailureListener(new OnFailureListener()
            {
            @Override
            public void onFailure(Exception e)
                {
                e.printStackTrace();
                Logger.log_internal(Log.ERROR, e.getMessage());

                int errorCode = -100;
                if (e instanceof AssetPackException)
                    errorCode = ((AssetPackException) e).getErrorCode();

                for (String assetPackName : assetPackNames)
                    {
                    s_Callback.onUpdate(assetPackName, AssetPackStatus.FAILED, 0.0f, errorCode);
                    }
                }
            });
        }

    /**
     * Returns the file path of one asset inside a pack, or an empty string when the manager gives
     * no location for it.
     */
    public String getAssetPath(String assetPackName, String assetName)
        {
        String path = "";

        AssetLocation location = assetPackManager.getAssetLocation(assetPackName, assetName);
        if (location != null)
            {
            path = location.path();
            }

        return path;
        }

    /**
     * Returns the pack's assets directory, or an empty string when the manager has no location for
     * the pack.
     */
    public String getAssetPackPath(String assetPackName)
        {
        String path = "";

        AssetPackLocation location = assetPackManager.getPackLocation(assetPackName);
        if (location != null)
            {
            path = location.assetsPath();
            }

        return path;
        }

    /**
     * Success is reported with empty result and error strings; per-pack progress reaches the
     * caller through the registered state listener, not through this callback.
     */
    public void download(final ArrayList<String> assetPackNames, final int requestId, final IGenericAsyncCallback callback)
        {
        assetPackManager.fetch(assetPackNames).addOnSuccessListener(new OnSuccessListener<AssetPackStates>()
            {
            @Override
            public void onSuccess(AssetPackStates assetPackStates)
                {
                callback.onDone(requestId, "", "");
                }
            }).addOnFailureListener(new OnFailureListener()
            {
            @Override
            public void onFailure(Exception e)
                {
                e.printStackTrace();
                Logger.log_internal(Log.ERROR, e.getMessage());

                int errorCode = -100;
                if (e instanceof AssetPackException)
                    errorCode = ((AssetPackException) e).getErrorCode();

                callback.onDone(requestId, "", Integer.toString(errorCode));
                }
            });
        }

    /**
     * Cancel returns its states directly instead of through a task, so they are pushed to onUpdate
     * straight away.
     */
    public void cancel(ArrayList<String> assetPackNames)
        {
        AssetPackStates assetPackStates = assetPackManager.cancel(assetPackNames);
        Collection<AssetPackState> allStates = assetPackStates.packStates().values();
        for (AssetPackState state : allStates)
            {
            updateAssetPackStatus(state);
            }
        }

    /**
     * The task returned by removePack is not observed, so no completion is reported back.
     */
    public void release(String assetPackName)
        {
        assetPackManager.removePack(assetPackName);
        }

    /**
     * Shows Play's cellular-data confirmation over the current activity and returns the dialog's
     * result code as the onDone result string.
     */
    public void showCellularDataConfirmationDialog(final int requestId, final IGenericAsyncCallback callback)
        {
        assetPackManager.showCellularDataConfirmation(Main.getActivity()).addOnSuccessListener(new OnSuccessListener<Integer>()
            {
            @Override
            public void onSuccess(Integer resultCode)
                {
                callback.onDone(requestId, Integer.toString(resultCode), "");
                }
            }).addOnFailureListener(new OnFailureListener()
            {
            @Override
            public void onFailure(Exception e)
                {
                e.printStackTrace();
                Logger.log_internal(Log.ERROR, e.getMessage());

                int errorCode = -100;
                if (e instanceof AssetPackException)
                    errorCode = ((AssetPackException) e).getErrorCode();

                callback.onDone(requestId, "", Integer.toString(errorCode));
                }
            });
        }

    /**
     * A second call finds the manager null and only repeats the unsubscribes and the callback
     * reset.
     */
    public void uninitialize()
        {
        if (assetPackManager != null)
            {
            assetPackManager.unregisterListener(listener);
            assetPackManager = null;
            listener = null;
            }

        ActivityEvents.getInstance().removeResumeListener(this);
        ActivityEvents.getInstance().removePauseListener(this);
        s_Callback = null;
        }

    /**
     * Re-registers the listener that onPause dropped.
     */
    @Override
    public void onResume()
        {
        if (assetPackManager != null)
            {
            assetPackManager.registerListener(listener);
            }
        }

    /**
     * Stops state updates while the activity is paused.
     */
    @Override
    public void onPause()
        {
        if (assetPackManager != null)
            {
            assetPackManager.unregisterListener(listener);
            }
        }
    }
