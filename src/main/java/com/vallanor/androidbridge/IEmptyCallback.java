/*
 * Argument-free callback that the web controller fires when a page opens or closes.
 */
package com.vallanor.androidbridge;

public interface IEmptyCallback {
    void onDone();
}
