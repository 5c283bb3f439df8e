package com.vallanor.obbdownloader;

/**
 * IDownloadProgressCallback
 */
public interface IDownloadProgressCallback
{
    /**
     * Called when the download progress changed
     *
     * @param totalBytes    - Total bytes
     * @param bytesReceived - Bytes received
     * @param etaMs         - Estimated time remaining
     * @param speedBps      - Current download speed
     */
    void onProgressChanged(long totalBytes, long bytesReceived, long etaMs, float speedBps);
}
