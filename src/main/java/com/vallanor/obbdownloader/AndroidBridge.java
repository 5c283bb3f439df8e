/*
 * Exposes static entry points that forward each call to the GooglePlayDownloader or Utils
 * singleton and return its result unchanged. Initialize should come first so the callbacks are
 * set, and StartDownload must run before pause, resume or cellular calls can succeed.
 */
package com.vallanor.obbdownloader;

public class AndroidBridge
{
    //GooglePlayDownloader
    public static void _ex_GooglePlayDownloader_Initialize(IDownloadStateCallback StateChangedCallback, IDownloadProgressCallback ProgressChangedCallback)
    {
        GooglePlayDownloader.getInstance().initialize(StateChangedCallback, ProgressChangedCallback);
    }
    public static boolean _ex_GooglePlayDownloader_IsDownloadRequired()
    {
        return GooglePlayDownloader.getInstance().isDownloadRequired();
    }
    public static boolean _ex_GooglePlayDownloader_StartDownload()
    {
        // True means only that the stub was created and a connect was requested; the service proxy
        // arrives later in onServiceConnected.
        return GooglePlayDownloader.getInstance().startDownload();
    }
    public static boolean _ex_GooglePlayDownloader_PauseDownload()
    {
        // Returns false until onServiceConnected has created the remote service proxy; the same
        // holds for resume and cellular below.
        return GooglePlayDownloader.getInstance().pauseDownload();
    }
    public static boolean _ex_GooglePlayDownloader_ResumeDownload()
    {
        return GooglePlayDownloader.getInstance().resumeDownload();
    }
    public static boolean _ex_GooglePlayDownloader_AllowCellularDownload(boolean allow)
    {
        return GooglePlayDownloader.getInstance().allowCellularDownload(allow);
    }
    public static void _ex_GooglePlayDownloader_Uninitialize()
    {
        // Clears the singleton, so later calls here build a fresh instance with no callbacks until
        // Initialize runs again.
        GooglePlayDownloader.getInstance().uninitialize();
    }

    //Utils
    public static boolean _ex_Utils_IsExpansionFilePresent(boolean isMain, long size)
    {
        return Utils.getInstance().isExpansionFilePresent(isMain, size);
    }
    public static String _ex_Utils_GetExpansionFilePath(boolean isMain)
    {
        return Utils.getInstance().getExpansionFilePath(isMain);
    }
    public static String _ex_Utils_GetStringForDownloadState(int state)
    {
        return Utils.getInstance().getStringForDownloadState(state);
    }
    public static String _ex_Utils_GetString(String identifier)
    {
        return Utils.getInstance().getString(identifier);
    }
    public static void _ex_Utils_RemountObbs()
    {
        Utils.getInstance().remountObbs();
    }
}
