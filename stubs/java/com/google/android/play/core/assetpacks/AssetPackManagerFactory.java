package com.google.android.play.core.assetpacks;

import android.content.Context;

/**
 * Stand-in for Play asset delivery, which no registry here serves: hands out an AssetPackManager.
 */
public class AssetPackManagerFactory {

    public static AssetPackManager getInstance(Context context) {
        return new AssetPackManager(context.getApplicationContext());
    }
}
