/*
 * Receives each log entry as a level, a tag and a message.
 */
package com.vallanor.androidbridge;

public interface ILogCallback {
    void onLog(int _level, String _tag, String _message);
}
