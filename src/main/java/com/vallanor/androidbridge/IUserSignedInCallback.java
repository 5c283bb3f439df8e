/*
 * Reports a sign-in outcome as a result code and a message.
 */
package com.vallanor.androidbridge;

public interface IUserSignedInCallback {
    void onSignedIn(int result, String message);
}
