/*
 * Checks NativeModule.pay and alipayAuth, where PayTask.setNextAnswer and AuthTask.setNextAnswer
 * set the map that the next call answers. Pay type 0 runs Alipay on a worker thread and posts the
 * result map to the main looper, which sends it to JS as "CallBackToJS pay <json>". Type 1 turns a
 * seven-field order JSON into a request addressed to the WeChat package, and any other type does
 * nothing.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestBase;

public class PaymentTest extends AppTestBase {

    /**
     * Each of these seven fields becomes one request extra, as the table in the next test shows.
     */
    private static final String WX_ORDER = "{\"appid\":\"wxa\",\"mch_id\":\"m1\",\"prepay_id\":\"p1\","
            + "\"package\":\"Sign=WXPay\",\"nonce_str\":\"n1\",\"timestamp\":\"123\",\"sign\":\"s1\"}";

    @Test
    public void alipayResultReachesJsOnMainThread() throws Exception {
        // With no answer set, the pay result carries status 6001.
        NativeModule.pay("order=1", 0);
        // The worker posts the result to the main looper: nothing reaches JS until it runs.
        long end = System.currentTimeMillis() + 5000;
        // Busy-waits up to 5 s until the worker has posted to the main looper.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // The result is posted but not yet run, so JS has had nothing.
        assertTrue(js("CallBackToJS pay").isEmpty());
        // Running the main looper delivers the result as a JSON line.
        idle();
        assertTrue(js().contains("CallBackToJS pay {\"resultStatus\":\"6001\",\"result\":\"\",\"memo\":\"\"}"));

        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        paid.put("result", "ok");
        paid.put("memo", "");
        PayTask.setNextAnswer(paid);
        NativeModule.pay("order=2", 0);
        waitFor(() -> !js("CallBackToJS pay {\"resultStatus\":\"9000\"").isEmpty(), 5000);
    }

    @Test
    public void wechatPayNeedsWeChatAndAllSevenFields() throws Exception {
        // Without the com.tencent.mm package installed, a toast appears and no activity starts.
        NativeModule.pay(WX_ORDER, 1);
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        // With the sign key missing, a JSONException reaches the caller and no request is sent.
        assertThrows(JSONException.class,
                () -> NativeModule.pay(WX_ORDER.replace("\"sign\"", "\"sig\""), 1));
        assertNull(shadowOf(activity).getNextStartedActivity());

        NativeModule.pay(WX_ORDER, 1);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The request is addressed to the WeChat package.
        assertEquals("com.tencent.mm", sent.getPackage());
        String[][] fields = {{"appId", "wxa"}, {"partnerId", "m1"}, {"prepayId", "p1"},
                {"packageValue", "Sign=WXPay"}, {"nonceStr", "n1"}, {"timeStamp", "123"}, {"sign", "s1"}};
        for (String[] f : fields) {
            assertEquals(f[0], f[1], sent.getStringExtra(f[0]));
        }
    }

    @Test
    public void otherPayTypeDoesNothing() throws Exception {
        // Type 2 and type 1.5 are both ignored, so 1.5 is not treated as 1.
        NativeModule.pay(WX_ORDER, 2);
        NativeModule.pay(WX_ORDER, 1.5);
        // The sleep gives any worker time to post before the looper runs.
        Thread.sleep(200);
        idle();
        assertTrue(js("CallBackToJS pay").isEmpty());
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void alipayAuthAnswersJsAndEmptyForNull() throws Exception {
        NativeModule.alipayAuth("auth=1");
        // The auth answer goes to JS as the answer map in JSON.
        waitFor(() -> js().stream().anyMatch(l -> l.startsWith("CallBackToJS alipayAuth {")
                && l.contains("\"resultStatus\":\"6001\"")), 5000);

        // A null answer gives the line with an empty value.
        AuthTask.setNextAnswer(null);
        NativeModule.alipayAuth("auth=2");
        waitFor(() -> js().contains("CallBackToJS alipayAuth "), 5000);
    }
}
