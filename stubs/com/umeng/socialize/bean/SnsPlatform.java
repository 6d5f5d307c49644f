// Stand-in for Umeng share's description of a platform.
package com.umeng.socialize.bean;

public class SnsPlatform {
    public SHARE_MEDIA mPlatform;
}
