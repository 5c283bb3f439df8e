package com.vallanor.obbdownloader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.vallanor.androidbridge.Logger;
import com.vallanor.androidbridge.Main;
import com.google.android.vending.expansion.downloader.Helpers;

/**
 * The Utils class
 */
public class Utils
{
    //region Fields

    private static Utils s_Instance;

    //endregion

    //region Functions

    /**
     * Get the singleton instance
     */
    public static Utils getInstance()
    {
        // Created on first use and never reset.
        if(s_Instance == null)
            s_Instance = new Utils();

        return s_Instance;
    }

    /**
     * Check if the expansion file is present
     *
     * @param isMain - is main
     */
    public boolean isExpansionFilePresent(boolean isMain, long size)
    {
        //Check if the file exists
        Activity activity = Main.getActivity();
        // The name comes from the current version code, e.g. main with version 42 in package com.x
        // gives "main.42.com.x.obb". The final true deletes a file whose length differs from size,
        // so passing a wrong size removes a valid file.
        return Helpers.doesFileExist(activity, Helpers.getExpansionAPKFileName(activity, isMain, getVersionCode(activity)), size, true);
    }

    /**
     * Get the path to the expansion file
     *
     * @param isMain - is main
     */
    public String getExpansionFilePath(boolean isMain)
    {
        Activity activity = Main.getActivity();
        // Full path in the library's save folder. The file need not exist.
        return Helpers.generateSaveFileName(activity, Helpers.getExpansionAPKFileName(activity, isMain, getVersionCode(activity)));
    }

    /**
     * Get the version code
     */
    private long getVersionCode(Activity activity)
    {
        //Try to get the version code of the app
        long version = 0;
        try
        {
            String packageName = activity.getPackageName();
            // On API 28 and up, getLongVersionCode also carries the major version in its high 32
            // bits. Older devices only have the int versionCode.
            PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, 0);

            //Get the version code as long on android api >= 28
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                version = info.getLongVersionCode();
            else
                version = info.versionCode;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            //Failed
            e.printStackTrace();
            // On failure version stays 0, giving names like "main.0.<package>.obb" that match no
            // real file.
            Logger.log_internal(Log.ERROR, e.getMessage());
        }

        //Return version
        return version;
    }

    /**
     * Get a String for a downloader state
     *
     * @param state - The state
     */
    public String getStringForDownloadState(int state)
    {
        // A state with no matching resource yields "".
        return getString(Helpers.getDownloaderStringResourceIDFromState(state));
    }

    /**
     * Get the string with the given identifier
     *
     * @param identifier - The identifier string
     */
    public String getString(String identifier)
    {
        //Get the resource id for the identifier
        Activity activity = Main.getActivity();
        // getIdentifier returns 0 for an unknown name, which the int overload turns into "".
        return getString(activity.getResources().getIdentifier(identifier, "string", activity.getPackageName()));
    }

    /**
     * Get the string with the given resource ID
     *
     * @param resource - The resource ID
     */
    private String getString(int resource)
    {
        //Get the resource string on valid resource id
        return (resource != 0) ? Main.getActivity().getResources().getString(resource) : "";
    }

    /**
     * Remount the obbs by starting a dummy activity
     */
    public void remountObbs()
    {
        //Start a dummy activity on the UI thread
        Main.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Activity activity = Main.getActivity();
                // Opens DummyActivity over the current one. It finishes at once, returning to this
                // activity.
                activity.startActivity(new Intent(activity.getApplicationContext(), DummyActivity.class));
            }
        });
    }

    //endregion
}
