/*
 * Hosts the LayaAir game engine and connects it with native services: push messages, deep links,
 * social login, permissions, file and photo picks, and app updates. onCreate registers the
 * activity in JSBridge, shows the splash and starts the engine, and isLoad turns true once the
 * engine view is installed. Until then, push payloads and deep-link Uris are parked in
 * AppConstance instead of being sent to JS. onActivityResult dispatches by request code to the
 * photo, file, update-retry and live-permission paths, and hands every other code to UMShareAPI.
 * The UMAuthListener and EasyPermissions callbacks report login results and permission outcomes to
 * JS or to native modules.
 */
package demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.evvino.yizhan.common.util.LogUtils;
import com.evvino.yizhan.go.bean.ReceiveBody;
import com.evvino.yizhan.go.utils.AppConstance;
import com.evvino.yizhan.go.utils.AppUtils;
import com.evvino.yizhan.go.utils.MyToast;
import com.evvino.yizhan.go.utils.ScreenUtils;

import common.NativeModule;
import common.NativeModuleLive;
import common.NativeModuleOperation;
import common.NativeModule_File;
import common.NativeModule_Login;
import common.NativeModule_Photo;
import common.SendToJSDataByString;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.autoupdateversion.data.DeliverBean;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ExportJavaFunction;
import layaair.game.config.config;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends UmengNotifyClickActivity implements UMAuthListener, EasyPermissions.PermissionCallbacks, DialogInterface.OnDismissListener {

    /**
     * Both stay null until initEngine assigns them, which is why the lifecycle methods touch
     * mPlugin only when isLoad is true.
     */
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    public static SplashDialog mSplashDialog;
    /**
     * Set true only at the end of initEngine and never reset here. onMessage, getData,
     * onActivityResult and the lifecycle methods check it to choose between calling into the
     * engine or JS now and deferring or dropping the call.
     */
    public boolean isLoad = false;
    boolean isExit = false;
    public static Context appContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //全面屏适配
        ScreenUtils.init(this);

        // Set before the engine starts, so native modules that reach the activity through
        // JSBridge.mMainActivity find this instance.
        JSBridge.mMainActivity = this;
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
        mSplashDialog.setOnDismissListener(this);

        //初始化引擎传入的字符串
        String initJSInfo = "";
        initEngine(initJSInfo);
    }

    /**
     * 推送功能接收
     */
    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            LogUtils.d("MainActivity", "bundle: "+bundle);
        }
        String body = intent.getStringExtra("body");
        LogUtils.d("MainActivity", "body: "+body);
        // An empty body ends the handling at once, and so does a body that Gson parses to null. In
        // either case JS is not notified.
        if (!TextUtils.isEmpty(body)) {

            Gson gson = new Gson();
            ReceiveBody receiveBody = gson.fromJson(body, ReceiveBody.class);
            if (null == receiveBody)
                return;
            UMessage uMessage = receiveBody.getBody();
            if (null != uMessage) {
                // Before the engine is loaded, the custom payload is stored in
                // AppConstance.pushCustomData instead of being sent. Each arrival overwrites that
                // field, so only the latest payload is kept.
                if (isLoad) {
                    NativeModule.receivePush(uMessage.custom);
                } else {
                    AppConstance.pushCustomData = uMessage.custom;
                }
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored intent. The deep link inside it is read later by getData, which
        // runs from onResume after a new intent is delivered.
        setIntent(intent);
        return;
    }

    private void getData() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        //外链打开
        if (Intent.ACTION_VIEW == intent.getAction() && null != data) {
            // Once the engine is loaded, the link is forwarded to JS at once and AppConstance.uri
            // is cleared. Otherwise the Uri is stored there for later handling.
            if (isLoad) {
                AppConstance.uri = null;
                try {
                    Log.d("test", "getData AppConstance uri1");
                    DeliverBean deliverData = new DeliverBean();
                    String toString = data.toString();
                    // The link is decoded, stripped of every space, then encoded again as a whole.
                    // A query part such as a=b%20c becomes a=b c, then a=bc, and reaches JS as
                    // a%3Dbc.
                    String decode = URLDecoder.decode(toString, "UTF-8");
                    decode = decode.replace(" ", "");
                    String encode = URLEncoder.encode(decode, "UTF-8");
                    deliverData.setUrl(encode);
                    Log.d("routCfg", "routCfg4:" + encode);
                    NativeModule.sendToJSCommon(deliverData, "routCfg");
                    Log.d("test", "getData AppConstance uri2");
                } catch (UnsupportedEncodingException e) {
                    Log.d("test", "getData AppConstance uri3");
                    e.printStackTrace();
                }
            } else {
                AppConstance.uri = data;
            }

            // Clearing the data keeps the same link from being handled again on the next onResume,
            // which calls getData every time.
            getIntent().setData(null);
        }
    }

    /**
     * Builds the engine with the runtime proxy, points it at the remote game manifest, initializes
     * it and installs its view as the content. isLoad flips only after setContentView, so
     * callbacks that arrive earlier take the deferred paths.
     */
    public void initEngine(String initJSInfo) {
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "false");
        mPlugin.game_plugin_set_option("gameUrl", "https://cdn.gamehost.example/app/release/manifest.js");
        mPlugin.game_plugin_init(1);
        mSplashDialog.setEnvoriment("https://cdn.gamehost.example/app/release/manifest.js");
        setContentView(mPlugin.game_plugin_get_view());
        isLoad = true;
        Log.d("ctTest", "initEngine:" + (System.currentTimeMillis() / 1000));
    }

    /**
     * 网络是否连接
     */
    public boolean isOpenNetwork(Context context) {
        //不检查网络
        if (config.GetInstance().m_bCheckNetwork == false) {
            // When the config turns off the network check, the network is reported as open without
            // asking ConnectivityManager.
            return true;
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when an active network exists and is both available and connected. A
        // null active network gives false.
        if (connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isAvailable()) {
            if (connManager.getActiveNetworkInfo().isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置网络
     */
    public void settingNetwork(final Context context, final int requestCode) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog cannot be closed by touching outside it. "是" opens the wireless settings for
        // a result with requestCode, so onActivityResult can run the update check again. "否"
        // cancels the dialog and finishes the activity.
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");

        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = null;
                    //先判断当前系统版本
                    if (Integer.valueOf(Build.VERSION.SDK) > Build.VERSION_CODES.GINGERBREAD_MR1) {//3.0以上
                        // SDK levels above GINGERBREAD_MR1 (10) use the public wireless-settings
                        // action; older levels address the settings component directly.
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(component);
                        intent.setAction("android.intent.action.VIEW");
                    }

                    ((Activity) context).startActivityForResult(intent, requestCode);
                } catch (Exception e) {
                    // A failure to open the settings screen is only printed, so the user is left
                    // with no dialog and no retry.
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
    }

    /**
     * 检查更新
     */
    public void checkApkUpdate(final Context context, final ValueCallback<Integer> callback) {

        // With no network, the settings dialog opens with code 10001, which onActivityResult maps
        // back to checkApkUpdate(Context) to retry the whole check. With a network, an
        // IsHandleUpdateAPK value other than the default 0 hands the check to AutoUpdateAPK and
        // relays its result. Otherwise the callback gets 1 at once.
        if (isOpenNetwork(context)) {
            //是否检查新版本更新，默认0
            if (!"0".equals(config.GetInstance().getProperty("IsHandleUpdateAPK", "0"))) {
                //需要Java自己管理apk更新
                Log.e("0", "==============Java流程 checkApkUpdate");
                new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer value) {
                        LogUtils.e("", ">>>>>>>>>>>>>>>>>>" + value);
                        callback.onReceiveValue(value);
                    }
                });
            } else {
                Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
                callback.onReceiveValue(1);
            }
        } else {
            settingNetwork(context, 10001);
        }
    }

    public void checkApkUpdate(Context context) {
        // The config is loaded from config.ini on the classpath before the check reads
        // IsHandleUpdateAPK from it.
        InputStream stream = getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(stream);
        checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                //0：检查发现有版本升级    ,1： 检查发现无需版本升级    ,2:   检查过程报错，或者用户取消升级
                if (value == 1) {
                    // Only result 1 starts the engine; any other result leaves it as it is.
                    initEngine("");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Codes are tested in order. 10006 needs RESULT_OK and non-null data, and 10000 needs
        // RESULT_OK. Any result that matches none of these, such as a cancelled 10006, is handed
        // to UMShareAPI.
        if (requestCode == 10001) {
            checkApkUpdate(this);
        } else if (requestCode == 10006 && resultCode == Activity.RESULT_OK && data != null) {
            NativeModule_Photo.showPhotoPickerCallJs(requestCode, resultCode, data);
        } else if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            String result = getData(data);
            // getData(Intent) returns an empty string for a null intent or a file Uri, and then
            // nothing reaches JS. A result that arrives before the engine is loaded is also
            // dropped.
            if (!TextUtils.isEmpty(result)) {
                if (isLoad) {
                    ExportJavaFunction.CallBackToJS(NativeModule.class, "readFile", result);
                }
            }
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // Runs after a return from the app settings screen opened by onPermissionsDenied. If
            // the live permissions are now held, the live engine starts and JS gets OK; otherwise
            // JS gets the refusal message.
            if (EasyPermissions.hasPermissions(this, AppConstance.LIVE_REQUESTED_PERMISSIONS)) {
                NativeModuleLive.initializeEngine();
                if (isLoad) {
                    ExportJavaFunction.CallBackToJS(NativeModule.class, "initLive", "OK");
                }
            } else {
                if (isLoad) {
                    ExportJavaFunction.CallBackToJS(NativeModule.class, "initLive", "请同意直播需要的权限，否则无法正常使用直播功能");
                }
            }

        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    public String getFileName(String mPath) {
        // Returns the text after the last slash, so /sdcard/a/b.txt gives b.txt. A path with no
        // slash, or one ending in a slash, gives an empty string.
        int start = mPath.lastIndexOf("/");
        if (start != -1) {
            return mPath.substring(start + 1);
        } else {
            return "";
        }
    }

    public String getData(Intent data) {
        if (data == null)
            return "";
        Uri fileUri = data.getData();
        String path = "";
        // File Uris give an empty result. Other Uris are resolved to a path with AppUtils.getPath
        // above KITKAT (API 19) and with getRealPathFromURI at or below it.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(fileUri.getScheme())) {
            return "";
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            path = AppUtils.getPath(this, fileUri);
        } else {
            path = AppUtils.getRealPathFromURI(this, fileUri);
        }
        String fileName = getFileName(path);
        String content = AppUtils.getString(path);
        SendToJSDataByString sendToJSDataByString = new SendToJSDataByString(fileName, content);
        Gson gson = new Gson();
        // The JSON is built from the file name and the text that AppUtils.getString reads from the
        // resolved path.
        String result = gson.toJson(sendToJSDataByString);
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The engine and NativeModule are paused only once loaded, since mPlugin is null before
        // initEngine runs.
        if (isLoad) {
            mPlugin.game_plugin_onPause();
        }
        if (isLoad) {
            NativeModule.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Every resume handles the deep link of the current intent, whether it is the launch
        // intent or one set in onNewIntent.
        getData();
        if (isLoad) {
            mPlugin.game_plugin_onResume();
        }
        if (isLoad) {
            NativeModule.onResume();
        }
        //开始直播预览
        if (NativeModuleLive.isLive) {
            NativeModuleLive.startLive();
        }
    }

    public void delayCheck() {
        // Runs only once loaded, and schedules the clipboard check 700 ms later on
        // JSBridge.m_Handler.
        if (isLoad) {
            JSBridge.m_Handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeModuleOperation.checkClipBoard(JSBridge.mMainActivity);
                }
            }, 700);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the splash if it is still showing, so it does not outlive the activity.
        if (null != mSplashDialog)
            mSplashDialog.dismiss();
        if (isLoad) {
            mPlugin.game_plugin_onDestory();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }


    /**
     * 登录开始
     */
    @Override
    public void onStart(SHARE_MEDIA platform) {
        LogUtils.i("==onLoginStart==", " " + platform);
    }

    /**
     * 登录成功
     */
    @SuppressLint("CheckResult")
    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        LogUtils.i("LoginResult", "onComplete: share_media= " + platform);
        // Nothing reaches JS unless both platform and data are non-null. WEIXIN and QQ send
        // unionid as openid and SINA sends uid; other platforms, or a missing key, send an empty
        // openid. nickname comes from name when present.
        if ((platform != null) && (data != null)) {
            String accountType = AppUtils.getAccountType(platform);
            String openid = "";
            String nickname = "";

            if (data.containsKey("name")) {
                nickname = data.get("name");
            }
            switch (platform) {
                case WEIXIN:
                case QQ:
                    if (data.containsKey("unionid")) {
                        openid = data.get("unionid");
                    }
                    break;
                case SINA:
                    if (data.containsKey("uid")) {
                        openid = data.get("uid");
                    }
                    break;
                default:
                    break;
            }
            NativeModule_Login.loginSucCallBackToJs(openid, accountType, nickname);
        }
    }

    /**
     * 登录失败
     */
    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
        LogUtils.e("LoginResult", "onError: ${error?.cause}");
        // A missing WeChat or QQ client is reported to JS with code 0 and an install message. Any
        // other failure is only logged, and JS gets no callback.
        if (platform.toSnsPlatform().mPlatform == SHARE_MEDIA.WEIXIN && !isWeixinAvilible(this)) {
            NativeModule_Login.loginErrorCallBackToJs(0, "您还没有安装微信");
            return;
        } else if (platform.toSnsPlatform().mPlatform == SHARE_MEDIA.QQ && !isQQClientAvailable(this)) {
            NativeModule_Login.loginErrorCallBackToJs(0, "您还没有安装QQ");
            return;
        }


        if (throwable != null) {
            LogUtils.e("==错误==" + throwable.getMessage());
        }
    }

    /**
     * 取消授权
     */
    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        // A cancel is reported with code 1 and an empty message, apart from the code 0 that
        // onError uses.
        NativeModule_Login.loginErrorCallBackToJs(1, "");
    }


    /**
     * 判断是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        // Walks the installed-package list and returns true at the first exact match. A null list,
        // or one without the package, gives false.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断qq是否可用
     */
    public static boolean isQQClientAvailable(Context context) {
        // The same scan as isWeixinAvilible, looking for the QQ package name instead.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions takes the results and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {//权限允许
        // Code 10003 starts the live engine and code 10004 calls
        // NativeModule_File.savePhotoBase64. Any other granted code is ignored.
        if (requestCode == 10003) {
            NativeModuleLive.initializeEngine();
        } else if (requestCode == 10004) {
            NativeModule_File.savePhotoBase64();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        MyToast.showMsg( "已拒绝权限获取，部分功能将受限");
        // Runs for any denied request code. A permanent denial leads to the app settings screen,
        // whose return comes back to onActivityResult as
        // AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE.
        if (EasyPermissions.somePermissionPermanentlyDenied(JSBridge.mMainActivity, perms)) {
            new AppSettingsDialog.Builder(JSBridge.mMainActivity).build().show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bottom navigation UI is hidden again on every focus change, whether focus is gained
        // or lost.
        ScreenUtils.hideBottomUIMenu(MainActivity.this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void clearCache() {
        try {
            //查询所有缓存文件
            LogUtils.e("Laya cache:" + getCacheDir().getPath());
            // Only logs the cache directory path and the name of each entry in it; no file is
            // removed, and any exception is printed.
            String[] list = getCacheDir().list();
            for (int i = 0; i < list.length; i++) {
                LogUtils.e("Laya list:" + list[i]);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
