package com.herewhite.sdk.domain;

/**
 * Stand-in for the Herewhite SDK's answer callback: then with the result, catchEx with an error.
 */
public interface Promise<T> {

    void then(T t);

    void catchEx(SDKError t);
}
