package com.vallanor.obbdownloader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.util.Log;

import com.vallanor.androidbridge.ActivityEvents;
import com.vallanor.androidbridge.Logger;
import com.vallanor.androidbridge.Main;
import com.vallanor.androidbridge.activitycallbacks.IResumeCallback;
import com.vallanor.androidbridge.activitycallbacks.IStopCallback;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.util.Set;

/**
 * Singleton that joins the expansion downloader library to the two callbacks. After initialize it
 * also gets activity resume and stop events through ActivityEvents.
 */
public class GooglePlayDownloader implements IDownloaderClient, IResumeCallback, IStopCallback
{
    //region Fields

    private static GooglePlayDownloader s_Instance;

    /**
     * Static, so they outlive any one instance until uninitialize clears them.
     */
    private static IDownloadStateCallback s_StateChangedCallback;
    private static IDownloadProgressCallback s_ProgressChangedCallback;
    /**
     * Only startDownload sets this stub. remoteService is set only in onServiceConnected while a
     * stub exists, so pause, resume and allowCellularDownload return false until then.
     */
    private IStub downloaderClientStub;
    private IDownloaderService remoteService;
    /**
     * The user's last cellular choice, applied again each time the service connects.
     */
    private boolean cellularDownloadAllowed = true;

    //endregion

    //region Functions

//region Instance

    /**
     * Get the singleton instance
     */
    public static GooglePlayDownloader getInstance()
    {
        // Created on first use. uninitialize resets it, so the next call makes a new instance.
        if(s_Instance == null)
            s_Instance = new GooglePlayDownloader();

        return s_Instance;
    }

//endregion

//region Control

    /**
     * Initialize the GooglePlayDownloader
     *
     * @param StateChangedCallback    - StateChangedCallback
     * @param ProgressChangedCallback - ProgressChangedCallback
     */
    public void initialize(IDownloadStateCallback StateChangedCallback, IDownloadProgressCallback ProgressChangedCallback)
    {
        //Set callbacks
        s_StateChangedCallback = StateChangedCallback;
        s_ProgressChangedCallback = ProgressChangedCallback;

        //Attach self to the activity events
        // Registering here is what lets onResume and onStop reconnect and disconnect the stub.
        ActivityEvents.getInstance().addResumeListener(this);
        ActivityEvents.getInstance().addStopListener(this);
    }

    /**
     * Check if the download is required
     */
    public boolean isDownloadRequired()
    {
        boolean downloadRequired = false;
        try
        {
            //Try to start the GooglePlayDownloaderService if it's required
            Activity activity = Main.getActivity();
            Intent launchIntent = activity.getIntent();
            // The notification reopens this same activity. CLEAR_TOP with NEW_TASK brings back the
            // running instance instead of stacking a new one.
            Intent intentToLaunchThisActivityFromNotification = new Intent(activity, activity.getClass());
            intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Copying the launch action and categories makes the intent match the one that started
            // the app.
            intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

            //Add categories to intent (if any)
            Set<String> categories = launchIntent.getCategories();
            if(categories != null)
            {
                for(String category : categories)
                    intentToLaunchThisActivityFromNotification.addCategory(category);
            }

            //Start service
            int result = DownloaderClientMarshaller.startDownloadServiceIfRequired(activity, PendingIntent.getActivity(activity, 0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE), GooglePlayDownloaderService.class);
            // Only DOWNLOAD_REQUIRED counts. Every other result leaves false.
            if(result == DownloaderClientMarshaller.DOWNLOAD_REQUIRED)
                downloadRequired = true;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            //Failed
            e.printStackTrace();
            Logger.log_internal(Log.ERROR, "[GooglePlayDownloader] " + e.getMessage());
            // A failed package lookup is reported as "no download required".
            return false;
        }
        return downloadRequired;
    }

    /**
     * Start the download
     */
    public boolean startDownload()
    {
        //Try to start the GooglePlayDownloaderService
        downloaderClientStub = DownloaderClientMarshaller.CreateStub(this, GooglePlayDownloaderService.class);

        //Fail if our stub is null
        if(downloaderClientStub == null)
            return false;

        //Start download
        downloaderClientStub.connect(Main.getActivity());
        // True only means the stub was asked to connect. remoteService arrives later in
        // onServiceConnected.
        return true;
    }

    /**
     * Pause the downloading
     */
    public boolean pauseDownload()
    {
        //Fail if we don't have a valid instance
        if(remoteService == null)
            return false;

        //Try to pause the downloader
        remoteService.requestPauseDownload();
        return true;
    }

    /**
     * Resume the downloading
     */
    public boolean resumeDownload()
    {
        //Fail if we don't have a valid instance
        if(remoteService == null)
            return false;

        //Try to resume the downloader
        remoteService.requestContinueDownload();
        return true;
    }

    /**
     * Allow downloading over a cellular connection
     *
     * @param allow - Allow connection
     */
    public boolean allowCellularDownload(boolean allow)
    {
        //Fail if we don't have a valid instance
        if(remoteService == null)
            return false;

        //Set the download flag
        remoteService.setDownloadFlags(allow ? IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR : 0);
        cellularDownloadAllowed = allow;
        // Passing 0 clears every flag, not just cellular. The choice is kept, and the next
        // onServiceConnected applies it again.
        return true;
    }

    /**
     * Uninitialize the GooglePlayDownloader
     */
    public void uninitialize()
    {
        //Uninitialize everything
        if(downloaderClientStub != null)
            downloaderClientStub.disconnect(Main.getActivity());
        downloaderClientStub = null;
        remoteService = null;
        ActivityEvents.getInstance().removeResumeListener(this);
        ActivityEvents.getInstance().removeStopListener(this);
        // Clearing the callbacks makes runnables that were already posted skip the call when they
        // run.
        s_StateChangedCallback = null;
        s_ProgressChangedCallback = null;
        s_Instance = null;
    }

//endregion

//region ActivityCallback

    @Override
    public void onResume()
    {
        //Connect downloader if we have a stub
        if(downloaderClientStub != null)
            downloaderClientStub.connect(Main.getActivity());
    }

    /**
     * Disconnecting on stop and reconnecting on resume keep service messages tied to the visible
     * activity.
     */
    @Override
    public void onStop()
    {
        //Disconnect downloader if we have a stub
        if(downloaderClientStub != null)
            downloaderClientStub.disconnect(Main.getActivity());
    }

//endregion

//region IDownloaderClient

    @Override
    public void onServiceConnected(Messenger m)
    {
        //Check if we have a stub
        if(downloaderClientStub != null)
        {
            //Create remote service
            remoteService = DownloaderServiceMarshaller.CreateProxy(m);
            //Allow downloading over cellular, unless the user disallowed it
            remoteService.setDownloadFlags(cellularDownloadAllowed ? IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR : 0);
            //Update the client
            remoteService.onClientUpdated(downloaderClientStub.getMessenger());
        }
    }

    @Override
    public void onDownloadStateChanged(final int newState)
    {
        //Check if have a state changed callback
        if(s_StateChangedCallback != null)
        {
            //Call state changed on UI thread
            Main.runOnMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Checked again when the runnable runs, since uninitialize may have cleared
                    // the callback after it was posted.
                    if(s_StateChangedCallback != null)
                        s_StateChangedCallback.onChanged(newState);
                }
            });
        }
    }

    @Override
    public void onDownloadProgress(final DownloadProgressInfo progress)
    {
        //Check if we have a progress changed callback
        if(s_ProgressChangedCallback != null)
        {
            //Call progress changed on UI thread
            Main.runOnMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Arguments go in IDownloadProgressCallback order: total, received, remaining
                    // time, speed.
                    if(s_ProgressChangedCallback != null)
                        s_ProgressChangedCallback.onProgressChanged(progress.mOverallTotal, progress.mOverallProgress, progress.mTimeRemaining, progress.mCurrentSpeed);
                }
            });
        }
    }

//endregion

//endregion
}
