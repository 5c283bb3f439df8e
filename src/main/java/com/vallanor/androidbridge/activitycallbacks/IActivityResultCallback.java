/*
 * Receives an activity result: request code, result code and returned intent.
 */
package com.vallanor.androidbridge.activitycallbacks;

import android.content.Intent;

public interface IActivityResultCallback
{
    void onActivityResult( int requestCode, int resultCode, Intent data );
}
