/*
 * Plain mutable record, filled in when a move is made and read back to restore the position.
 */
package com.evvino.yizhan.go.chess.gamelogic;

/** What a move changed, so it can be taken back. */
public class UndoInfo {
    /** The piece the move took (the pawn, for an en-passant capture), 0 for none. */
    public int capturedPiece;
    public int castleMask;
    /** The en-passant square before the move, -1 for none. */
    public int epSquare;
    public int halfMoveClock;
}
