/*
 * Reports one asset pack's status, progress and error code on each update.
 */
package com.vallanor.androidbridge;

public interface IOnDemandAssetsCallback {
    void onUpdate(String assetPackName, int status, float progress, int errorCode);
}
