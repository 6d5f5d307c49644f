/*
 * Exercises push registration and delivery: the device token upload behind getCid, push text
 * carried in a launch intent and held until enterGame, the message and notification-click handlers
 * of PushAgent, and the channel chosen by UMHelper.preInit. Each test calls NativeModule or the
 * handlers directly. It then compares the lines sent to the game, filtered by js(prefix), with the
 * line push() or an upload string rebuilds. The token exists only after initNativeData registers,
 * so what getCid sends depends on calling it before or after that.
 */
package accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evvino.yizhan.go.utils.AppConstance;
import com.evvino.yizhan.go.utils.UMHelper;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import common.NativeModule;
import demo.MainActivity;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import testsupport.AppTestBase;

public class PushTest extends AppTestBase {
    private static String push(String custom) {
        // Rebuilds the line a push delivers; receviePush is spelled as the game expects it.
        return "RunJS NativeModule.receviePush('" + custom + "')";
    }

    @Test
    public void getCidWaitsForTokenAndUploadsItOnce() throws Exception {
        NativeModule.getCid();
        // Before initNativeData there is no token, so getCid sends nothing yet.
        assertTrue(js("uploadcid").isEmpty());
        NativeModule.initNativeData();
        // Both registrations (main thread and worker thread) answer; only the first uploads.
        waitFor(() -> !ShadowLog.getLogsForTag("-=-=deviceToken thread:-=-=").isEmpty()
                && !ShadowLog.getLogsForTag("-=-=deviceToken main:-=-=").isEmpty(), 5000);
        String upload = "RunJS NativeModule.uploadcid('" + AppConstance.pushDeviceToken + "')";
        // The token that arrived is 32 characters long.
        assertEquals(32, AppConstance.pushDeviceToken.length());
        // Exactly one upload line, although getCid asked before the token existed and two
        // registrations answered.
        assertEquals(Arrays.asList(upload), js("uploadcid"));
        NativeModule.getCid();
        // Once the token is known, each getCid uploads it again at once.
        assertEquals(Arrays.asList(upload, upload), js("uploadcid"));
    }

    @Test
    public void notificationOpenedBeforeLoadingWaitsForEnterGame() {
        Intent intent = new Intent(activity, MainActivity.class)
                .putExtra("body", "{\"body\":{\"custom\":\"room 7\"}}");
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Setting up the activity alone sends nothing; the push waits for the game.
        assertTrue(js("receviePush").isEmpty());
        NativeModule.enterGame();
        NativeModule.enterGame();
        // Two enterGame calls deliver the held push only once, so it is cleared after the first
        // delivery.
        assertEquals(Arrays.asList(push("room 7")), js("receviePush"));

        // After enterGame, a new intent with a body is delivered at once.
        activity.onMessage(intent.putExtra("body", "{\"body\":{\"custom\":\"room 8\"}}"));
        assertEquals(Arrays.asList(push("room 7"), push("room 8")), js("receviePush"));
    }

    @Test
    public void pushHandlersSendCustomTextToGame() {
        NativeModule.initNativeData();
        idle();
        PushAgent agent = PushAgent.getInstance(activity);
        UMessage msg = new UMessage();
        msg.display_type = "custom";
        msg.custom = "match 1";
        agent.getMessageHandler().handleMessage(activity, msg);
        msg.display_type = "notification";
        msg.title = "Go";
        msg.custom = "match 2";
        agent.getMessageHandler().handleMessage(activity, msg);
        // A custom message goes straight to the game, while a notification message sends nothing
        // and only posts one system notification.
        assertEquals(Arrays.asList(push("match 1")), js("receviePush"));
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        agent.getNotificationClickHandler().handleMessage(activity, msg);
        // Clicking the notification sends its custom text and starts MainActivity.
        assertEquals(Arrays.asList(push("match 1"), push("match 2")), js("receviePush"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void preInitKeepsFirstChannelAcrossStarts() throws Exception {
        assertEquals("yizhan", UMHelper.INSTANCE.getChannel());
        String pkg = activity.getPackageName();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(pkg)
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "huawei");
        // Confirms the manifest meta-data now reads the new value before preInit looks at it.
        assertEquals("huawei", activity.getPackageManager()
                .getApplicationInfo(pkg, PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL"));
        UMHelper.INSTANCE.preInit(activity.getApplication());
        // A channel already set survives preInit, so the changed meta-data is ignored.
        assertEquals("yizhan", UMConfigure.channel);

        UMHelper.INSTANCE.setChannel("");
        UMHelper.INSTANCE.preInit(activity.getApplication());
        // An empty channel counts as unset, so preInit takes the value from the meta-data.
        assertEquals("huawei", UMConfigure.channel);
    }
}
