package com.vallanor.androidbridge;

/**
 * Result of an asynchronous call, given as message type, title and body.
 */
public interface IGenericAsyncCallback {
    void onDone(int msgType, String msgTitle, String msgBody);
}
