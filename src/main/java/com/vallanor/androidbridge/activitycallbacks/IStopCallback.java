/*
 * Called when the activity stops, with no arguments or result.
 */
package com.vallanor.androidbridge.activitycallbacks;

public interface IStopCallback
{
    void onStop();
}
