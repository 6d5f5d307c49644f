/*
 * Checked exception that FEN and PGN reading throw, carrying a message.
 */
package com.evvino.yizhan.go.chess.gamelogic;

/** Text that is no FEN or no game. */
public class ChessParseError extends Exception {
    public ChessParseError(String msg) {
        super(msg);
    }
}
