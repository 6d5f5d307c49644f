/*
 * Generates legal moves by first producing each piece's pseudo-legal moves, then playing each one
 * on the position and dropping those that leave the mover's king attacked. sqAttacked looks
 * outward from the target square along the same step tables the pieces move by, so it serves both
 * this legality test and castling. The shared instance holds no state. Methods change the passed
 * position only between a makeMove and its unMakeMove, so the position is back as given on return.
 */
package com.evvino.yizhan.go.chess.gamelogic;

import java.util.ArrayList;

/** Generates the moves of a position and tells whether squares are attacked. */
public class MoveGen {
    public static final MoveGen instance = new MoveGen();

    /** File and rank steps: the first four are straight, the last four diagonal. */
    private static final int[][] DIRS = {{1, 0}, {0, 1}, {-1, 0}, {0, -1}, {1, 1}, {-1, 1}, {-1, -1}, {1, -1}};
    /**
     * Knight jumps as file and rank steps.
     */
    private static final int[][] JUMPS = {{1, 2}, {2, 1}, {2, -1}, {1, -2}, {-1, -2}, {-2, -1}, {-2, 1}, {-1, 2}};

    /** The square reached from sq by the step, -1 off the board. */
    private static int step(int sq, int[] d, int n) {
        // Example: from g1 (6) the jump {-1, 2} gives file 5, rank 2, which is square 21, f3.
        int f = Position.file(sq) + d[0] * n, r = Position.rank(sq) + d[1] * n;
        return (f < 0 || f > 7 || r < 0 || r > 7) ? -1 : r * 8 + f;
    }

    public ArrayList<Move> legalMoves(Position pos) {
        ArrayList<Move> moves = new ArrayList<>();
        for (int sq = 0; sq < 64; sq++) {
            addLegal(pos, sq, moves);
        }
        return moves;
    }

    public ArrayList<Move> legalMovesBySquare(Position pos, int square) {
        ArrayList<Move> moves = new ArrayList<>();
        // Out-of-range squares give an empty list instead of an index error.
        if (square >= 0 && square < 64) addLegal(pos, square, moves);
        return moves;
    }

    private void addLegal(Position pos, int sq, ArrayList<Move> out) {
        int p = pos.squares[sq];
        // Empty squares and pieces of the side not to move give nothing.
        if (p == Position.EMPTY || Position.isWhite(p) != pos.whiteMove) return;
        ArrayList<Move> pseudo = new ArrayList<>();
        pieceMoves(pos, sq, p, pseudo);
        // One UndoInfo serves every trial, because each move is undone at once.
        UndoInfo ui = new UndoInfo();
        for (Move m : pseudo) {
            pos.makeMove(m, ui);
            // After makeMove the opponent is to move, so !pos.whiteMove names the mover's king and
            // pos.whiteMove the attacking side.
            boolean bad = sqAttacked(pos, pos.kingSquare(!pos.whiteMove), pos.whiteMove);
            pos.unMakeMove(m, ui);
            if (!bad) out.add(m);
        }
    }

    private void pieceMoves(Position pos, int sq, int p, ArrayList<Move> out) {
        boolean white = Position.isWhite(p);
        int t = Position.type(p);
        if (t == Position.WPAWN) {
            int fwd = white ? 1 : -1;
            int one = step(sq, new int[]{0, fwd}, 1);
            if (one >= 0 && pos.squares[one] == Position.EMPTY) {
                addPawnMove(sq, one, white, out);
                int two = step(sq, new int[]{0, fwd}, 2);
                // The double step needs the start rank and both squares empty; from rank 1 or 6 it
                // always stays on the board.
                if (Position.rank(sq) == (white ? 1 : 6) && pos.squares[two] == Position.EMPTY) {
                    out.add(new Move(sq, two, 0));
                }
            }
            for (int df = -1; df <= 1; df += 2) {
                int to = step(sq, new int[]{df, fwd}, 1);
                if (to < 0) continue;
                int q = pos.squares[to];
                // A capture needs an enemy piece, or the en-passant square, which is empty.
                if ((q != Position.EMPTY && Position.isWhite(q) != white) || to == pos.epSquare) {
                    addPawnMove(sq, to, white, out);
                }
            }
            return;
        }
        // Queen, rook and bishop slide; knight and king stop after one step.
        boolean slider = t == Position.WQUEEN || t == Position.WROOK || t == Position.WBISHOP;
        int[][] dirs = t == Position.WKNIGHT ? JUMPS : DIRS;
        for (int i = 0; i < 8; i++) {
            // Rooks skip the diagonal directions, and bishops skip the straight ones.
            if ((t == Position.WROOK && i >= 4) || (t == Position.WBISHOP && i < 4)) continue;
            for (int n = 1; n < 8; n++) {
                int to = step(sq, dirs[i], n);
                if (to < 0) break;
                int q = pos.squares[to];
                if (q == Position.EMPTY || Position.isWhite(q) != white) out.add(new Move(sq, to, 0));
                // A piece on the square ends the ray, after the capture is added if the piece is
                // an enemy.
                if (q != Position.EMPTY || !slider) break;
            }
        }
        if (t == Position.WKING) {
            int home = white ? 4 : 60;
            int shortBit = white ? Position.W_SHORT : Position.B_SHORT;
            int longBit = white ? Position.W_LONG : Position.B_LONG;
            int rook = Position.make(Position.WROOK, white);
            // No castling off the home square or out of check.
            if (sq != home || sqAttacked(pos, home, !white)) return;
            // Needs the right, the rook in its corner, empty squares between and an unattacked
            // square crossed; whether the king lands in check is left to the test in addLegal.
            if ((pos.castleMask & shortBit) != 0 && pos.squares[home + 3] == rook
                    && free(pos, home + 1, home + 2) && !sqAttacked(pos, home + 1, !white)) {
                out.add(new Move(home, home + 2, 0));
            }
            if ((pos.castleMask & longBit) != 0 && pos.squares[home - 4] == rook
                    && free(pos, home - 3, home - 1) && !sqAttacked(pos, home - 1, !white)) {
                out.add(new Move(home, home - 2, 0));
            }
        }
    }

    private static boolean free(Position pos, int a, int b) {
        for (int sq = a; sq <= b; sq++) {
            if (pos.squares[sq] != Position.EMPTY) return false;
        }
        return true;
    }

    private static void addPawnMove(int from, int to, boolean white, ArrayList<Move> out) {
        if (Position.rank(to) == 0 || Position.rank(to) == 7) {
            // A pawn reaching the last rank yields four moves, one per piece from queen to knight.
            for (int t = Position.WQUEEN; t <= Position.WKNIGHT; t++) {
                out.add(new Move(from, to, Position.make(t, white)));
            }
        } else {
            out.add(new Move(from, to, 0));
        }
    }

    /** True if the side to move is in check. */
    public static boolean inCheck(Position pos) {
        return sqAttacked(pos, pos.kingSquare(pos.whiteMove), !pos.whiteMove);
    }

    /** True if a piece of the given side attacks the square. */
    public static boolean sqAttacked(Position pos, int sq, boolean byWhite) {
        // A missing king, square -1, is never attacked.
        if (sq < 0) return false;
        for (int i = 0; i < 8; i++) {
            // Both tables have eight entries, so one loop checks a knight jump and a ray for each
            // index.
            int to = step(sq, JUMPS[i], 1);
            if (to >= 0 && pos.squares[to] == Position.make(Position.WKNIGHT, byWhite)) return true;
            for (int n = 1; n < 8; n++) {
                to = step(sq, DIRS[i], n);
                if (to < 0) break;
                int q = pos.squares[to];
                if (q == Position.EMPTY) continue;
                if (Position.isWhite(q) == byWhite) {
                    int t = Position.type(q);
                    // Only the first piece on a ray counts: a queen on any ray, a rook on straight
                    // rays, a bishop on diagonals, and a king or pawn only next to the square. A
                    // white pawn attacks upward, so it stands diagonally one rank below the
                    // square, which is a rank step of -1.
                    if (t == Position.WQUEEN || (t == Position.WROOK && i < 4) || (t == Position.WBISHOP && i >= 4)
                            || (n == 1 && t == Position.WKING)
                            || (n == 1 && t == Position.WPAWN && i >= 4 && DIRS[i][1] == (byWhite ? -1 : 1))) {
                        return true;
                    }
                }
                break;
            }
        }
        return false;
    }
}
