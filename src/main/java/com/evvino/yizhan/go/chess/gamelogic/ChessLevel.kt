/*
 * Three difficulty levels, each pairing a time value, level number and label.
 */
package com.evvino.yizhan.go.chess.gamelogic

enum class ChessLevel(val time: Int, val chessLevel: Int, val desc:String) {
    LEVEL_SIMPLE(1000, 600, "简单"),
    LEVEL_MIDDLE(5000, 800, "中级"),
    LEVEL_SUPER(5000,1000, "特级大师")

}
