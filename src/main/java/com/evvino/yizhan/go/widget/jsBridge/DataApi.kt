/*
 * A bridge API whose collectionInvite handler passes the incoming JSRequest unchanged to
 * NativeModule.methodFromWeb.
 */
package com.evvino.yizhan.go.widget.jsBridge

import android.app.Activity
import android.webkit.WebView

import com.evvino.jsbridge.BaseBridgeApi
import com.evvino.jsbridge.bean.JSRequest

import common.NativeModule

class DataApi : BaseBridgeApi() {
    companion object {
        /**
         * JvmStatic also makes this a static method on DataApi itself, so Java callers need no
         * companion reference.
         */
        @JvmStatic
        fun collectionInvite(webView: WebView, activity: Activity, param: JSRequest) {
            NativeModule.methodFromWeb(param)
        }
    }
}
