package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for the expansion downloader library, which no registry here serves: what the download
 * service tells a client, and the states that the stand-in service reports.
 */
public interface IDownloaderClient {

    int STATE_FETCHING_URL = 1;
    int STATE_PAUSED_NETWORK_UNAVAILABLE = 2;
    int STATE_PAUSED_BY_REQUEST = 3;
    int STATE_PAUSED_NEED_CELLULAR_PERMISSION = 4;
    int STATE_FAILED_UNLICENSED = 5;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
