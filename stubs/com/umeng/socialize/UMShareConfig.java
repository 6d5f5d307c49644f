// Stand-in for Umeng share's options.
package com.umeng.socialize;

public class UMShareConfig {
    public static final int AUTH_TYPE_SSO = 1;
    public boolean needAuthOnGetUserInfo;
    public int sinaAuthType;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }

    public UMShareConfig setSinaAuthType(int type) {
        sinaAuthType = type;
        return this;
    }
}
