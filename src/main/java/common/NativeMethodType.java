package common;

/**
 * 点击事件枚举
 */

public enum NativeMethodType {
    /**
     * 分公司点击
     */
    FGlocal,
    /**
     * 分公司赛事点击
     */
    FClocal,
    /**
     * 匹配详情弹窗展示
     */
    MatchDetail,
    /**
     * 呼叫电话
     */
    callPhone,
    /**
     * 剪贴板复制
     */
    copyText,
    changeLocationHref
}
