package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;

/**
 * Stand-in for the expansion downloader library, which no registry here serves: the client's side.
 * It starts the download service when the main expansion file of this version is missing, and joins
 * a client to the service by Messenger over bindService.
 */
public class DownloaderClientMarshaller {

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    /** The intent that opens the game from the download's notification; the service hands it to its alarm. */
    public static final String EXTRA_PENDING_INTENT = "notificationIntent";
    /** Service to client: the download state in arg1. */
    public static final int MSG_DOWNLOAD_STATE_CHANGED = 10;

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationIntent, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        long versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        String fileName = Helpers.getExpansionAPKFileName(context, true, versionCode);
        if (new File(Helpers.generateSaveFileName(context, fileName)).exists()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(EXTRA_PENDING_INTENT, notificationIntent);
        context.startService(intent);
        return DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MSG_DOWNLOAD_STATE_CHANGED) {
                    client.onDownloadStateChanged(message.arg1);
                }
            }
        });
        final ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                client.onServiceConnected(new Messenger(service));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        return new IStub() {
            private boolean bound;

            @Override
            public void connect(Context context) {
                bound = context.bindService(new Intent(context, serviceClass), connection, Context.BIND_AUTO_CREATE);
            }

            /** Unbinds only while bound, so a stub that is already disconnected may be disconnected again. */
            @Override
            public void disconnect(Context context) {
                if (bound) {
                    context.unbindService(connection);
                    bound = false;
                }
            }

            @Override
            public Messenger getMessenger() {
                return messenger;
            }
        };
    }
}
