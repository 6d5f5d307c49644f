/*
 * Shares one ChessGame through the instance singleton, creating it on first get and letting
 * callers replace or clear it.
 */
package com.evvino.yizhan.go.game.model

import com.evvino.yizhan.go.chess.gamelogic.ChessGame

class GameProvider {
    private var chessGame: ChessGame? = null

    // Lazily creates the game on first access
    fun getChessGame(): ChessGame {
        if (chessGame == null) {
            chessGame = ChessGame()
        }
        return chessGame!!
    }

    /**
     * After passing null, the next getChessGame call creates a new ChessGame.
     */
    fun setChessGame(chessGame: ChessGame?) {
        this.chessGame = chessGame
    }

    companion object {
        val instance = GameProvider()
    }
}
