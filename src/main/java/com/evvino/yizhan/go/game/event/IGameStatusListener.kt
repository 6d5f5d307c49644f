/*
 * Callbacks that AbstractGame calls only when one of its three states really changes, with the
 * previous value first and the new value second.
 */
package com.evvino.yizhan.go.game.event

import com.evvino.yizhan.go.game.model.ClientGameState
import com.evvino.yizhan.go.game.model.GameState
import com.evvino.yizhan.go.game.model.LiveState

interface IGameStatusListener {
    fun onGameStateChange(oldStatus: GameState, newStatus: GameState)
    fun onClientGameStateChange(oldStatus: ClientGameState, newStatus: ClientGameState)
    fun onLiveStateChange(oldState: LiveState, newState: LiveState)
}
