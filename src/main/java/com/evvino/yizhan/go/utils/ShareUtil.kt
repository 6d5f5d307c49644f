/*
 * One lazily created ShareUtil holds a single listener used by every share. shareLink turns the
 * game's platform name into a SHARE_MEDIA through NativeModule_Login.Str2SHARE_MEDIA.
 * shareLinkWithoutDisplay then builds a UMWeb with the title and description and sends it. The
 * listener turns success, error and cancel into toasts.
 */
package com.evvino.yizhan.go.utils

import android.app.Activity

import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

import common.NativeModule_Login

/**
 * Shares a web link to one platform through Umeng share; the outcome is shown as a toast.
 */
class ShareUtil private constructor() {

    companion object {
        /**
         * by lazy builds the instance on the first getInstance call and, by default, synchronizes
         * that first creation.
         */
        private val shareUtil by lazy { ShareUtil() }

        fun getInstance(): ShareUtil = shareUtil
    }

    private val shareListener = object : UMShareListener {
        // The start of a share shows nothing; only the final outcome produces a toast.
        override fun onStart(platform: SHARE_MEDIA?) {
        }

        override fun onResult(platform: SHARE_MEDIA?) {
            MyToast.showMsg("分享成功")
        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            MyToast.showMsg("分享失败")
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
            MyToast.showMsg("分享已取消")
        }
    }

    /** Shares straight to [platform], without the share board. */
    fun shareLinkWithoutDisplay(activity: Activity, title: String?, url: String?, content: String?, platform: SHARE_MEDIA) {
        val web = UMWeb(url)
        web.setTitle(title)
        web.setDescription(content)
        // Each call builds a new ShareAction but reports to the same shareListener.
        ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(shareListener).share()
    }

    /** Shares to the platform named as the game names it ("WEIXIN", "QQ", "SINA", "NETFRIEND"). */
    fun shareLink(activity: Activity, title: String?, url: String?, content: String?, platform: String) {
        shareLinkWithoutDisplay(activity, title, url, content, NativeModule_Login.Str2SHARE_MEDIA(platform))
    }
}
