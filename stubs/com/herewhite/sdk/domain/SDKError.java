package com.herewhite.sdk.domain;

/**
 * Stand-in for the Herewhite SDK's error.
 */
public class SDKError extends Exception {

    public SDKError(String message) {
        super(message);
    }
}
