package com.google.android.play.core.assetpacks;

/**
 * Stand-in for Play asset delivery, which no registry here serves: one pack's state and bytes.
 */
public class AssetPackState {

    private final String name;
    private final int status;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;

    AssetPackState(String name, int status, long bytesDownloaded, long totalBytesToDownload) {
        this.name = name;
        this.status = status;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
    }

    public String name() {
        return name;
    }

    public int status() {
        return status;
    }

    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    public long totalBytesToDownload() {
        return totalBytesToDownload;
    }

    /**
     * A pack that has a state has no error: a request for an unknown pack fails as a whole.
     */
    public int errorCode() {
        return 0;
    }
}
