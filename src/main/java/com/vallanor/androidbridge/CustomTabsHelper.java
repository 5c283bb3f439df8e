package com.vallanor.androidbridge;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;

public class CustomTabsHelper {

    /**
     * The package of the installed browser that offers Custom Tabs, or null when there is none.
     */
    public static String getPackageNameToUse(Context context) {
        return CustomTabsClient.getPackageName(context, null);
    }
}
