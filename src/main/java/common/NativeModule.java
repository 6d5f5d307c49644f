/*
 * Connects a JavaScript layer running in the Laya Conch runtime with Android services, using only
 * static members. JavaScript reaches native code in two ways: a JSON envelope passed to
 * JSSendToNative and dispatched by command name, or a direct call to one of the public static
 * methods. Answers go back either through ExportJavaFunction.CallBackToJS, keyed by the method's
 * name, or by evaluating a script string with ConchJNI.RunJS. The flag jsLoadFinish and the queue
 * obsArr are shared: sendToJSCommon holds messages back until layaLoadFinished sets the flag and
 * replays them. Almost every method uses JSBridge.mMainActivity, so it must be set before any
 * call; UI work is moved onto the main thread with runOnUiThread or JSBridge.m_Handler.
 */
package common;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.evvino.jsbridge.bean.JSRequest;
import com.evvino.yizhan.common.util.LogUtils;
import com.evvino.yizhan.go.activity.QRScanActivity;
import com.evvino.yizhan.go.activity.WebViewActivity;
import com.evvino.yizhan.go.application.MainApplication;
import com.evvino.yizhan.go.auth.AuthUtils;
import com.evvino.yizhan.go.utils.AppConstance;
import com.evvino.yizhan.go.utils.AppUtils;
import com.evvino.yizhan.go.utils.MyToast;
import com.evvino.yizhan.go.utils.RomUtil;
import com.evvino.yizhan.go.utils.ShareUtil;
import com.evvino.yizhan.go.utils.UMHelper;

import demo.JSBridge;
import demo.MainActivity;
import demo.VideoActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.autoupdateversion.data.DeliverBean;
import layaair.autoupdateversion.data.WebMethod;
import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

public class NativeModule {

    /**
     * Stays false until layaLoadFinished runs, and nothing shown here sets it back. While it is
     * false, onResume, onPause and onDownLoadProgress drop their events, and sendToJSCommon queues
     * its messages instead of sending them.
     */
    private static boolean jsLoadFinish = false;
    /**
     * Holds Gson-serialized messages from sendToJSCommon that were produced before the JS side
     * finished loading; doObsArrInfo replays them in the order they were added.
     */
    private static ArrayList<String> obsArr = new ArrayList<String>();

    /**
     * Expects a JSON object with "command" and "data" keys. If either key is missing, getString
     * throws a JSONException, which is caught at the bottom, so nothing is dispatched.
     */
    public static void JSSendToNative(String callJSON) {
        try {
            JSONObject json = new JSONObject(callJSON);
            Log.d("JSBridge", "java: " + json.getString("command"));
            Log.d("JSBridge", "java: " + json.getString("data"));
            String command = json.getString("command");
            String data = json.getString("data");
            // This is a substring test, so any command containing httpResp goes to the HTTP module
            // before the enum lookup. Such commands therefore need no NativeMethodType constant.
            if (command.contains("httpResp")) {
                NativeModule_HttpApi.ApiModuleDist(command,data);
                return;
            }
            NativeMethodType method;
            try {
                // valueOf matches exactly and is case-sensitive, so "CopyText" does not match
                // copyText and the call is dropped.
                method = NativeMethodType.valueOf(command);
            } catch (IllegalArgumentException e) {
                // valueOf throws for a name that is not a command; that command is ignored.
                method = null;
            }
            if (method == null) {
                return;
            }
            switch (method) {
                case copyText:
                    copyText(data);
                    break;
                case callPhone:
                    callPhone(data);
                    break;
                // The two local modules receive the original command string together with the raw
                // data string, so they can branch on the command themselves.
                case FGlocal:
                    NativeModule_GO.GoModuleDist(command,data);
                    break;
                case FClocal:
                    NativeModule_CHESS.ChessModuleDist(command,data);
                    break;
                case changeLocationHref:
                    changeLocationHref(data);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * getRealMetrics measures the whole display, system bars included, in the current orientation.
     * That is why API 17 is required. Only the height is sent back to JS; the width is just
     * logged.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        Display d = JSBridge.mMainActivity.getWindowManager().getDefaultDisplay();

        d.getRealMetrics(dm);
        int W = dm.widthPixels;
        int H = dm.heightPixels;
        Log.w("screen", "widthPixel = " + W +
                ",heightPixel = " + H
        );
        ExportJavaFunction.CallBackToJS(NativeModule.class, "getScreenHeight", H);

    }

    /**
     * 播放视频
     *
     * @param url      视频地址
     * @param progress 视频播放进度
     */
    public static void playVideo(String url, String progress) {
        // progress must be an integer string. A value like "12.5" or "" makes parseInt throw
        // NumberFormatException, nothing catches it, and no activity is started.
        int progressInt = Integer.parseInt(progress);
        Intent it = new Intent(JSBridge.mMainActivity, VideoActivity.class);
        it.putExtra("url", url);
        it.putExtra("seekTo", progressInt);
        JSBridge.mMainActivity.startActivity(it);
    }

    /**
     * 横屏
     */
    public static void landscapeScreen() {
        JSBridge.mMainActivity.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 竖屏
     */
    public static void verticalScreen() {
        JSBridge.mMainActivity.setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 获取视频播放状态
     */
    public static void playVideoInfo(final String videoUrl) {
        // Reports the stored AppConstance.CURRENT_VIDEO_TIME only when videoUrl equals
        // AppConstance.CURRENT_VIDEO_URL; any other URL gets 0. The value is sent as a string, for
        // example {"currentTime":"0"}.
        HashMap<String, String> data = new HashMap<>();
        Gson gson = new Gson();
        if (AppConstance.CURRENT_VIDEO_URL.equals(videoUrl)) {
            data.put("currentTime", "" + AppConstance.CURRENT_VIDEO_TIME);
            ExportJavaFunction.CallBackToJS(NativeModule.class, "playVideoInfo", gson.toJson(data));
        } else {
            data.put("currentTime", "" + 0);
            ExportJavaFunction.CallBackToJS(NativeModule.class, "playVideoInfo", gson.toJson(data));
        }
    }

    //-----------直播---------

    /**
     * @param channel      频道号
     * @param teacherUid   老师uid
     * @param role         角色
     * @param tokensString 房间中所有连麦token
     * @param videoFlag    视频模式标记
     */
    public static void initLive(String channel,
                                String teacherUid,
                                String role,
                                String tokensString,
                                double videoFlag,
                                String uid,
                                double rateWidth,
                                double rateHeight,
                                double videoXRate,
                                double videoYRate) {
        Gson gson = new Gson();
        // tokensString must be a JSON array. Because the target is the raw ArrayList.class, Gson
        // uses its default types: string entries arrive as String, but a numeric entry would
        // arrive as Double even though the list is declared as String.
        final ArrayList<String> tokens = gson.fromJson(tokensString, ArrayList.class);
        // The tokens are parsed on the calling thread and the live module is initialised on the UI
        // thread. runOnUiThread posts the work when called from another thread, so this method can
        // return before init has run.
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LogUtils.e("-=-=-=native-=-=-" + rateWidth + "-=-=" + rateHeight);
                // Numbers from JS arrive as double, and the cast truncates: a videoFlag of 1.9
                // becomes 1.
                NativeModuleLive.init(channel, teacherUid, role, tokens, (int) videoFlag, uid, rateWidth, rateHeight, videoXRate, videoYRate);
            }
        });
    }

    /**
     * This and the following live-control methods only forward to NativeModuleLive on the UI
     * thread. They return nothing to JS, and any outcome has to come back through the live
     * callbacks below.
     */
    public static void clickCheckPermission() {
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                NativeModuleLive.clickCheckPermission();
            }
        });
    }

    public static void muteAudio(final boolean muted) {
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                NativeModuleLive.muteAudio(muted);
            }
        });
    }

    public static void muteVideo(final boolean muted) {
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeModuleLive.muteVideo(muted);
            }
        });
    }


    //-----------直播回调---------
    public static void onRemoteVideoStateChanged(int uid, int state, ArrayList<Integer> uids) {
        // Produces a payload such as {"uid":5,"state":2,"uids":[5,7]}. It holds only integers, so
        // it never contains a single quote and can sit inside the quoted JS argument without
        // escaping.
        HashMap<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        data.put("state", state);
        data.put("uids", uids);
        Gson gson = new Gson();
        ConchJNI.RunJS("NativeModule.onRemoteVideoStateChanged('" + gson.toJson(data) + "')");

    }

    /**
     * Has the same payload shape as the video-state callback, and is sent to the audio-state
     * handler in JS.
     */
    public static void onRemoteAudioStateChanged(int uid, int state, ArrayList<Integer> uids) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        data.put("state", state);
        data.put("uids", uids);
        Gson gson = new Gson();
        ConchJNI.RunJS("NativeModule.onRemoteAudioStateChanged('" + gson.toJson(data) + "')");


    }


    /**
     * All three values are ints, so the JSON string cannot break out of the single-quoted JS
     * argument.
     */
    public static void liveNetworkQuality(int uid, int txQuality, int rxQuality) {

        HashMap<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        data.put("txQuality", txQuality);
        data.put("rxQuality", rxQuality);

        Gson gson = new Gson();

        ConchJNI.RunJS("NativeModule.liveNetworkQuality('" + gson.toJson(data) + "')");
    }


    /**
     * Reports the live module's readiness as the string "yes" or "no" rather than a boolean,
     * reading NativeModuleLive.isInitOk at the moment of the call.
     */
    public static void isInitOk() {
        String isOk = "no";
        if (NativeModuleLive.isInitOk) {
            isOk = "yes";
        } else {
            isOk = "no";
        }
        ExportJavaFunction.CallBackToJS(NativeModule.class, "isInitOk", isOk);
    }


    public static void startLive() {
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeModuleLive.startLive();
            }
        });
    }


    public static void leaveChannel() {
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeModuleLive.leaveChannel();
            }
        });
    }

    public static void studentOnMic() {
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeModuleLive.studentOnMic();

            }
        });

    }

    public static void studentOffMic() {
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeModuleLive.studentOffMic();
            }
        });

    }


    public static void showVideoDialog() {
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeModuleLive.showDialog();
            }
        });
    }

    public static void hideVideoDialog() {
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeModuleLive.hideDialog();
            }
        });
    }

    //------------初始化白板---------
    public static void initWhiteBoard(String uuid, String roomToken, String role, double rateWidth, double rateHeight, double xRate, double yRate) {
        // The rate and position values are handed to the whiteboard module unchanged; this method
        // does no scaling.
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                NativeModuleWhiteBoard.initBoard(uuid, roomToken, role, rateWidth, rateHeight, xRate, yRate);
            }
        });
    }

    public static void joinWhiteBoardRoom() {
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeModuleWhiteBoard.joinRoom();
            }
        });

    }


    public static void setTool(final String method) {
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeModuleWhiteBoard.setTool(method);
            }
        });

    }

    /**
     * The colour arrives from JS as a double and is truncated to int, for example 255.0 becomes
     * 255, before the whiteboard receives it.
     */
    public static void setColor(double color) {
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeModuleWhiteBoard.setColor((int) color);
            }
        });


    }

    public static void clearWhiteBoard() {
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeModuleWhiteBoard.clearWhiteBoard();
            }
        });

    }

    public static void leaveRoom() {
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeModuleWhiteBoard.leaveRoom();
            }
        });
    }

    /**
     * Like the other wrappers, it runs on the UI thread, so the player is set up only after this
     * method has returned to JS.
     */
    public static void playVideoInDialog(final String url, final double rateWidth, final double rateHeight, final double rateLeft,
                                         final double rateTop, final String videoId) {
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                NativeMethodPlay.setVideo(url, rateWidth, rateHeight, rateLeft, rateTop, videoId);
            }
        });
    }

    /**
     * The time is read and sent back inside the UI-thread runnable, so JS receives the answer
     * asynchronously under the name getVideoCurrentTime.
     */
    public static void getVideoCurrentTime(final String videoId) {
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExportJavaFunction.CallBackToJS(NativeModule.class, "getVideoCurrentTime",
                        NativeMethodPlay.getVideoTime(videoId));
            }
        });
    }

    public static void videoDialogToogle(final String toogle, final String videoId) {
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                NativeMethodPlay.setDialogToogle(toogle, videoId);
            }
        });

    }


    public static void scanQRcode() {
        Intent intent = new Intent(JSBridge.mMainActivity, QRScanActivity.class);
        JSBridge.mMainActivity.startActivity(intent);
    }

    public static void showPhotoPicker() {
        NativeModule_Photo.showPhotoPicker();
    }

    /**
     * A JSONException from the payment module is not caught here; it is passed up to the caller.
     */
    public static void pay(String data, double type) throws JSONException {
        NativeModule_Pay.pay(data, type);
    }

    //支付宝授权
    public static void alipayAuth(String type) {
        // Starts AuthUtils.setAliAuth. The result comes back later through alipayAuthBack, which
        // answers JS under the same callback name, alipayAuth.
        AuthUtils.setAliAuth(type, JSBridge.mMainActivity);
    }

    //授权回调
    public static void alipayAuthBack(String aliAuthInfo) {
        ExportJavaFunction.CallBackToJS(NativeModule.class, "alipayAuth", aliAuthInfo);
    }

    /**
     * The share goes ahead only if WRITE_EXTERNAL_STORAGE is already granted. Otherwise permission
     * is requested with request code 0 and this share is dropped, so JS must call again after the
     * user grants it.
     */
    public static void shareLink(String title, String shareUrl, String content, String shareplatform) {


        //先判断是否有权限。
        if (EasyPermissions.hasPermissions(JSBridge.mMainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            SHARE_MEDIA platform = NativeModule_Login.Str2SHARE_MEDIA(shareplatform);
            ShareUtil.Companion.getInstance().shareLinkWithoutDisplay(
                    JSBridge.mMainActivity,
                    title,
                    shareUrl,
                    content,
                    platform);
        } else {
            EasyPermissions.requestPermissions(
                    JSBridge.mMainActivity,
                    "必要的权限",
                    0,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    //登陆

    public static void channelLogin(String platform) {

        // Turns the platform name into a SHARE_MEDIA value with the same converter that shareLink
        // uses, then starts the login.
        SHARE_MEDIA platformShare = NativeModule_Login.Str2SHARE_MEDIA(platform);
        NativeModule_Login.channelLogin(platformShare);
    }

    /**
     * The prefix always says PNG, whatever format the file at photoPath really has.
     */
    public static void imgTransBase64(String photoPath) {

        String photoData = NativeModule_File.imageToBase64(photoPath);
        ExportJavaFunction.CallBackToJS(NativeModule.class, "imgTransBase64", "data:image/png;base64," + photoData);
    }

    public static void showPhotoPickerAndMoveToCache() {
        NativeModule_Photo.showPhotoSaveCache();
    }


    /**
     * data must look like {"phoneNumber":"..."}. ACTION_DIAL only opens the dialer with the number
     * filled in; it never places the call itself.
     */
    public static void callPhone(String data) {
        try {
            JSONObject json = new JSONObject(data);
            Log.d("JSBridge", "callPhone: " + json.getString("phoneNumber"));
            String phoneNumber = json.getString("phoneNumber");
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri phoneUri = Uri.parse("tel:" + phoneNumber);
            intent.setData(phoneUri);
            JSBridge.mMainActivity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The JSON is parsed on the calling thread, and the clipboard write is posted to
     * JSBridge.m_Handler. A payload without a "text" key is logged and ignored.
     */
    public static void copyText(String data) {
        try {
            JSONObject json = new JSONObject(data);
            Log.d("JSBridge", "copyText: " + json.getString("text"));
            final String text = json.getString("text");
            JSBridge.m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager cm = (ClipboardManager) JSBridge.mMainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("Label", text);
                    cm.setPrimaryClip(mClipData);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void screenLight(String data) {
        Log.d("JSBridge", "set screenLight: " + data);
        try {
            // parseBoolean returns true only for "true", ignoring case. Any other value, null
            // included, clears FLAG_KEEP_SCREEN_ON.
            final Boolean isOn = Boolean.parseBoolean(data);
            JSBridge.m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isOn == true) {
                        JSBridge.mMainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        JSBridge.mMainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from starting the web activity is caught and logged, so JS gets no error
     * report.
     */
    public static void openWeb(String url, String title) {
        Log.d("JSBridge", "openWeb url: " + url);

        try {
            WebViewActivity.startUrl(JSBridge.mMainActivity, title, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW. If no app can open it, startActivity
     * throws, the catch logs it, and nothing happens.
     */
    public static void openBrowser(String url) {
        Log.d("JSBridge", "openBrowser url: " + url);

        try {
            Intent action = new Intent();
            action.setAction(Intent.ACTION_VIEW);
            action.setData(Uri.parse(url));
            JSBridge.mMainActivity.startActivity(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void downLoadApk(String url, String savePath) {
        Log.d("JSBridge", "downLoadApk url: " + url);
        try {
            AutoUpdateAPK.getInstance().downloadOtherAPK(url, savePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress events that arrive before the JS side has loaded are dropped, not queued. The
     * payload is {"command":"downLoadProgress","data":<int>}, so it cannot contain a quote.
     */
    public static void onDownLoadProgress(int process) {
        if (!jsLoadFinish) {
            return;
        }
        JSONObject jsobj_Command = new JSONObject();

        try {
            jsobj_Command.put("command", "downLoadProgress");
            jsobj_Command.put("data", process);
            Log.d("nativemodule", "downLoadProgress");

            ConchJNI.RunJS("NativeModule.sendToJS('" + jsobj_Command.toString() + "')");
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no web activity is registered. Empty content is replaced with a single
     * space, so the share helper never receives an empty string.
     */
    public static void nativeUIShare(String title, String path, String content, String shareplatform) {
        if (JSBridge.mWebActivity != null) {
            ShareUtil.Companion.getInstance().shareLink(
                    JSBridge.mWebActivity,
                    title,
                    path,
                    TextUtils.isEmpty(content) ? " " : content,
                    shareplatform);
        }

    }

    /**
     * Returns synchronously; System.getProperty returns null for a key that is not set.
     */
    public static String getNativeSystemProperty(String key) {
        Log.d("JSBridge", "getSystemProperty:" + key);
        return System.getProperty(key);
    }

    /**
     * Returns JSON synchronously, for example {"language":"en","country":"US"}. If put throws, the
     * object built so far is still returned.
     */
    public static String getNativeLocale() {
        JSONObject jsobj_Command = new JSONObject();
        try {
            jsobj_Command.put("language", Locale.getDefault().getLanguage());
            jsobj_Command.put("country", Locale.getDefault().getCountry());
        } catch (JSONException e) {

            e.printStackTrace();
        }
        Log.d("JSBridge", "getNativeLocale:" + jsobj_Command.toString());
        return jsobj_Command.toString();
    }

    /**
     * Returns the device model and OS release string as a single JSON object built the same way.
     */
    public static String getNativeBuild() {
        JSONObject jsobj_Command = new JSONObject();
        try {
            jsobj_Command.put("MODEL", android.os.Build.MODEL);
            jsobj_Command.put("VERSION_RELEASE", android.os.Build.VERSION.RELEASE);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        Log.d("JSBridge", "getNativeBuild:" + jsobj_Command.toString());
        return jsobj_Command.toString();
    }

    public static String getBuildMODEL() {
        Log.d("JSBridge", "getBuildMODEL: " + Build.MODEL);
        return Build.MODEL;
    }

    public static String getBuildVERSIONRELEASE() {
        Log.d("JSBridge", "getBuildVERSIONRELEASE: " + Build.MODEL);
        return Build.VERSION.RELEASE;
    }


    /**
     * Runs the clipboard check first, then delivers any pending deep link and push payload once
     * each. Both are cleared after use, so a second call delivers nothing again.
     */
    public static void enterGame() {
        LogUtils.e("-=-=-", "enterGame");
        NativeModuleOperation.checkClipBoard(JSBridge.mMainActivity);
        Log.d("routCfg", "routCfg1:" + AppConstance.uri);
        if (null != AppConstance.uri) {
            try {
                DeliverBean deliver = new DeliverBean();
                // The URI is decoded, all spaces are removed, and the result is re-encoded, so
                // "a%20b" becomes "ab". Re-encoding also escapes ":" and "/", which means JS
                // receives the whole URL percent-encoded.
                String text = URLDecoder.decode(AppConstance.uri.toString(), "UTF-8").replace(" ", "");
                String utf8 = URLEncoder.encode(text, "UTF-8");
                deliver.setUrl(utf8);
                // routCfg goes through sendToJSCommon, so it is queued if the JS side has not
                // finished loading yet.
                sendToJSCommon(deliver, "routCfg");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The URI is cleared even when encoding failed, so a bad URI is never retried.
            AppConstance.uri = null;
        }

        if (!TextUtils.isEmpty(AppConstance.pushCustomData)) {
            receivePush(AppConstance.pushCustomData);
            // Reset to "" so that the isEmpty test blocks a repeat delivery.
            AppConstance.pushCustomData = "";
        }
    }

    /**
     * 是否开启通知权限
     */
    public static void isHasNotifyPermission() {
        // The answer is the string "true" or "false", based on NotificationManagerCompat.
        String isHasNotifyPermission = "";
        if (NotificationManagerCompat.from(JSBridge.mMainActivity).areNotificationsEnabled()) {
            isHasNotifyPermission = "true";
        } else {
            isHasNotifyPermission = "false";
        }
        ExportJavaFunction.CallBackToJS(NativeModule.class, "isHasNotifyPermission", isHasNotifyPermission);
    }

    /**
     * 打开通知设置页
     */
    public static void getNotifyPermission() {
        // Tries the app's notification settings page first. The extras app_package and app_uid are
        // also set for settings screens that read those keys.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, JSBridge.mMainActivity.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, JSBridge.mMainActivity.getApplicationInfo().uid);
            intent.putExtra("app_package", JSBridge.mMainActivity.getPackageName());
            intent.putExtra("app_uid", JSBridge.mMainActivity.getApplicationInfo().uid);
            JSBridge.mMainActivity.startActivity(intent);
        } catch (Exception e) {
            // If the first intent cannot be started, the general app-details settings page is
            // opened instead; this fallback is not guarded.
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", JSBridge.mMainActivity.getPackageName(), null));
            JSBridge.mMainActivity.startActivity(intent);
        }
    }

    /**
     * 友盟数据埋点
     */

    public static void sendMobEvent(final String eventid, final String jsonMap) {
        // An empty jsonMap records the event without attributes. Otherwise jsonMap must be a JSON
        // object such as {"k":"v"}, which Gson turns into the attribute map.
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(jsonMap)) {
                    MobclickAgent.onEvent(JSBridge.mMainActivity, eventid);
                } else {
                    Map<String, String> map = new Gson().fromJson(jsonMap, Map.class);
                    MobclickAgent.onEvent(JSBridge.mMainActivity, eventid, map);
                }
            }
        });

    }

    /**
     * Returns to MainActivity by starting it from the cached web activity; this does nothing when
     * no web activity is cached.
     */
    public static void hideWeb() {
        if (NativeModule_DataCache.webviewActivity != null) {
            Intent intent = new Intent(NativeModule_DataCache.webviewActivity, MainActivity.class);
            NativeModule_DataCache.webviewActivity.startActivity(intent);
        }
    }

    /**
     * The toast is dropped silently when JSBridge.m_Handler has not been set.
     */
    public static void showToast(final String data) {
        if (JSBridge.m_Handler != null) {
            JSBridge.m_Handler.post(() -> {
                MyToast.showMsg(data);
            });
        }
    }

    public static void changeLocationHref(String data){
    }


    /**
     * Builds {"command":command,"data":{"backCommand","errorCode","errorMessage","data"}}, with
     * data nested as a string. org.json's put drops a key whose value is null, so a null
     * errorMessage or data is left out of the JSON.
     */
    public static void sendToJs(String backCommand, int errorCode, String errorMessage, String data, String command) {
        JSONObject jsobj_Command = new JSONObject();
        JSONObject jsobj_Data = new JSONObject();
        try {
            jsobj_Data.put("backCommand", backCommand);
            jsobj_Data.put("errorCode", errorCode);
            jsobj_Data.put("errorMessage", errorMessage);
            jsobj_Data.put("data", data);

            jsobj_Command.put("command", command);
            jsobj_Command.put("data", jsobj_Data);
            Log.d("JSBridge", "NativeModule.sendToJS: " + jsobj_Command.toString());

            ConchJNI.RunJS("NativeModule.sendToJS('" + escapeJSString(jsobj_Command.toString()) + "')");
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    // 转义后再放进JS单引号字符串中，防止数据跳出字符串被当作脚本执行
    private static String escapeJSString(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }


    /**
     * The flag is set before the replay, so messages produced from now on go straight to JS
     * instead of into the queue. The splash screen is dismissed before the queued messages are
     * sent.
     */
    public static void layaLoadFinished() {
        Log.d("nativemodule", "layaLoadFinished");
        jsLoadFinish = true;
        //关闭splash页

        MainActivity.mSplashDialog.dismissSplash();

        //把加载到的数据传到JS层
        doObsArrInfo();
    }

    /**
     * Sends enterForeground only after the JS side has loaded; earlier resumes are dropped, not
     * queued. The payload is fixed text, so it needs no escaping.
     */
    public static void onResume() {
        if (!jsLoadFinish) {
            return;
        }
        JSONObject jsobj_Command = new JSONObject();

        try {
            jsobj_Command.put("command", "enterForeground");
            jsobj_Command.put("data", "");
            Log.d("nativemodule", "onResume");

            ConchJNI.RunJS("NativeModule.sendToJS('" + jsobj_Command.toString() + "')");
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Does the same as onResume, sending enterBackground.
     */
    public static void onPause() {
        if (!jsLoadFinish) {
            return;
        }
        JSONObject jsobj_Command = new JSONObject();
        try {
            jsobj_Command.put("command", "enterBackground");
            jsobj_Command.put("data", "");
            Log.d("nativemodule", "onPause");
            ConchJNI.RunJS("NativeModule.sendToJS('" + jsobj_Command.toString() + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //保存图片 base64
    public static void savePhotoBase64(String base64) {
        // The base64 string is handed over through AppConstance.photoBase64, because the file
        // helper's call takes no argument. The field must therefore be set before that call.
        AppConstance.photoBase64 = base64;
        NativeModule_File.savePhotoBase64();
    }

    public static void savePhotoToGallery(String photoBase64) {
        NativeModule_File.savePhotoToGallery(photoBase64);
    }

    /**
     * Escapes the push payload and passes it to the JS function NativeModule.receviePush.
     * enterGame also calls this for data stored before the game started.
     */
    public static void receivePush(String data) {
        ConchJNI.RunJS("NativeModule.receviePush('" + escapeJSString(data) + "')");
    }

    public static void getCid() {
        // If no device token is known yet, nothing is sent now; AppConstance.isNeedPushDeviceToken
        // is raised instead.
        if (TextUtils.isEmpty(AppConstance.pushDeviceToken)) {
            AppConstance.isNeedPushDeviceToken = true;
        } else {

            ConchJNI.RunJS("NativeModule.uploadcid('" + escapeJSString(AppConstance.pushDeviceToken) + "')");
        }

    }

    /**
     * Replays the queued messages in the order they were added, escaping each one the same way as
     * a direct send.
     */
    public static void doObsArrInfo() {
        for (int i = 0; i < obsArr.size(); i++) {
            String message = obsArr.get(i);
            Log.d("doObsArrInfo", "NativeModule.sendToJS: " + message);

            ConchJNI.RunJS("NativeModule.sendToJS('" + escapeJSString(message) + "')");
        }
    }

    /**
     * Wraps the object in SendToJSData with the command name and serializes it with Gson. The
     * result is either sent at once or queued in obsArr, depending on jsLoadFinish.
     */
    public static void sendToJSCommon(Object o, String cmd) {
        SendToJSData nativeToJS = new SendToJSData(cmd, o);
        String data = new Gson().toJson(nativeToJS);
        if (!jsLoadFinish) {//api可以初始化的时候，界面还未加载完成，需要把数据保存起来
            obsArr.add(data);
        } else {
            Log.d("JSBridge", "NativeModule.sendToJS: " + data);
            ConchJNI.RunJS("NativeModule.sendToJS('" + escapeJSString(data) + "')");
        }
    }


    /**
     * Only JSRequest objects are forwarded; anything else is ignored. The request data must be
     * valid JSON. It is parsed into a generic object so that it is embedded as JSON rather than as
     * a quoted string; Gson's default types turn {"a":1} into {"a":1.0}.
     */
    public static void methodFromWeb(Object o) {
        if (o instanceof JSRequest) {
            JSRequest request = (JSRequest) o;
            String requestData = request.getData();
            Gson gson = new Gson();
            Object dataObject = gson.fromJson(requestData, Object.class);
            WebMethod webMethod = new WebMethod();
            webMethod.setRequestId(request.getRequestId());
            webMethod.setMethod(request.getMethod());
            webMethod.setData(dataObject);
            String data = gson.toJson(webMethod);
            Log.d("JSBridge", "NativeModule.methodFromWeb: " + data);
            ConchJNI.RunJS("NativeModule.methodFromWeb('" + escapeJSString(data) + "')");
        }

    }

    /**
     * 获取版本号
     */
    public static void getAppVersion() throws PackageManager.NameNotFoundException {
        // Sends the app's versionName back to JS. The package looked up is the app's own, and the
        // checked exception is passed on to the caller.
        ExportJavaFunction.CallBackToJS(NativeModule.class, "getAppVersion", JSBridge.mMainActivity.getPackageManager().
                getPackageInfo(JSBridge.mMainActivity.getPackageName(), 0).versionName);
    }

    public static void saveFile(String path, String content) {
        AppUtils.savaBook(JSBridge.mMainActivity, path, content);
    }

    /**
     * Opens a picker for any openable file type. The chosen file arrives in the activity's
     * onActivityResult, matched by request code 10000.
     */
    public static void readFile() {
        Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
        intent1.addCategory(Intent.CATEGORY_OPENABLE);
        intent1.setType("*/*");
        JSBridge.mMainActivity.startActivityForResult(intent1, 10000);
    }


    /**
     * Initialises UMHelper and then starts the update check, both on the UI thread and in that
     * order.
     */
    public static void initNativeData() {
        JSBridge.mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                UMHelper.INSTANCE.init(JSBridge.mMainActivity);
                JSBridge.mMainActivity.checkApkUpdate(JSBridge.mMainActivity);
            }
        });

    }

    /**
     * 是华为系统
     */

    public static void isEMUI() {
        // Sends "yes" or "no" according to RomUtil.isEmui.
        String data;
        if (RomUtil.isEmui()) {
            data = "yes";
        } else {
            data = "no";
        }
        ExportJavaFunction.CallBackToJS(NativeModule.class, "isEMUI", data);
    }

    public static void getUmChannel() {
        // Always answers with the same fixed channel string.
        ExportJavaFunction.CallBackToJS(NativeModule.class, "getUmChannel", "yizhan");
    }

    public static void exitApp() {
        // Ends the process at once, without running activity lifecycle callbacks.
        System.exit(0);
    }

    public static void reStartApp() {

        Context context = MainApplication.appContext;
        // Uses the application context and the app's own launch intent, so the restart does not
        // depend on mMainActivity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // FLAG_ONE_SHOT lets the PendingIntent fire only once.
        PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An RTC alarm uses wall-clock time and does not wake a sleeping device. It must be set
        // before System.exit, or the app would stay closed.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用

        System.exit(0);
    }

    /**
     * This and clearCache forward straight to MainActivity methods of the same name, on the
     * calling thread.
     */
    public static void delayCheck() {
        JSBridge.mMainActivity.delayCheck();
    }

    public static void clearCache() {
        JSBridge.mMainActivity.clearCache();
    }
}
