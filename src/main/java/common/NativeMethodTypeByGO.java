package common;

/**
 * 点击事件枚举
 */

public enum NativeMethodTypeByGO {
    /**
     * 开始新局
     */
    start,
    /**
     * 自动落子
     */
    aiPlay,
    /**
     * 点击吞入
     */
    play,
    /**
     * 计算形势
     */
    influence,
    finalScore,
    /**
     * 退出新局
     */
    endGame,
    writeSgf,
    loadSgf,
}
