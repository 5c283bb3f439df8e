/*
 * Package-visible int codes for sign-in methods; GOG is 0.
 */
package com.vallanor.androidbridge;

public class SignInMethod
    {
    protected static final int GOG = 0;
    }
