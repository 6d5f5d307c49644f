/*
 * Converts between Position and FEN, and between Move and SAN or coordinate text. Piece codes
 * index PIECE_CHARS directly, so code 3 is 'R' and code 9 is 'r', and the same string both writes
 * and parses piece letters. moveToString and stringToMove both work from MoveGen's full legal move
 * list for the position, which is how they test legality, find SAN disambiguation and reject
 * ambiguous input. moveToString also plays and undoes the move on the given position to add check
 * signs.
 */
package com.evvino.yizhan.go.chess.gamelogic;

import java.util.ArrayList;

/** Moves and positions as text: FEN, SAN and coordinate moves. */
public class TextIO {
    public static final String START_FEN = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
    /**
     * Index 0 is a space for empty, so indexOf on a piece letter gives its code.
     */
    private static final String PIECE_CHARS = " KQRBNPkqrbnp";

    public static String squareToString(int sq) {
        // Square 28 gives "e4".
        return "" + (char) ('a' + Position.file(sq)) + (char) ('1' + Position.rank(sq));
    }

    /** The square named by text such as "e4", -1 if it names none. */
    public static int getSquare(String s) {
        if (s.length() != 2 || s.charAt(0) < 'a' || s.charAt(0) > 'h' || s.charAt(1) < '1' || s.charAt(1) > '8') {
            return -1;
        }
        // Example: "e4" gives 3 * 8 + 4 = 28.
        return (s.charAt(1) - '1') * 8 + (s.charAt(0) - 'a');
    }

    public static Position readFEN(String fen) throws ChessParseError {
        // Only the placement and side fields are required; castling, en passant and the counters
        // default to none, none, 0 and 1.
        String[] f = fen.trim().split("\\s+");
        Position pos = new Position();
        if (f.length < 2) throw new ChessParseError("Bad FEN: " + fen);
        // Placement starts at rank 8, file a; '/' moves down a rank and digits skip empty squares.
        int r = 7, c = 0;
        for (char ch : f[0].toCharArray()) {
            if (ch == '/') {
                r--;
                c = 0;
            } else if (ch >= '1' && ch <= '8') {
                c += ch - '0';
            } else {
                int p = PIECE_CHARS.indexOf(ch);
                // indexOf gives -1 for an unknown letter, and a piece past the eighth file or
                // below rank 1 is refused.
                if (p <= 0 || r < 0 || c > 7) throw new ChessParseError("Bad FEN: " + fen);
                pos.squares[r * 8 + c++] = p;
            }
            // A digit run that overshoots the rank is caught after the step.
            if (c > 8 || r < 0) throw new ChessParseError("Bad FEN: " + fen);
        }
        if (!f[1].equals("w") && !f[1].equals("b")) throw new ChessParseError("Bad FEN: " + fen);
        pos.whiteMove = f[1].equals("w");
        String castle = f.length > 2 ? f[2] : "-";
        for (int i = 0; i < 4; i++) {
            // The i-th letter of "KQkq" sets bit 1 << i, matching W_SHORT, W_LONG, B_SHORT and
            // B_LONG.
            if (castle.indexOf("KQkq".charAt(i)) >= 0) pos.castleMask |= 1 << i;
        }
        // An unreadable square gives -1, meaning no en-passant square.
        pos.epSquare = f.length > 3 && !f[3].equals("-") ? getSquare(f[3]) : -1;
        try {
            pos.halfMoveClock = f.length > 4 ? Integer.parseInt(f[4]) : 0;
            pos.fullMoveCounter = f.length > 5 ? Integer.parseInt(f[5]) : 1;
        } catch (NumberFormatException e) {
            throw new ChessParseError("Bad FEN: " + fen);
        }
        // Both kings must be present, because move generation and the check tests look them up.
        if (pos.kingSquare(true) < 0 || pos.kingSquare(false) < 0) throw new ChessParseError("No king: " + fen);
        return pos;
    }

    public static String toFEN(Position pos) {
        StringBuilder sb = new StringBuilder();
        for (int r = 7; r >= 0; r--) {
            int empty = 0;
            for (int c = 0; c < 8; c++) {
                int p = pos.squares[r * 8 + c];
                if (p == Position.EMPTY) {
                    empty++;
                    continue;
                }
                // A run of empty squares prints as a count, before the next piece or at the end of
                // the rank.
                if (empty > 0) sb.append(empty);
                empty = 0;
                sb.append(PIECE_CHARS.charAt(p));
            }
            if (empty > 0) sb.append(empty);
            if (r > 0) sb.append('/');
        }
        sb.append(pos.whiteMove ? " w " : " b ");
        String castle = "";
        for (int i = 0; i < 4; i++) {
            // Uses the same bit order as readFEN.
            if ((pos.castleMask & (1 << i)) != 0) castle += "KQkq".charAt(i);
        }
        sb.append(castle.isEmpty() ? "-" : castle).append(' ');
        sb.append(pos.epSquare < 0 ? "-" : squareToString(pos.epSquare));
        return sb.append(' ').append(pos.halfMoveClock).append(' ').append(pos.fullMoveCounter).toString();
    }

    /**
     * The move as text in SAN ("Nf3", "exd5", "O-O", "e8=Q+"); the callers pass coordinates false.
     * noCheck leaves out the check and mate signs. A move that is not legal gives "".
     */
    public static String moveToString(Position pos, Move move, boolean coordinates, boolean noCheck) {
        ArrayList<Move> legal = MoveGen.instance.legalMoves(pos);
        // A move not in the legal list gives "" instead of text.
        if (!legal.contains(move)) return "";
        int p = pos.squares[move.from];
        int t = Position.type(p);
        StringBuilder sb = new StringBuilder();
        if (t == Position.WKING && Math.abs(move.to - move.from) == 2) {
            sb.append(move.to > move.from ? "O-O" : "O-O-O");
        } else {
            boolean capture = pos.squares[move.to] != Position.EMPTY;
            if (t == Position.WPAWN) {
                // En passant captures onto an empty square, so the ep square counts as a capture;
                // pawn captures lead with the from file, as in "exd5".
                capture |= move.to == pos.epSquare;
                if (capture) sb.append((char) ('a' + Position.file(move.from)));
            } else {
                sb.append(PIECE_CHARS.charAt(t));
                boolean clash = false, fileClash = false, rankClash = false;
                for (Move m : legal) {
                    // Looks for other pieces with the same code that can legally reach the same
                    // square.
                    if (m.to != move.to || m.from == move.from || pos.squares[m.from] != p) continue;
                    clash = true;
                    fileClash |= Position.file(m.from) == Position.file(move.from);
                    rankClash |= Position.rank(m.from) == Position.rank(move.from);
                }
                // Adds the file when it tells the pieces apart, the rank when files clash, and
                // both when one rival shares the rank and another the file. Knights on b1 and f3
                // going to d2 give "Nbd2"; rooks on a1 and a5 going to a3 give "R1a3"; queens on
                // a1, a3 and c1 going to c3 give "Qa1c3".
                if (clash && (!fileClash || rankClash)) sb.append((char) ('a' + Position.file(move.from)));
                if (clash && fileClash) sb.append((char) ('1' + Position.rank(move.from)));
            }
            if (capture) sb.append('x');
            sb.append(squareToString(move.to));
            // Promotion adds '=' and the upper-case letter, as in "e8=Q".
            if (move.promoteTo != 0) sb.append('=').append(PIECE_CHARS.charAt(Position.type(move.promoteTo)));
        }
        if (!noCheck) {
            UndoInfo ui = new UndoInfo();
            pos.makeMove(move, ui);
            // In check with no legal reply is mate, '#'; otherwise the sign is '+'.
            if (MoveGen.inCheck(pos)) sb.append(MoveGen.instance.legalMoves(pos).isEmpty() ? '#' : '+');
            pos.unMakeMove(move, ui);
        }
        return sb.toString();
    }

    /**
     * Reads a move in SAN ("Nf3", "exd5", "O-O", "e8=Q") or coordinates ("g1f3", "e7e8q").
     * Returns null when the text is no legal move of the position, or could be more than one.
     */
    public static Move stringToMove(Position pos, String text, ArrayList<Move> moves) {
        if (text == null) return null;
        // Callers may pass the legal list to save generating it again.
        if (moves == null) moves = MoveGen.instance.legalMoves(pos);
        // Check, mate and annotation marks and "e.p." are dropped, so "exd6e.p.+" reads as "exd6".
        String s = text.trim().replaceAll("[+#!?]+$", "").replace("e.p.", "").trim();
        // Accepts O, 0 or o; three characters mean short castling, as in "O-O" or "0-0".
        if (s.matches("[0Oo]-[0Oo](-[0Oo])?")) {
            int kingFrom = pos.whiteMove ? 4 : 60;
            int kingTo = s.length() == 3 ? kingFrom + 2 : kingFrom - 2;
            Move castle = new Move(kingFrom, kingTo, 0);
            // The king must stand on its home square and the castling move must be legal.
            return pos.squares[kingFrom] == Position.make(Position.WKING, pos.whiteMove) && moves.contains(castle) ? castle : null;
        }
        Move found = null;
        if (s.matches("[a-h][1-8][a-h][1-8][qrbnQRBN]?")) {
            // The promotion letter's place in "qrbn" plus 2 is its type, so 'n' gives 5, a knight.
            int promo = s.length() == 5 ? Position.make("qrbn".indexOf(Character.toLowerCase(s.charAt(4))) + 2, pos.whiteMove) : 0;
            Move m = new Move(getSquare(s.substring(0, 2)), getSquare(s.substring(2, 4)), promo);
            // Coordinate text that is not a legal move falls through to the SAN reading.
            if (moves.contains(m)) return m;
        }
        // Piece letter, optional from-file and from-rank, optional x or -, the square, optional promotion.
        java.util.regex.Matcher mt = java.util.regex.Pattern
                .compile("([KQRBN]?)([a-h]?)([1-8]?)[x:-]?([a-h][1-8])(=?([QRBNqrbn]))?").matcher(s);
        if (!mt.matches()) return null;
        // No letter means a pawn; piece letters are upper case only, so a lower-case 'b' is read
        // as a file.
        int type = mt.group(1).isEmpty() ? Position.WPAWN : PIECE_CHARS.indexOf(mt.group(1));
        // The promotion piece takes the mover's colour, matching how MoveGen codes promotions.
        int promo = mt.group(6) == null ? 0 : Position.make(PIECE_CHARS.indexOf(mt.group(6).toUpperCase()), pos.whiteMove);
        int to = getSquare(mt.group(4));
        for (Move m : moves) {
            int from = m.from;
            // A pawn move to the last rank must name its promotion piece, because the legal list
            // holds only promoting moves there.
            if (m.to != to || Position.type(pos.squares[from]) != type || m.promoteTo != promo) continue;
            if (!mt.group(2).isEmpty() && Position.file(from) != mt.group(2).charAt(0) - 'a') continue;
            if (!mt.group(3).isEmpty() && Position.rank(from) != mt.group(3).charAt(0) - '1') continue;
            // A second match means the text is ambiguous, as "Nd2" is with knights on b1 and f3.
            if (found != null) return null;
            found = m;
        }
        return found;
    }
}
