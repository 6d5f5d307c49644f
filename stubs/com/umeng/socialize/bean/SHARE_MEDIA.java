// Stand-in for Umeng share's platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only four platforms here; Umeng's enum has more, such as QZONE.
     */
    QQ, WEIXIN, WEIXIN_CIRCLE, SINA;

    public SnsPlatform toSnsPlatform() {
        SnsPlatform p = new SnsPlatform();
        p.mPlatform = this;
        return p;
    }
}
