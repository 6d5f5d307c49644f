/*
 * Starts social-platform logins through UMShareAPI and reports the outcome to the script as
 * channelLoginEvent or channelLoginSuccess events via NativeModule.sendToJSCommon.
 */
package common;

import android.Manifest;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import demo.JSBridge;

import pub.devrel.easypermissions.EasyPermissions;

public class NativeModule_Login {
    /**
     * 渠道登录
     */
    public static void channelLogin(final SHARE_MEDIA platform) {

        boolean hasPermission = EasyPermissions.hasPermissions(JSBridge.mMainActivity, Manifest.permission.READ_PHONE_STATE);
        // Without phone-state permission, the permission request is started but the login is
        // reported as failed at once with code 1 and an empty message; the script must call again
        // after the user grants it.
        if (!hasPermission) {
            EasyPermissions.requestPermissions(JSBridge.mMainActivity, "必要的权限", 0, Manifest.permission.READ_PHONE_STATE);
            loginErrorCallBackToJs(1, "");
            return;
        }
        // The main activity is also passed as the listener, so it receives the platform-info
        // result.
        UMShareAPI.get(JSBridge.mMainActivity).getPlatformInfo(JSBridge.mMainActivity, platform, JSBridge.mMainActivity);
    }

    /**
     * 渠道登录回调
     */
    public static void loginErrorCallBackToJs(int errorCode, String errorMsg) {
        SendLoginErrorObj sendLoginErrorObj = new SendLoginErrorObj(errorCode, errorMsg);
        NativeModule.sendToJSCommon(sendLoginErrorObj, "channelLoginEvent");
    }

    /**
     * 渠道登录成功回调
     */
    public static void loginSucCallBackToJs(String openId, String unionId, String userInfo) {
        SendLoginObj sendLoginObj = new SendLoginObj(openId, unionId, userInfo);
        NativeModule.sendToJSCommon(sendLoginObj, "channelLoginSuccess");
    }

    public static SHARE_MEDIA Str2SHARE_MEDIA(String type) {
        // Unknown names fall back to QQ, and a null type throws NullPointerException from the
        // string switch.
        switch (type) {
            case "QQ":
                return SHARE_MEDIA.QQ;
            case "WEIXIN":
                return SHARE_MEDIA.WEIXIN;
            case "SINA":
                return SHARE_MEDIA.SINA;
            case "NETFRIEND"://朋友圈
                return SHARE_MEDIA.WEIXIN_CIRCLE;
        }
        return SHARE_MEDIA.QQ;
    }
}
