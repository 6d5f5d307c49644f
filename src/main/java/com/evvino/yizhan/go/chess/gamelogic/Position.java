/*
 * Holds the board as an array of piece codes plus the state FEN carries, and changes it in place
 * with makeMove and unMakeMove. makeMove saves in an UndoInfo what it overwrites. unMakeMove needs
 * that same UndoInfo and the same move, and moves are undone in the reverse order of play. Piece
 * codes 1..6 are white and 7..12 black in the same type order, so type and make convert between
 * them by six.
 */
package com.evvino.yizhan.go.chess.gamelogic;

/**
 * A chess position: 64 squares (a1 = 0, h8 = 63) holding piece codes, the side to move,
 * castling rights, the en-passant square and the move counters.
 */
public class Position {
    public static final int EMPTY = 0;
    public static final int WKING = 1, WQUEEN = 2, WROOK = 3, WBISHOP = 4, WKNIGHT = 5, WPAWN = 6;
    public static final int BKING = 7, BQUEEN = 8, BROOK = 9, BBISHOP = 10, BKNIGHT = 11, BPAWN = 12;

    /** Castling right bits. */
    public static final int W_SHORT = 1, W_LONG = 2, B_SHORT = 4, B_LONG = 8;

    public int[] squares = new int[64];
    public boolean whiteMove = true;
    public int castleMask = 0;
    /** Square a pawn may be taken on en passant, -1 for none. */
    public int epSquare = -1;
    public int halfMoveClock = 0;
    public int fullMoveCounter = 1;

    public Position() {
    }

    public Position(Position other) {
        // Copies the squares array, so changes to the copy leave other untouched.
        squares = other.squares.clone();
        whiteMove = other.whiteMove;
        castleMask = other.castleMask;
        epSquare = other.epSquare;
        halfMoveClock = other.halfMoveClock;
        fullMoveCounter = other.fullMoveCounter;
    }

    public static boolean isWhite(int piece) {
        return piece >= WKING && piece <= WPAWN;
    }

    /** The piece type 1..6 (king..pawn) of a piece code, 0 for empty. */
    public static int type(int piece) {
        // Example: BROOK, 9, gives (9 - 1) % 6 + 1 = 3, which is WROOK.
        return piece == EMPTY ? 0 : (piece - 1) % 6 + 1;
    }

    public static int make(int type, boolean white) {
        return white ? type : type + 6;
    }

    public static int file(int sq) {
        // e4 is 28: file 28 & 7 = 4, and rank 28 >> 3 = 3.
        return sq & 7;
    }

    public static int rank(int sq) {
        return sq >> 3;
    }

    public int kingSquare(boolean white) {
        int king = white ? WKING : BKING;
        for (int sq = 0; sq < 64; sq++) {
            if (squares[sq] == king) return sq;
        }
        // Gives -1 when that king is missing, and sqAttacked then reports the square as not
        // attacked.
        return -1;
    }

    /** Plays a move known to be pseudo-legal, saving in ui what unMakeMove needs. */
    public void makeMove(Move move, UndoInfo ui) {
        int from = move.from, to = move.to;
        int p = squares[from];
        int t = type(p);
        ui.capturedPiece = squares[to];
        ui.castleMask = castleMask;
        ui.epSquare = epSquare;
        ui.halfMoveClock = halfMoveClock;
        if (t == WPAWN && to == epSquare) {
            // The pawn taken en passant sits behind the target from the mover's view: white moving
            // to e6 (44) removes the pawn on e5 (36).
            int victim = to + (whiteMove ? -8 : 8);
            ui.capturedPiece = squares[victim];
            squares[victim] = EMPTY;
        }
        squares[to] = move.promoteTo != EMPTY ? move.promoteTo : p;
        squares[from] = EMPTY;
        if (t == WKING && Math.abs(to - from) == 2) {
            // Short castling to g1 (6) moves the rook from h1 (7) to f1 (5); long castling to c1
            // (2) moves it from a1 (0) to d1 (3).
            int rookFrom = to > from ? to + 1 : to - 2;
            int rookTo = to > from ? to - 1 : to + 1;
            squares[rookTo] = squares[rookFrom];
            squares[rookFrom] = EMPTY;
        }
        // Moving from or onto a king or rook home square drops the rights tied to that square, so
        // capturing a rook in its corner also ends that right.
        castleMask &= ~(rightsLost(from) | rightsLost(to));
        epSquare = -1;
        if (t == WPAWN && Math.abs(to - from) == 16) {
            int mid = (from + to) / 2;
            int enemyPawn = whiteMove ? BPAWN : WPAWN;
            // The en-passant square is set only when an enemy pawn stands beside the landing
            // square, so FEN and drawKey show it only when a capture could follow.
            if ((file(to) > 0 && squares[to - 1] == enemyPawn) || (file(to) < 7 && squares[to + 1] == enemyPawn)) {
                epSquare = mid;
            }
        }
        // Pawn moves and captures reset the clock; any other move adds one.
        halfMoveClock = (t == WPAWN || ui.capturedPiece != EMPTY) ? 0 : halfMoveClock + 1;
        if (!whiteMove) fullMoveCounter++;
        whiteMove = !whiteMove;
    }

    public void unMakeMove(Move move, UndoInfo ui) {
        whiteMove = !whiteMove;
        if (!whiteMove) fullMoveCounter--;
        int from = move.from, to = move.to;
        // A promoted piece turns back into a pawn of the mover's colour.
        int p = move.promoteTo != EMPTY ? make(WPAWN, whiteMove) : squares[to];
        squares[from] = p;
        squares[to] = ui.capturedPiece;
        // For en passant the target square was empty, and the captured pawn goes back behind it.
        if (type(p) == WPAWN && to == ui.epSquare) {
            squares[to] = EMPTY;
            squares[to + (whiteMove ? -8 : 8)] = ui.capturedPiece;
        }
        if (type(p) == WKING && Math.abs(to - from) == 2) {
            int rookFrom = to > from ? to + 1 : to - 2;
            int rookTo = to > from ? to - 1 : to + 1;
            squares[rookFrom] = squares[rookTo];
            squares[rookTo] = EMPTY;
        }
        castleMask = ui.castleMask;
        epSquare = ui.epSquare;
        halfMoveClock = ui.halfMoveClock;
    }

    /**
     * Squares 0, 7, 56 and 63 are rook corners, and 4 and 60 are king homes.
     */
    private static int rightsLost(int sq) {
        switch (sq) {
            case 0: return W_LONG;
            case 4: return W_SHORT | W_LONG;
            case 7: return W_SHORT;
            case 56: return B_LONG;
            case 60: return B_SHORT | B_LONG;
            case 63: return B_SHORT;
        }
        return 0;
    }

    /** What makes two positions the same for the repetition rule. */
    public String drawKey() {
        // Strips the two counters from the FEN, which leaves board, side, castling and en-passant
        // square.
        return TextIO.toFEN(this).replaceAll(" \\d+ \\d+$", "");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int r = 7; r >= 0; r--) {
            for (int f = 0; f < 8; f++) {
                // The piece code indexes the string, so 0 prints '.', 1 prints 'K' and 12 prints
                // 'p'.
                sb.append(".KQRBNPkqrbnp".charAt(squares[r * 8 + f]));
            }
            sb.append('\n');
        }
        return sb.append(TextIO.toFEN(this)).toString();
    }
}
