/*
 * Finishes as soon as it is created; Utils.remountObbs starts it on the UI thread.
 */
package com.vallanor.obbdownloader;

import android.app.Activity;
import android.os.Bundle;

public class DummyActivity extends Activity
{
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Just finish immediately
        finish();
    }
}
