/*
 * LaunchController passes it the latest launch URL, posted to the main thread.
 */
package com.vallanor.androidbridge;

public interface IMessageCallback {
    void onMessage(String _url);
}
