/*
 * Tells a normal game from a live one; AbstractGame.liveGame checks for TAG_LIVE.
 */
package com.evvino.yizhan.go.game.model

enum class GameTag(val value: Int, val desc: String) {
    //正常对局
    TAG_GAME(0, "对局"),

    //直播
    TAG_LIVE(1, "直播")
}
