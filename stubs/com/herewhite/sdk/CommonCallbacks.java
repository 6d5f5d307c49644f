package com.herewhite.sdk;

import com.herewhite.sdk.domain.SDKError;

import org.json.JSONObject;

/**
 * Stand-in for the Herewhite SDK's callbacks for the whole SDK. The stand-in never calls them: no
 * web page and no server send anything.
 */
public interface CommonCallbacks {

    String urlInterrupter(String sourceUrl);

    void onMessage(JSONObject message);

    void sdkSetupFail(SDKError error);

    void throwError(Object jsError);

    void onPPTMediaPlay();

    void onPPTMediaPause();
}
