/*
 * Client-side board modes, each with a label and an integer code; the codes are not in declaration
 * order.
 */
package com.evvino.yizhan.go.game.model

/**
 * 客户端游戏状态
 */
enum class ClientGameState(val des: String, val code: Int) {
    /**
     * The client state that GameStatus gets when no client state is passed.
     */
    DEFAULT("未设置", 0),
    WATCH("观战", 110),
    TRY("试下", 111),
    CHESSBOOK_EDIT("打谱", 112),
    CHESSBOOK_LOOK("棋谱查看", 114),
    TRY_CHESSBOOK_LOOK("试下棋谱查看", 115),
    WAIT_REP("等待服务端响应", 116),
    WAIT_MOVE("等待对方落子", 118),
    SET_SKIN("皮肤设置", 117);
}
