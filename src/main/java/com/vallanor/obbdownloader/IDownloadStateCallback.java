package com.vallanor.obbdownloader;

/**
 * IDownloadStateCallback
 */
public interface IDownloadStateCallback
{
    /**
     * Called when the state of the download changed
     *
     * @param newState - The new state
     */
    void onChanged(int newState);
}
