/*
 * Describes a one-shot or waveform vibration and, on Android O and later, builds the matching
 * VibrationEffect once and reuses it.
 */
package com.vallanor.androidbridge;

import android.os.VibrationEffect;

import androidx.annotation.RequiresApi;

public class VibrationObject
    {
    /*
     * Vibration types
     */
    protected static final int VIBRATION_TYPE_ONE_SHOT = 0;
    protected static final int VIBRATION_TYPE_WAVEFORM = 1;

    protected int vibrationType;
    protected long milliseconds;
    protected long[] patterns;
    protected int[] amplitudes;
    protected int repeat;

    /**
     * Filled by the first createVibrationEffect call; later calls return it even if the fields
     * change.
     */
    private VibrationEffect vibrationEffect;

    public VibrationObject(int vibrationType, long milliseconds, long[] patterns, int[] amplitudes, int repeat)
        {
        this.vibrationType = vibrationType;
        this.milliseconds = milliseconds;
        this.patterns = patterns;
        this.amplitudes = amplitudes;
        this.repeat = repeat;
        }

    @RequiresApi(api = android.os.Build.VERSION_CODES.O)
    protected VibrationEffect createVibrationEffect()
        {
        if (vibrationEffect == null)
            {
            if (vibrationType == VIBRATION_TYPE_ONE_SHOT)
                {
                // A one-shot needs at least one amplitude; only amplitudes[0] is used.
                vibrationEffect = VibrationEffect.createOneShot(milliseconds, amplitudes[0]);
                }
            else if (vibrationType == VIBRATION_TYPE_WAVEFORM)
                {
                // Each timing pairs with the amplitude at the same index, and repeat is the index
                // to loop from or -1 for no loop.
                vibrationEffect = VibrationEffect.createWaveform(patterns, amplitudes, repeat);
                }
            }
        // Null when vibrationType is neither one-shot nor waveform.
        return vibrationEffect;
        }
    }
