package com.vallanor.obbdownloader;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.vallanor.androidbridge.Logger;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Receives the downloader's alarm and starts the GooglePlayDownloaderService again
 */
public class GooglePlayAlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            //The alarm carries the intent that opens the game from the notification
            PendingIntent notificationIntent = intent.getParcelableExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT);
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, notificationIntent, GooglePlayDownloaderService.class);
        }
        catch(PackageManager.NameNotFoundException e)
        {
            //Failed
            e.printStackTrace();
            Logger.log_internal(Log.ERROR, "[GooglePlayAlarmReceiver] " + e.getMessage());
        }
    }
}
