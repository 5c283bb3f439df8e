package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

/**
 * Stand-in for the expansion downloader library, which no registry here serves: a client's
 * connection to the download service.
 */
public interface IStub {

    void connect(Context context);

    void disconnect(Context context);

    Messenger getMessenger();
}
