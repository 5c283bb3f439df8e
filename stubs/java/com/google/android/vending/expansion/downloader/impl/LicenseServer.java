package com.google.android.vending.expansion.downloader.impl;

/**
 * Stand-in for Google Play's licence server, which hands out the expansion download to a licensed
 * app. It can't be had here, and it refuses every request.
 */
class LicenseServer {

    static boolean grantsDownload(String packageName, String publicKey, byte[] salt) {
        return false;
    }
}
