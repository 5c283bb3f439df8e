package com.google.android.play.core.assetpacks;

/**
 * Stand-in for Play asset delivery, which no registry here serves: a failed request and its error
 * code.
 */
public class AssetPackException extends Exception {

    /** The store offers no pack of that name. */
    public static final int PACK_UNAVAILABLE = -2;

    private final int errorCode;

    AssetPackException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
