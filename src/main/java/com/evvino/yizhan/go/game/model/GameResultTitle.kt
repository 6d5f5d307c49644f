/*
 * Each constant names two outcomes and stores them as a comma-separated pair of -1, 0 or 1.
 */
package com.evvino.yizhan.go.game.model

enum class GameResultTitle(val result: String) {
    LOSE_LOSE("-1,-1"),
    LOSE_DRAW("-1,0"),
    LOSE_WIN("-1,1"),
    DRAW_LOSE("0,-1"),
    DRAW_DRAW("0,0"),
    DRAW_WIN("0,1"),
    WIN_LOSE("1,-1"),
    WIN_DRAW("1,0"),
    WIN_WIN("1,1")
}
