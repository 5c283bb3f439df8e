package com.vallanor.androidbridge;

/**
 * Result of an asynchronous call, given as the request id of the call, a title and a body.
 */
public interface IGenericAsyncCallback {
    void onDone(int requestId, String msgTitle, String msgBody);
}
