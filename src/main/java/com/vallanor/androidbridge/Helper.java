/*
 * Treats null and zero-length strings as empty; a single space is not.
 */
package com.vallanor.androidbridge;

public class Helper {
    protected static boolean isNullOrEmpty(String _text) {
        return (_text == null || _text.isEmpty());
    }
}
