package com.vallanor.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.vallanor.androidbridge.AndroidBridge;
import com.vallanor.androidbridge.Config;
import com.vallanor.androidbridge.PluginControllerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Security;

import device.AndroidKeyStore;

/**
 * The start: does Unity's part and no more. Under Robolectric, the Android host here, it starts the
 * game's activity with a launch link, gives Main the game's Config, registers a log callback and a
 * launch-link callback through AndroidBridge, and prints what they receive, with the device facts.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void start() {
        Security.addProvider(new AndroidKeyStore());
        Uri link = Uri.parse("vallanor://start?from=example");
        Robolectric.buildActivity(PluginControllerActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();

        Config config = new Config();
        config.scheme = "vallanor";
        config.gogSupportUrl = "support.vallanor.test";
        config.jsInjectionScript = "";
        config.jsEvaluationScript = "";
        config.jsBackButtonScript = "";
        AndroidBridge._ex_Main_Initialize(config);
        AndroidBridge._ex_Logger_Initialize((level, tag, message) -> System.out.println("log " + tag + ": " + message));
        AndroidBridge._ex_LaunchController_Initialize(url -> System.out.println("launch link: " + url));
        AndroidBridge._ex_Keychain_Initialize("example", "game");

        System.out.println("device: Android " + AndroidBridge._ex_Device_GetOSVersion() + " (API " + AndroidBridge._ex_Device_GetAPILevel()
                + "), " + AndroidBridge._ex_Device_GetABI() + (AndroidBridge._ex_Device_IsTablet() ? ", tablet" : ", phone"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
