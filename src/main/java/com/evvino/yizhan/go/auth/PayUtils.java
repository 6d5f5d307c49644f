/*
 * Runs an Alipay payment on a worker thread and returns the SDK result to script code on the main
 * thread. payV2 builds a PayTask on JSBridge.mMainActivity, blocks on it, and posts the result map
 * to a static Handler bound to the main looper. The handler wraps the map in PayResult, serializes
 * it with Gson and sends it to the "pay" callback through ExportJavaFunction.CallBackToJS. Both
 * status branches are empty, so the same JSON goes to the callback whatever the status.
 */
package com.evvino.yizhan.go.auth;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;

import common.NativeModule;

import demo.JSBridge;

import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

public class PayUtils {

    /**
     * Message code the worker sets and the handler switches on; a message with any other code is
     * ignored.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj holds the raw map from PayTask.payV2, cast here without a check.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    Gson gson = new Gson();
                    // The whole PayResult is serialized, so the script side gets every field and
                    // not only resultInfo.
                    String str = gson.toJson(payResult);
                    Log.d("JSBridgePay","payresult: " + str);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    }

                    ExportJavaFunction.CallBackToJS(NativeModule.class, "pay", str);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付业务
     *
     * @param orderInfo
     */
    public static void payV2(final String orderInfo) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(JSBridge.mMainActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the result from the worker thread to the main-thread handler.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
