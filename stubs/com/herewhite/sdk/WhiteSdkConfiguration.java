package com.herewhite.sdk;

/**
 * Stand-in for the Herewhite SDK's configuration: the app id and the flag the caller passes.
 */
public class WhiteSdkConfiguration {

    final String appIdentifier;
    final boolean flag;

    public WhiteSdkConfiguration(String appIdentifier, boolean flag) {
        this.appIdentifier = appIdentifier;
        this.flag = flag;
    }
}
