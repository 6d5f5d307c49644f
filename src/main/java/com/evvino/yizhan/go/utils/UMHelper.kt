/*
 * Sets up the analytics, push and social-sharing SDKs when the app starts. preInit must run before
 * init. preInit configures the ACCS client, resolves and stores the install channel, and
 * pre-initializes UMConfigure with it. init then finishes UMConfigure with the same key and
 * channel, registers push and share, and registers vendor push channels only in the main process.
 * On a successful push registration the device token goes into AppConstance, and a pending flag
 * there decides whether NativeModule.getCid is called.
 */
package com.evvino.yizhan.go.utils

import android.app.Application
import android.content.Context
import android.text.TextUtils

import com.taobao.accs.ACCSClient
import com.taobao.accs.AccsClientConfig
import com.taobao.agoo.TaobaoRegister
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.utils.UMUtils
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.evvino.yizhan.go.ui.init.NotificationClickHandler
import com.evvino.yizhan.go.ui.init.PushMessageHandle

import com.evvino.yizhan.common.util.LogUtils

import common.NativeModule

import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

object UMHelper {
    val UMENG_KEY: String
        get() = "YOUR_UMENG_APP_KEY"

    val UMENG_SECRET: String
        get() = "YOUR_UMENG_MESSAGE_SECRET"

    /**
     * Persisted through the Preference delegate, so the channel survives restarts; preInit treats
     * an empty value as not yet resolved.
     */
    var channel: String by Preference("KEY_INSTALL_CHANNEL", "")

    /**
     * The vendor credentials can be read from outside but are only assigned here;
     * registerDeviceChannel passes them to the vendor registrars.
     */
    var miId = "YOUR_MI_APP_ID"
        private set

    var miKey = "YOUR_MI_APP_KEY"
        private set

    var oppoKey = "YOUR_OPPO_APP_KEY"
        private set

    var oppoSecret = "YOUR_OPPO_APP_SECRET"
        private set

    fun preInit(context: Context) {
        // ACCS failures are caught and printed, so channel resolution and UMConfigure.preInit
        // still run.
        try {
            val accsConfigBuilder = AccsClientConfig.Builder()
            accsConfigBuilder.setAppKey("umeng:" + UMENG_KEY)
            accsConfigBuilder.setAppSecret(UMENG_SECRET)
            accsConfigBuilder.setTag("default")
            ACCSClient.init(context, accsConfigBuilder.build())
            TaobaoRegister.setAccsConfigTag(context, "default")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Resolved only while the stored value is empty, so later changes in AppUtils' result are
        // ignored; a null result falls back to "yizhan".
        if (TextUtils.isEmpty(channel)) {
            channel = AppUtils.getUMChannelName(context) ?: "yizhan"
        }
        UMConfigure.preInit(context, UMENG_KEY, channel)
    }

    /**
     * Uses the channel that preInit resolved; calling this before preInit passes whatever
     * Preference currently holds.
     */
    fun init(context: Context) {
        UMConfigure.init(
            context, UMENG_KEY, channel, UMConfigure.DEVICE_TYPE_PHONE, UMENG_SECRET
        )
        MobclickAgent.setScenarioType(
            context,
            MobclickAgent.EScenarioType.E_UM_NORMAL
        )
        initPush(context)
        initShare(context)
        if (isMainProcess(context)) {
            registerDeviceChannel(context)
        }
    }

    private fun initPush(context: Context) {
        // The sound setting and handlers are applied before register, so messages arriving after
        // registration reach them.
        val mPushAgent = PushAgent.getInstance(context).apply {
            notificationPlaySound = 1
            messageHandler = PushMessageHandle()
            notificationClickHandler = NotificationClickHandler()
        }
        // Both success callbacks overwrite the stored token; the flag is cleared before getCid, so
        // a success that finds it false skips that call.
        mPushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                LogUtils.e("-=-=deviceToken main:-=-=", deviceToken)
                AppConstance.pushDeviceToken = deviceToken
                if (AppConstance.isNeedPushDeviceToken) {
                    AppConstance.isNeedPushDeviceToken = false
                    NativeModule.getCid()
                }
            }

            // Failures are ignored, which leaves the flag set so a later success can still call
            // getCid.
            override fun onFailure(s: String, s1: String) {

            }
        })

        // A second registration on a new thread runs the same token handling as the one above.
        Thread(Runnable {
            mPushAgent.register(object : IUmengRegisterCallback {
                override fun onSuccess(deviceToken: String) {
                    //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                    LogUtils.e("-=-=deviceToken thread:-=-=", deviceToken)
                    AppConstance.pushDeviceToken = deviceToken
                    if (AppConstance.isNeedPushDeviceToken) {
                        AppConstance.isNeedPushDeviceToken = false;
                        NativeModule.getCid();
                    }
                }

                override fun onFailure(s: String, s1: String) {

                }
            })
        }).start()
    }

    /**
     * Registers the WeChat, QQ and Weibo credentials, each using the same file provider authority.
     */
    private fun initShare(context: Context) {
        UMShareAPI.get(context)
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
        PlatformConfig.setWXFileProvider("com.evvino.yizhan.go.provider")
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        PlatformConfig.setQQFileProvider("com.evvino.yizhan.go.provider")
        PlatformConfig.setSinaWeibo(
            "YOUR_WEIBO_APP_KEY",
            "YOUR_WEIBO_APP_SECRET",
            "https://api.weibo.com/oauth2/default.html"
        )
        PlatformConfig.setSinaFileProvider("com.evvino.yizhan.go.provider")
        //友盟分享相关参数
        val umengShareConfig = UMShareConfig().apply {
            // Requires authorization when user info is fetched, and uses SSO for Weibo login.
            isNeedAuthOnGetUserInfo(true)
            setSinaAuthType(UMShareConfig.AUTH_TYPE_SSO)
        }

        UMShareAPI.get(context).shareConfig = umengShareConfig
    }

    private fun registerDeviceChannel(context: Context) {
        //注册小米推送
        MiPushRegistar.register(context, miId, miKey)
        //注册华为推送
        HuaWeiRegister.register(context.applicationContext as Application)
        //注册oppo推送
        OppoRegister.register(context, oppoKey, oppoSecret)

        // The Vivo registrar is given only the context, with no credentials.
        VivoRegister.register(context)

    }



    private fun isMainProcess(context: Context): Boolean {
        return UMUtils.isMainProgress(context)
    }
}
