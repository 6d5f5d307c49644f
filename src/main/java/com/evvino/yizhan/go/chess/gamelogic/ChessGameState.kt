package com.evvino.yizhan.go.chess.gamelogic

/**
 * 游戏状态枚举类
 */
enum class ChessGameState {
    /**
     * Every value except ALIVE marks a finished game, whether won or drawn.
     */
    ALIVE, // 游戏进行中
    WHITE_MATE,
    BLACK_MATE,
    WHITE_STALEMATE, // 白方被困毙，和棋
    BLACK_STALEMATE, // 黑方被困毙，和棋
    DRAW_REP, // 重复局面和棋
    DRAW_50, // 50步和棋
    DRAW_NO_MATE, // 双方无将杀能力和棋
    DRAW_AGREE, // 同意和棋
    RESIGN_WHITE, // 白方认输，黑方获胜
    RESIGN_BLACK // 黑方认输，白方获胜
}
