/*
 * Singleton helpers that read from the current Unity activity: a modal OK dialog that reports
 * back, the app's version name and code, and string resources looked up by name. Lookups that fail
 * return defaults instead of throwing.
 */
package com.vallanor.androidbridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

public class Utils
    {
    private static Utils s_Instance;

    public static Utils getInstance()
        {
        if (s_Instance == null)
            {
            s_Instance = new Utils();
            }
        return s_Instance;
        }

    /**
     * setCancelable(false) stops back presses and outside taps from dismissing the dialog, so
     * tapping OK is what triggers onDone with empty strings.
     */
    public void showDialog(String title, String message, final int requestId, final IGenericAsyncCallback callback)
        {
        Activity activity = Main.getActivity();

        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener()
                            {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                                {
                                callback.onDone(requestId, "", "");
                                }
                            })
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
        }

    /**
     * Returns an empty string if the package manager cannot find the app's own package.
     */
    public String getVersionName()
        {
        String versionName = "";
        try
            {
            Activity activity = Main.getActivity();
            String packageName = activity.getPackageName();
            versionName = activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
            }
        catch (PackageManager.NameNotFoundException e)
            {
            e.printStackTrace();
            Logger.log_internal(Log.ERROR, e.getMessage());
            }
        return versionName;
        }

    /**
     * Returns the code as a decimal string and falls back to "0" if the lookup fails. From Android
     * P the long version code is read, which also carries versionCodeMajor in its upper 32 bits;
     * older releases only have the int versionCode.
     */
    public String getVersionCode()
        {
        String versionCode = "0";
        try
            {
            Activity activity = Main.getActivity();
            String packageName = activity.getPackageName();
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                versionCode = Long.toString(packageInfo.getLongVersionCode());
                }
            else
                {
                versionCode = Long.toString(packageInfo.versionCode);
                }
            }
        catch (PackageManager.NameNotFoundException e)
            {
            e.printStackTrace();
            Logger.log_internal(Log.ERROR, e.getMessage());
            }
        return versionCode;
        }

    /**
     * Resolves a string resource by name in the app's package at runtime, e.g. app_name is looked
     * up as string/app_name. getIdentifier returns 0 for an unknown name, which yields an empty
     * string.
     */
    public String getString(String name)
        {
        String value = "";

        Activity activity = Main.getActivity();
        Resources resources = activity.getResources();
        int resId = resources.getIdentifier(name, "string", activity.getPackageName());
        if (resId != 0)
            {
            value = resources.getString(resId);
            }

        return value;
        }
    }
