/*
 * Reports whether the keyboard is visible, along with a height value.
 */
package com.vallanor.androidbridge;

public interface IKeyboardCallback {
    void onChanged(boolean _visible, int _height);
}
