/*
 * Defines three no-argument hooks, onResume, onPause and onStop, that every implementer must
 * supply.
 */
package com.vallanor.androidbridge;

public interface IActivityCallback {
    public void onResume();

    public void onPause();

    public void onStop();
}
