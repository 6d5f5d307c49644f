package common;

/**
 * 点击事件枚举
 */

public enum NativeMethodTypeByCHESS {
    /**
     * 开始新局
     */
    start,
    /**
     * 自动落棋
     */
    aiPlay,
    /**
     * 点击吞入
     */
    play,
    getCanMoves,
    /**
     * 发送pgn
     */
    getPgnMoves,
    /**
     * 撤回一步
     */
    undoMove,
    /**
     * 开启游戏
     */
    startPgn,
    /**
     * 处理远端传过来的数据
     */
    cmdMove,
    play2Cmd,
    /**
     * 清除当前一盘所有数据
     */
    exitGame
}
