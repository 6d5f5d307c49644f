/*
 * Drives NativeModule's channel login, link sharing and analytics calls through the activity from
 * AppTestBase, and checks the exact lines sent to the game with js(). The helpers rebuild those
 * lines: toJs wraps a command and raw JSON data in a sendToJS call, and error and success fill in
 * the two login replies. Each call first checks its permission. Made without READ_PHONE_STATE or
 * WRITE_EXTERNAL_STORAGE, it only requests that permission; after grant, the same call goes ahead.
 */
package accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import common.NativeModule;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import testsupport.AppTestBase;

public class LoginShareTest extends AppTestBase {
    private static String toJs(String command, String data) {
        // data is spliced in unquoted, so callers pass complete JSON text; only command is quoted
        // here.
        return "RunJS NativeModule.sendToJS('{\"command\":\"" + command + "\",\"data\":" + data + "}')";
    }

    private static String error(int code, String msg) {
        return toJs("channelLoginEvent", "{\"errorCode\":" + code + ",\"errorMsg\":\"" + msg + "\"}");
    }

    private static String success(String openId, String type) {
        // The second argument lands under the unionId key, so the expected line carries the
        // platform name there while openId carries the id.
        return toJs("channelLoginSuccess", "{\"openId\":\"" + openId + "\",\"unionId\":\"" + type
                + "\",\"userInfo\":\"Tom\"}");
    }

    private void grant(String permission) {
        shadowOf(activity.getApplication()).grantPermissions(permission);
    }

    @Test
    public void channelLoginReportsPermissionMissingAppsCancelAndSuccess() {
        loaded();
        NativeModule.channelLogin("WEIXIN");
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Without the phone-state permission the login stops after the request and reports code 1
        // with an empty message.
        assertEquals(Arrays.asList(error(1, "")), js());

        grant(Manifest.permission.READ_PHONE_STATE);
        NativeModule.channelLogin("WEIXIN");
        NativeModule.channelLogin("QQ");
        NativeModule.channelLogin("SINA");
        idle();
        activity.onCancel(SHARE_MEDIA.QQ, 0);
        // The two apps that are not installed report code 0 with a message; the SINA request and
        // the QQ cancel together add only one more code-1 line, giving four in all.
        assertEquals(Arrays.asList(error(1, ""), error(0, "您还没有安装微信"), error(0, "您还没有安装QQ"),
                error(1, "")), js());

        Map<String, String> data = new HashMap<>();
        data.put("name", "Tom");
        data.put("unionid", "union-1");
        data.put("uid", "uid-1");
        // WEIXIN and QQ take their openId from unionid, SINA from uid.
        activity.onComplete(SHARE_MEDIA.WEIXIN, 0, data);
        activity.onComplete(SHARE_MEDIA.QQ, 0, data);
        activity.onComplete(SHARE_MEDIA.SINA, 0, data);
        // subList(4, 7) skips the four error lines above, so the three success lines must follow
        // them in this order.
        assertEquals(Arrays.asList(success("union-1", "WEIXIN"), success("union-1", "QQ"),
                success("uid-1", "SINA")), js().subList(4, 7));
    }

    @Test
    public void shareLinkAsksForStorageThenShares() {
        NativeModule.shareLink("Go", "https://example.org/room", "join", "WEIXIN");
        idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // While the storage permission is pending no share is tried, so no toast has appeared yet.
        assertNull(ShadowToast.getTextOfLatestToast());

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NativeModule.shareLink("Go", "https://example.org/room", "join", "WEIXIN");
        idle();
        // The stand-in phone has no WeChat, so the share fails.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendMobEventRecordsEventsWithAndWithoutMap() {
        // events is a static list kept across tests, so it is emptied first.
        MobclickAgent.events.clear();
        NativeModule.sendMobEvent("enter_room", "");
        NativeModule.sendMobEvent("buy", "{\"item\":\"board\"}");
        idle();
        // An empty map string records the bare event name; a JSON map is appended after a space in
        // Map's toString form.
        assertEquals(Arrays.asList("enter_room", "buy {item=board}"), MobclickAgent.events);
    }
}
