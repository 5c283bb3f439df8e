package com.google.android.play.core.assetpacks;

import java.util.Map;

/**
 * Stand-in for Play asset delivery, which no registry here serves: the states of the packs asked
 * for, by name.
 */
public class AssetPackStates {

    private final Map<String, AssetPackState> packStates;

    AssetPackStates(Map<String, AssetPackState> packStates) {
        this.packStates = packStates;
    }

    public Map<String, AssetPackState> packStates() {
        return packStates;
    }
}
