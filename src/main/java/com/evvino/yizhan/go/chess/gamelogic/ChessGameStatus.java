/*
 * A mutable holder for one ChessGameState, which starts at ALIVE until setState changes it.
 */
package com.evvino.yizhan.go.chess.gamelogic;

/** Holds a game's state as read at one moment. */
public class ChessGameStatus {
    private ChessGameState state = ChessGameState.ALIVE;

    public ChessGameState getState() {
        return state;
    }

    public void setState(ChessGameState state) {
        this.state = state;
    }
}
