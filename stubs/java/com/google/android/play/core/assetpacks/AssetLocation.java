package com.google.android.play.core.assetpacks;

/**
 * Stand-in for Play asset delivery, which no registry here serves: where an installed asset is.
 */
public class AssetLocation {

    private final String path;

    AssetLocation(String path) {
        this.path = path;
    }

    public String path() {
        return path;
    }
}
