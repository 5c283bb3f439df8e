package com.google.android.play.core.assetpacks;

/**
 * Stand-in for Play asset delivery, which no registry here serves: receives each new state of a
 * pack.
 */
public interface AssetPackStateUpdateListener {

    void onStateUpdate(AssetPackState state);
}
