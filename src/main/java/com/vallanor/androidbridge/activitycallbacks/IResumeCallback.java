/*
 * Called when the activity resumes, with no arguments or result.
 */
package com.vallanor.androidbridge.activitycallbacks;

public interface IResumeCallback
{
    void onResume();
}
