/*
 * A serializable pair of server and client board states; a constructor that omits the server state
 * uses EMPTY, and one that omits the client state uses DEFAULT.
 */
package com.evvino.yizhan.go.game.model

import java.io.Serializable

class GameStatus : Serializable {
    var gameState: GameState
    var clientGameState: ClientGameState

    constructor() {
        gameState = GameState.EMPTY
        clientGameState = ClientGameState.DEFAULT
    }

    constructor(clientGameState: ClientGameState) {
        gameState = GameState.EMPTY
        this.clientGameState = clientGameState
    }

    constructor(gameState: GameState, clientGameState: ClientGameState) {
        this.gameState = gameState
        this.clientGameState = clientGameState
    }
}
