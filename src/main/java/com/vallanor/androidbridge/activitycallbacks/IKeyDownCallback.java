/*
 * Receives key events forwarded from the activity, with key code and event.
 */
package com.vallanor.androidbridge.activitycallbacks;

import android.view.KeyEvent;

public interface IKeyDownCallback
{
    void onKeyDown( int keyCode, KeyEvent event );
}
