package com.google.android.vending.expansion.downloader;

/**
 * Stand-in for the expansion downloader library, which no registry here serves: a download's
 * progress.
 */
public class DownloadProgressInfo {

    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
    public float mCurrentSpeed;
}
