/*
 * A plain value of from square, to square and promotion piece code, compared field by field; its
 * text form feeds UCI commands.
 */
package com.evvino.yizhan.go.chess.gamelogic;

/** A move from one square to another; promoteTo is the piece code a pawn becomes, 0 for none. */
public class Move {
    public int from;
    public int to;
    public int promoteTo;

    public Move(int from, int to, int promoteTo) {
        this.from = from;
        this.to = to;
        this.promoteTo = promoteTo;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Move)) return false;
        Move m = (Move) o;
        return m.from == from && m.to == to && m.promoteTo == promoteTo;
    }

    @Override
    public int hashCode() {
        // from * 64 + to fits in 12 bits and promoteTo stays below 16, so different moves get
        // different hashes.
        return (from * 64 + to) * 16 + promoteTo;
    }

    /** Coordinate form, such as "e2e4" or "e7e8q". */
    @Override
    public String toString() {
        // A type of 2..5 (queen..knight) minus 2 indexes "qrbn"; a black queen, code 8, has type 2
        // and gives 'q'.
        return TextIO.squareToString(from) + TextIO.squareToString(to)
                + (promoteTo == 0 ? "" : String.valueOf("qrbn".charAt(Position.type(promoteTo) - 2)));
    }
}
