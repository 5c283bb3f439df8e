/*
 * Answers device queries from the current activity's configuration and from the Build constants.
 */
package com.vallanor.androidbridge;

import android.content.res.Configuration;
import android.os.Build;

public class Device {

    private static Device s_Instance;

    public static Device getInstance() {
        if (s_Instance == null) {
            s_Instance = new Device();
        }
        return s_Instance;
    }

    public boolean isTablet() {
        Configuration conf = Main.getActivity().getResources().getConfiguration();
        // Masks out the screen size bits; LARGE and XLARGE both count as tablet, while SMALL and
        // NORMAL do not.
        return (conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public String getOSVersion() {
        String str = Build.VERSION.RELEASE;
        // Gives a dotted form: a release of "11" becomes "11.0", while "8.1" is returned
        // unchanged.
        if (!str.contains(".")) {
            str += ".0";
        }
        return str;
    }

    public int getAPILevel() {
        return Build.VERSION.SDK_INT;
    }

    public String getABI() {
        // The first entry of SUPPORTED_ABIS is the device's preferred ABI.
        return Build.SUPPORTED_ABIS[0];
    }
}
