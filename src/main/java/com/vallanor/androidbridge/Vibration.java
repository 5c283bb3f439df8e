/*
 * Singleton that drives the device vibrator from a VibrationObject. initialize fetches the
 * vibrator service; until then isSupported is false and vibrate does nothing. From Android O the
 * object's VibrationEffect is used, which honours amplitudes; older releases fall back to pattern
 * or duration calls without amplitude.
 */
package com.vallanor.androidbridge;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class Vibration
    {
    private static Vibration s_Instance;
    private Vibrator vibrator;

    public static Vibration getInstance()
        {
        if (s_Instance == null)
            {
            s_Instance = new Vibration();
            }
        return s_Instance;
        }

    public void initialize()
        {
        vibrator = (Vibrator) Main.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        }

    public boolean isSupported()
        {
        boolean supported = false;
        if (vibrator != null)
            {
            supported = vibrator.hasVibrator();
            }
        return supported;
        }

    public void vibrate(VibrationObject vibrationObject)
        {
        if (!isSupported())
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
            VibrationEffect vibrationEffect = vibrationObject.createVibrationEffect();
            vibrator.vibrate(vibrationEffect);
            }
        else
            {
            // The legacy pattern alternates off and on durations, and repeat is the index to loop
            // from, with -1 meaning the pattern plays once.
            if (vibrationObject.vibrationType == VibrationObject.VIBRATION_TYPE_WAVEFORM)
                {
                vibrator.vibrate(vibrationObject.patterns, vibrationObject.repeat);
                }
            else
                {
                vibrator.vibrate(vibrationObject.milliseconds);
                }
            }
        }
    }
