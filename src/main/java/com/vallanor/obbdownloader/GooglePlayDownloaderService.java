/*
 * Supplies the expansion downloader service with its salt, public key and alarm receiver class
 * name, each returned from a constant or class reference.
 */
package com.vallanor.obbdownloader;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The GooglePlayDownloaderService
 */
public class GooglePlayDownloaderService extends DownloaderService
{
    //region Constants

    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    /**
     * getSALT returns this static array itself, so every caller shares one instance.
     */
    private static final byte[] SALT =
            new byte[]
                    {
                            1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
                            11, 12, 13, 14, 15, 16, 17, 18, 19, 20
                    };

    //endregion

    //region Functions

    @Override
    public byte[] getSALT()
    {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName()
    {
        // Built from the class reference, so the name stays in step with the receiver class.
        return GooglePlayAlarmReceiver.class.getName();
    }

    @Override
    public String getPublicKey()
    {
        return BASE64_PUBLIC_KEY;
    }

    //endregion
}
