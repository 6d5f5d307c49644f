/*
 * Checks the chess rules directly on Position, MoveGen, TextIO, GameTree and ChessGame, without
 * the job layer. sans lists the legal moves from one square as SAN, in MoveGen's order. state
 * reads a PGN into a game and returns the game state at the node where reading stops. Squares are
 * numbered from a1 as 0 along each rank, so e1 is 4, g1 is 6 and e8 is 60.
 */
package com.evvino.yizhan.go.chess.gamelogic;

import static org.junit.Assert.*;

import java.util.ArrayList;
import org.junit.Test;

/** The rules the chess jobs rest on. */
public class ChessRulesTest {
    private static Position fen(String fen) throws ChessParseError {
        return TextIO.readFEN(fen);
    }

    private static String sans(Position p, int from) {
        StringBuilder sb = new StringBuilder();
        for (Move m : MoveGen.instance.legalMovesBySquare(p, from)) sb.append(TextIO.moveToString(p, m, false, false)).append(' ');
        return sb.toString().trim();
    }

    private static ChessGameState state(String pgn) throws ChessParseError {
        ChessGame g = new ChessGame();
        // readPgn leaves currentNode on the last main-line move, so the state is that of the final
        // position.
        g.setTree(GameTree.readPgn(pgn, new PGNOptions().imp));
        return g.getGameState();
    }

    @Test
    public void castling() throws Exception {
        Position p = fen("r3k2r/8/8/8/8/8/8/R3K2R w KQkq - 0 1");
        assertTrue(sans(p, 4).contains("O-O O-O-O"));
        UndoInfo ui = new UndoInfo();
        Move shortCastle = TextIO.stringToMove(p, "O-O", null);
        p.makeMove(shortCastle, ui);
        assertEquals(Position.WROOK, p.squares[5]);
        assertEquals(Position.WKING, p.squares[6]);
        // Castling clears both White rights, passes the move to Black and raises the half-move
        // clock to 1.
        assertEquals("r3k2r/8/8/8/8/8/8/R4RK1 b kq - 1 1", TextIO.toFEN(p));
        // "0-0-0" written with zeros is accepted for Black's long castle, e8 (60) to c8 (58).
        assertEquals(new Move(60, 58, 0), TextIO.stringToMove(p, "0-0-0", null));
        p.unMakeMove(shortCastle, ui);
        // unMakeMove with the same UndoInfo restores the rights and clocks as well as the squares.
        assertEquals("r3k2r/8/8/8/8/8/8/R3K2R w KQkq - 0 1", TextIO.toFEN(p));
        // Through an attacked square, out of check, and without the right: refused.
        assertEquals("Ke2 Kd1 Kd2 O-O-O", sans(fen("r3kr2/8/8/8/8/8/8/R3K2R w KQ - 0 1"), 4));
        assertFalse(sans(fen("4k3/8/8/8/8/8/8/R3K2R w - - 0 1"), 4).contains("O-O"));
        assertFalse(sans(fen("4k3/4r3/8/8/8/8/8/R3K2R w KQ - 0 1"), 4).contains("O-O"));
        // A knight on b1 blocks the long side, although the king never crosses b1.
        assertFalse(sans(fen("4k3/8/8/8/8/8/8/RN2K2R w KQ - 0 1"), 4).contains("O-O-O"));
    }

    @Test
    public void enPassantAndPromotion() throws Exception {
        Position p = fen("4k3/3p4/8/4P3/8/8/8/4K3 b - - 0 1");
        UndoInfo push = new UndoInfo();
        p.makeMove(new Move(51, 35, 0), push);
        // The double step sets the en passant square to d6, 43.
        assertEquals(43, p.epSquare);
        Move ep = TextIO.stringToMove(p, "exd6", null);
        assertEquals(new Move(36, 43, 0), ep);
        UndoInfo ui = new UndoInfo();
        p.makeMove(ep, ui);
        // The captured pawn is recorded although d6 was empty, and the pawn on d5 (35) is removed.
        assertEquals(Position.BPAWN, ui.capturedPiece);
        assertEquals(43, ui.epSquare);
        assertEquals(Position.EMPTY, p.squares[35]);
        p.unMakeMove(ep, ui);
        assertEquals("4k3/8/8/3pP3/8/8/8/4K3 w - d6 0 2", TextIO.toFEN(p));
        p.makeMove(new Move(4, 5, 0), ui);
        p.makeMove(new Move(60, 61, 0), ui);
        // The right lasts one move only: after two king moves exd6 no longer parses.
        assertNull(TextIO.stringToMove(p, "exd6", null));

        Position q = fen("3r2k1/4P3/8/8/8/8/8/4K3 w - - 0 1");
        // Queen and rook on e8 check the king on g8 along the rank; bishop and knight do not.
        assertEquals("e8=Q+ e8=R+ e8=B e8=N exd8=Q+ exd8=R+ exd8=B exd8=N", sans(q, 52));
        assertEquals(new Move(52, 59, Position.WKNIGHT), TextIO.stringToMove(q, "exd8N", null));
        assertEquals(new Move(52, 60, Position.WQUEEN), TextIO.stringToMove(q, "e7e8q", null));
        // A promotion written without a piece is refused.
        assertNull(TextIO.stringToMove(q, "e8", null));
    }

    @Test
    public void sanInAndOut() throws Exception {
        Position p = fen("6k1/8/8/8/8/Q7/8/Q1Q4K w - - 0 1");
        // Three queens reach b2. The one on a1 shares its file with a3 and its rank with c1, so it
        // needs the full square. The a3 queen is named by rank and the c1 queen by file.
        assertEquals("Qa1b2", TextIO.moveToString(p, new Move(0, 9, 0), false, false));
        assertEquals("Q3b2", TextIO.moveToString(p, new Move(16, 9, 0), false, false));
        assertEquals("Qcb2", TextIO.moveToString(p, new Move(2, 9, 0), false, false));
        // For c5 only the a3 and c1 queens compete, so the file alone suffices.
        assertEquals("Qac5", TextIO.moveToString(p, new Move(16, 34, 0), false, false));
        assertNull(TextIO.stringToMove(p, "Qb2", null));
        // An over-qualified move with x and + still parses, while the bare Qb2 is ambiguous and
        // gives null.
        assertEquals(new Move(0, 9, 0), TextIO.stringToMove(p, "Qa1xb2+", null));
        assertEquals(new Move(2, 9, 0), TextIO.stringToMove(p, "Qcb2", null));
        Position s = fen(TextIO.START_FEN);
        assertEquals(new Move(6, 21, 0), TextIO.stringToMove(s, "Nf3", null));
        assertEquals(new Move(6, 21, 0), TextIO.stringToMove(s, "g1f3", null));
        assertNull(TextIO.stringToMove(s, "Nf4", null));
        assertNull(TextIO.stringToMove(s, "e2e5", null));
        // An illegal move is written as an empty string.
        assertEquals("", TextIO.moveToString(s, new Move(12, 36, 0), false, false));
        assertEquals("Qxf7#", TextIO.moveToString(fen("r1bqkb1r/pppp1ppp/2n2n2/4p2Q/2B1P3/8/PPPP1PPP/RNB1K1NR w KQkq - 4 4"),
                new Move(39, 53, 0), false, false));
    }

    @Test
    public void endsOfGame() throws Exception {
        assertEquals(ChessGameState.ALIVE, state("1. e4 e5"));
        // Mates are named by the side that gives mate, stalemates by the side left without a move.
        assertEquals(ChessGameState.WHITE_MATE, state("1. e4 e5 2. Qh5 Nc6 3. Bc4 Nf6 4. Qxf7#"));
        assertEquals(ChessGameState.BLACK_MATE, state("1. f3 e5 2. g4 Qh4#"));
        assertTrue(MoveGen.inCheck(GameTree.readPgn("1. e4 f5 2. Qh5+", new PGNOptions().imp).currentPos));
        assertEquals(ChessGameState.BLACK_STALEMATE, state("[FEN \"k7/8/1Q6/8/8/8/8/4K3 b - - 0 1\"] *"));
        assertEquals(ChessGameState.WHITE_STALEMATE, state("[FEN \"7k/8/8/8/8/8/5q2/7K w - - 0 1\"] *"));
        String shuffle = "1. Nf3 Nf6 2. Ng1 Ng8 3. Nf3 Nf6 4. Ng1";
        assertEquals(ChessGameState.ALIVE, state(shuffle));
        // The start position now occurs a third time: at the outset, after 2... Ng8 and after 4...
        // Ng8.
        assertEquals(ChessGameState.DRAW_REP, state(shuffle + " Ng8"));
        assertEquals(ChessGameState.ALIVE, state("[FEN \"4k3/8/8/8/8/8/4P3/R3K3 w - - 98 80\"] 80. Ra2"));
        // The half-move clock goes from 98 to 100 after Kd7; e4 resets it and the game is alive
        // again.
        assertEquals(ChessGameState.DRAW_50, state("[FEN \"4k3/8/8/8/8/8/4P3/R3K3 w - - 98 80\"] 80. Ra2 Kd7"));
        assertEquals(ChessGameState.ALIVE, state("[FEN \"4k3/8/8/8/8/8/4P3/R3K3 w - - 98 80\"] 80. Ra2 Kd7 81. e4"));
        assertEquals(ChessGameState.DRAW_NO_MATE, state("[FEN \"4k3/8/8/8/8/8/8/2B1K3 w - - 0 1\"] *"));
        // c8 and d1 both have an odd file-plus-rank sum, so the bishops share a colour and mate is
        // impossible. b8 and d1 differ, so that position stays alive, as do two knights.
        assertEquals(ChessGameState.DRAW_NO_MATE, state("[FEN \"2b1k3/8/8/8/8/8/8/3BK3 w - - 0 1\"] *"));
        assertEquals(ChessGameState.ALIVE, state("[FEN \"1b2k3/8/8/8/8/8/8/3BK3 w - - 0 1\"] *"));
        assertEquals(ChessGameState.ALIVE, state("[FEN \"4k3/8/8/8/8/8/8/1NN1K3 w - - 0 1\"] *"));
    }

    @Test
    public void pgnWithVariationsCommentsAndNags() throws Exception {
        String in = "[Event \"Club \\\"A\\\"\"]\n[White \"W\"]\n[Result \"*\"]\n{Start} 1. e4 $1 {best} e5!? "
                + "(1... c5 {Sicilian} 2. Nf3 (2. c3) d6 ; line comment\n) (1... e6) 2. Nf3 *";
        GameTree t = GameTree.readPgn(in, new PGNOptions().imp);
        // Reading stops on the last main-line move, Nf3, which has index 3.
        assertEquals(3, t.currentNode.getIndex());
        assertEquals("Nf3", t.currentNode.moveStr);
        String out = t.toPgn(new PGNOptions().exp, "*");
        assertTrue(out.startsWith("[Event \"Club \\\"A\\\"\"]\n[Site \"?\"]\n[Date \""));
        // Export adds Site, Date and Black and writes !? as $5. It turns the ; comment into braces
        // and numbers a Black move that follows a comment or variation.
        assertTrue(out.contains("[White \"W\"]\n[Black \"?\"]\n[Result \"*\"]\n\n{Start} 1. e4 $1 {best} 1... e5 $5 "
                + "(1... c5 {Sicilian} 2. Nf3 (2. c3) 2... d6 {line comment}) (1... e6) 2. Nf3 *\n"));
        // Exported text reads back to the same text.
        assertEquals(out, GameTree.readPgn(out, new PGNOptions().imp).toPgn(new PGNOptions().exp, "*"));
        PGNOptions plain = new PGNOptions();
        plain.imp.variations = plain.imp.comments = plain.imp.nag = false;
        // With the import options off, variations, comments and NAGs are dropped while reading.
        assertTrue(GameTree.readPgn(in, plain.imp).toPgn(plain.exp, "*").endsWith("\n\n1. e4 e5 2. Nf3 *\n"));
        plain.exp.variations = plain.exp.comments = plain.exp.nag = false;
        // Turning the export options off gives the same plain text from the full tree.
        assertTrue(t.toPgn(plain.exp, "*").endsWith("\n\n1. e4 e5 2. Nf3 *\n"));
        // Each input fails in its own way: no moves, an illegal second e4, a comment alone, an
        // unmatched bracket, an unclosed tag, and a variation with no move before it.
        for (String bad : new String[]{"hello", "1. e4 e4", "{only words}", "1. e4 )", "[Event \"x\"", "(1. e4)"}) {
            try {
                GameTree.readPgn(bad, new PGNOptions().imp);
                fail(bad);
            } catch (ChessParseError expected) {
            }
        }
    }
}
