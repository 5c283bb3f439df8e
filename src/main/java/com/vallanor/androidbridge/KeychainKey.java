/*
 * Names the preferences entry under which Keychain stores one encrypted value.
 */
package com.vallanor.androidbridge;

public class KeychainKey {
    public String key;
}
