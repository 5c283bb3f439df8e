/*
 * Called when the activity pauses, with no arguments or result.
 */
package com.vallanor.androidbridge.activitycallbacks;

public interface IPauseCallback
{
    void onPause();
}
