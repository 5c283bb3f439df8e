/*
 * Runs its checks on each start command and on each client message that changes a flag, a pause or
 * the client list, but it never fetches a file and never sends progress, unlike the library's
 * service, which downloads the expansion files and reports progress to its clients.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the expansion downloader library's service, which no registry here serves. It
 * reports its states to the clients that speak to it by Messenger: with no network it pauses and
 * arms an alarm to try again; on a mobile network without the cellular flag it pauses for
 * permission; a requested pause pauses; otherwise it asks the licence server for the download,
 * which the stand-in server refuses, so the download fails unlicensed.
 */
public abstract class DownloaderService extends Service {

    private static final long RETRY_DELAY_MS = 60 * 1000;

    private final List<Messenger> clients = new ArrayList<>();
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            onMessage(message);
        }
    });
    private int downloadFlags;
    private boolean pausedByRequest;
    private PendingIntent notificationIntent;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            notificationIntent = intent.getParcelableExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT);
        }
        download();
        return START_NOT_STICKY;
    }

    private void onMessage(Message message) {
        switch (message.what) {
            case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
                pausedByRequest = true;
                break;
            case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
                pausedByRequest = false;
                break;
            case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
                if (downloadFlags == message.arg1) {
                    return;
                }
                downloadFlags = message.arg1;
                break;
            case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                if (!clients.contains(message.replyTo)) {
                    clients.add(message.replyTo);
                }
                break;
            default:
                return;
        }
        download();
    }

    private void download() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        if (pausedByRequest) {
            report(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
        } else if (network == null || !network.isConnected()) {
            report(IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE);
            scheduleRetry();
        } else if (network.getType() == ConnectivityManager.TYPE_MOBILE
                && (downloadFlags & IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR) == 0) {
            report(IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION);
        } else {
            report(IDownloaderClient.STATE_FETCHING_URL);
            if (!LicenseServer.grantsDownload(getPackageName(), getPublicKey(), getSALT())) {
                report(IDownloaderClient.STATE_FAILED_UNLICENSED);
            }
        }
    }

    private void report(int state) {
        for (Messenger client : clients) {
            try {
                client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_DOWNLOAD_STATE_CHANGED, state, 0));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The alarm goes to the receiver that getAlarmReceiverClassName names, which starts the
     * service again.
     */
    private void scheduleRetry() {
        Intent intent = new Intent().setClassName(this, getAlarmReceiverClassName());
        intent.putExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT, notificationIntent);
        PendingIntent alarm = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RETRY_DELAY_MS, alarm);
    }
}
