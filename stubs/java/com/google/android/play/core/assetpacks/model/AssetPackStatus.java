package com.google.android.play.core.assetpacks.model;

/**
 * Stand-in for Play asset delivery, which no registry here serves: the states its stand-in reports.
 */
public final class AssetPackStatus {

    public static final int PENDING = 1;
    public static final int DOWNLOADING = 2;
    public static final int COMPLETED = 4;
    public static final int FAILED = 5;
    public static final int CANCELED = 6;
    public static final int NOT_INSTALLED = 8;
}
