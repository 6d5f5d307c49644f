/*
 * Routes a payment payload from JS by a numeric type: one flag goes to PayUtils.payV2 with the raw
 * string, the other parses the string as JSON into a WeChat PayReq and sends it through the WeChat
 * SDK.
 */
package common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evvino.yizhan.go.auth.PayUtils;

import demo.JSBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeModule_Pay {

    /**
     * Has no initializer, so it holds 0, and a type of 0 takes the PayUtils.payV2 branch.
     */
    public static int ALIPAY_FLAG;
    public static int WXPAY_FLAG = 1;


    /**
     * type is a double and each int flag is widened to compare with it. So 0.0 selects
     * PayUtils.payV2 and 1.0 selects wxPay, while 2.0 or 1.5 match neither branch and the call
     * does nothing.
     */
    public static void pay(String data, double type) throws JSONException {
        if (type == ALIPAY_FLAG) {
            PayUtils.payV2(data);
        } else if (type == WXPAY_FLAG) {
            wxPay(data);
        }
    }


    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private static Handler mHandler;

    public static void wxPay(String data) throws JSONException {

        // Every key is read with getString, which throws JSONException when the key is absent, so
        // a payload missing for example sign fails before sendReq runs.
        JSONObject object = new JSONObject(data);

        PayReq req = new PayReq();
        req.appId = object.getString("appid");
        req.partnerId = object.getString("mch_id");
        req.prepayId = object.getString("prepay_id");
        req.packageValue = object.getString("package");
        req.nonceStr = object.getString("nonce_str");
        req.timeStamp = object.getString("timestamp");
        req.sign = object.getString("sign");

        sendReq(req);

    }

    public static void sendReq(BaseReq req) {
        // A new API instance is created and registered on each call, bound to the activity held in
        // JSBridge.mMainActivity.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(JSBridge.mMainActivity, "YOUR_WECHAT_APP_ID", true);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        // Without the WeChat client installed, the request is dropped after a short toast and no
        // result reaches the caller.
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(JSBridge.mMainActivity, "请安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            iwxapi.sendReq(req);
        }
    }
}
