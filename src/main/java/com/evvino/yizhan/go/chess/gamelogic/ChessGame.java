/*
 * The constructor and newGame build a fresh GameTree from the start position and copy the players'
 * names into its tags. getGameState works out the outcome from the current position and tree each
 * time it is asked, and getResult maps that outcome onto PGN notation.
 */
package com.evvino.yizhan.go.chess.gamelogic;

import com.evvino.yizhan.go.game.AbstractGame;

/** A chess game: its move tree, which side the player has, and how the game stands. */
public class ChessGame extends AbstractGame {
    private GameTree tree;
    private GameMode gameMode = new GameMode(GameMode.PLAYER_WHITE);

    public ChessGame() {
        newGame();
    }

    /** Starts again from the initial position, keeping state, players and mode. */
    public void newGame() {
        try {
            // A parse failure here would mean START_FEN itself is unreadable, so it is rethrown
            // unchecked.
            tree = new GameTree(TextIO.readFEN(TextIO.START_FEN));
        } catch (ChessParseError e) {
            throw new IllegalStateException(e);
        }
        if (getWhitePlayer() != null) tree.tags.put("White", getWhitePlayer().getNickName());
        if (getBlackPlayer() != null) tree.tags.put("Black", getBlackPlayer().getNickName());
    }

    public GameTree getTree() {
        return tree;
    }

    public void setTree(GameTree tree) {
        this.tree = tree;
    }

    public Position currPos() {
        return tree.currentPos;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    @Override
    public boolean currentBlack() {
        return !currPos().whiteMove;
    }

    /** How the game stands in the current position. */
    public ChessGameState getGameState() {
        Position pos = currPos();
        if (MoveGen.instance.legalMoves(pos).isEmpty()) {
            // With no legal moves while in check, the side to move is mated, so white to move
            // gives BLACK_MATE.
            if (MoveGen.inCheck(pos)) return pos.whiteMove ? ChessGameState.BLACK_MATE : ChessGameState.WHITE_MATE;
            return pos.whiteMove ? ChessGameState.WHITE_STALEMATE : ChessGameState.BLACK_STALEMATE;
        }
        // Mate and stalemate are checked first, so a mate on a third repetition still counts as
        // mate.
        if (tree.repetitionCount() >= 3) return ChessGameState.DRAW_REP;
        // 100 half-moves without a capture or pawn move is the fifty-move rule.
        if (pos.halfMoveClock >= 100) return ChessGameState.DRAW_50;
        if (noMatingMaterial(pos)) return ChessGameState.DRAW_NO_MATE;
        return ChessGameState.ALIVE;
    }

    /** The result as PGN writes it; "*" (or the result read with the game) while it goes on. */
    public String getResult() {
        switch (getGameState()) {
            case ALIVE: return tree.tags.get("Result");
            case WHITE_MATE: case RESIGN_BLACK: return "1-0";
            case BLACK_MATE: case RESIGN_WHITE: return "0-1";
            default: return "1/2-1/2";
        }
    }

    /** Neither side can mate: kings with at most one minor piece, or bishops all on one colour. */
    private static boolean noMatingMaterial(Position pos) {
        int minors = 0, knights = 0, bishopColours = 0;
        for (int sq = 0; sq < 64; sq++) {
            int t = Position.type(pos.squares[sq]);
            if (t == Position.WQUEEN || t == Position.WROOK || t == Position.WPAWN) return false;
            if (t == Position.WKNIGHT) knights++;
            // Each bishop sets bit 1 or bit 2 by its square colour. Bishops on c1 (2+0, even) and
            // f1 (5+0, odd) make 3, meaning both colours.
            if (t == Position.WBISHOP) bishopColours |= 1 << ((Position.file(sq) + Position.rank(sq)) & 1);
            if (t == Position.WKNIGHT || t == Position.WBISHOP) minors++;
        }
        // King and knight against king gives minors 1, so true. Bishops all on one square colour
        // give bishopColours 1 or 2, so true. Two knights give false.
        return minors <= 1 || (knights == 0 && bishopColours != 3);
    }
}
