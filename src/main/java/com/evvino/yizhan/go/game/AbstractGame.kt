/*
 * Holds the shared state of one Go game or live broadcast: ids, players, game info, the appeal
 * choice, a GameStatus holding server and client board states, and a live state. Each setter first
 * records the previous value, returns if nothing changed, and otherwise stores the new value and
 * then tells the optional listener the old and new values. Subclasses supply currentBlack.
 */
package com.evvino.yizhan.go.game

import com.evvino.yizhan.go.bean.GameBaseInfo
import com.evvino.yizhan.go.bean.GamePlayer
import com.evvino.yizhan.go.game.event.IGameStatusListener
import com.evvino.yizhan.go.game.model.ClientGameState
import com.evvino.yizhan.go.game.model.GameState
import com.evvino.yizhan.go.game.model.GameStatus
import com.evvino.yizhan.go.game.model.GameTag
import com.evvino.yizhan.go.game.model.LiveState

abstract class AbstractGame {
    /**
     * 游戏唯一id
     */
    var gameId: String? = null

    /**
     * 房间（直播间）ID
     */
    var roomCode: String? = null

    /**
     * 黑棋玩家信息
     */
    var blackPlayer: GamePlayer? = null

    /**
     * 白棋玩家信息
     */
    var whitePlayer: GamePlayer? = null

    /**
     * 棋盘状态
     */
    val gameStatus = GameStatus()
    /**
     * Reads through gameStatus, so a change made by setGameState shows here at once.
     */
    val currentGameState: GameState
        get() = gameStatus.gameState
    val clientGameState: ClientGameState
        get() = gameStatus.clientGameState

    /**
     * 当前直播状态
     */
    var currentLiveState: LiveState = LiveState.STATE_PREVIEW

    /**
     * 游戏类型：对局或直播
     */
    var gameTag = GameTag.TAG_GAME

    /**
     * These start out equal to the initial values, and every setter call overwrites them, even one
     * that changes nothing, so after a repeated value they equal the current value.
     */
    var oldGameState = gameStatus.gameState
    var oldClientGameState = gameStatus.clientGameState
    var oldLiveState = currentLiveState

    /**
     * 游戏信息
     */
    var gameInfo: GameBaseInfo? = null

    /**
     * 是否申诉, null-未操作，false-不申诉，true-申诉
     */
    var appeal: Boolean? = null

    /**
     * When this is null, the setters still store the new state, but no callback runs.
     */
    var eventListener: IGameStatusListener? = null

    /**
     * 是否是直播对局
     */
    val liveGame: Boolean
        get() = gameTag == GameTag.TAG_LIVE

    /**
     * For example, going from STATE_PREVIEW to STATE_LIVE calls onLiveStateChange(STATE_PREVIEW,
     * STATE_LIVE), while a second call with STATE_LIVE returns without a callback.
     */
    fun setLiveState(liveState: LiveState) {
        oldLiveState = currentLiveState
        if (oldLiveState == liveState) {
            return
        }
        currentLiveState = liveState
        // The callback runs after the field is updated, so a listener reading this object sees the
        // new state.
        eventListener?.onLiveStateChange(oldLiveState, liveState)
    }

    fun setGameState(gameState: GameState) {
        oldGameState = gameStatus.gameState
        if (oldGameState == gameState) {
            return
        }
        gameStatus.gameState = gameState
        eventListener?.onGameStateChange(oldGameState, gameState)
    }

    fun setClientGameState(clientGameState: ClientGameState) {
        oldClientGameState = gameStatus.clientGameState
        if (oldClientGameState == clientGameState) {
            return
        }
        gameStatus.clientGameState = clientGameState
        eventListener?.onClientGameStateChange(oldClientGameState, clientGameState)
    }


    abstract fun currentBlack(): Boolean
}
