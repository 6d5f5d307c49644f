/*
 * Server board states, each with a label and an integer code that is not sequential.
 */
package com.evvino.yizhan.go.game.model

/**
 * 服务端棋盘状态
 */
enum class GameState(val des: String, val code: Int) {
    EMPTY("空闲", 0),
    IN_GAME("游戏中", 2),
    OVER("结束", 8),
    STOP("封盘", 9),
    DELETE("回收", 4),
    AI("AI对局", 113),
}
