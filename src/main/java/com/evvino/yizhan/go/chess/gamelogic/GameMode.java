/*
 * Maps a mode number to the player's side: only PLAYER_WHITE makes the player white, and the
 * engine moves whenever the other side is to move.
 */
package com.evvino.yizhan.go.chess.gamelogic;

/** Which side the player has against the engine. */
public class GameMode {
    public static final int PLAYER_WHITE = 1;

    private final int modeNr;

    public GameMode(int modeNr) {
        this.modeNr = modeNr;
    }

    public boolean playerWhite() {
        return modeNr == PLAYER_WHITE;
    }

    /** True when the engine plays the side to move. */
    public boolean engineToMove(boolean whiteMove) {
        return whiteMove != playerWhite();
    }
}
