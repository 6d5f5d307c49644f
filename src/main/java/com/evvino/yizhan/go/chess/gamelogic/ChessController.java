/*
 * The game itself lives in GameProvider's shared instance, and every method reaches it through
 * getChessGame; the controller keeps only its options, the engine strength and searchNode. newGame
 * resets that game and starts the shared engine. updateComputeMove asks the engine for a move and
 * plays it on the main thread if the game is still where it was.
 */
package com.evvino.yizhan.go.chess.gamelogic;

import com.evvino.yizhan.go.application.MainApplication;
import com.evvino.yizhan.go.chess.engine.EngineOptions;
import com.evvino.yizhan.go.chess.engine.EngineRunner;
import com.evvino.yizhan.go.chess.engine.EngineUtil;
import com.evvino.yizhan.go.game.model.GameProvider;
import com.evvino.yizhan.go.game.model.GameState;

/** Plays the game between the player and the engine: moves, undo, PGN and engine requests. */
public class ChessController {
    /** One engine process serves every controller. */
    private static final EngineRunner engine = new EngineRunner();

    private final PGNOptions pgnOptions;
    private EngineOptions engineOptions = new EngineOptions();
    private int strength = 1000;
    /** The node the engine is thinking about, null when it is not. */
    private Node searchNode;

    /** A new controller starts from a fresh game. */
    public ChessController(PgnScreenText gameTextListener, PGNOptions pgnOptions) {
        this.pgnOptions = pgnOptions;
        GameProvider.Companion.getInstance().setChessGame(null);
    }

    public ChessGame getChessGame() {
        return GameProvider.Companion.getInstance().getChessGame();
    }

    /** Resets the game in place for the given mode and gets the engine ready. */
    public void newGame(GameMode gameMode) {
        ChessGame game = getChessGame();
        game.setGameMode(gameMode);
        game.newGame();
        // Clearing searchNode lets updateComputeMove ask again. A reply still on its way is
        // dropped, because game.newGame gives the game a new tree.
        searchNode = null;
        engine.start(MainApplication.appContext, engineOptions);
    }

    public void startGame() {
    }

    /** Plays the move if it is legal; a promotion may name the piece in either colour. */
    public void makeHumanMove(Move m) {
        if (m == null) return;
        GameTree tree = getChessGame().getTree();
        // Only moves from m.from are searched, and a move that matches none of them is ignored
        // without notice.
        for (Move legal : MoveGen.instance.legalMovesBySquare(tree.currentPos, m.from)) {
            if (legal.to == m.to && Position.type(legal.promoteTo) == Position.type(m.promoteTo)) {
                tree.addMove(legal);
                return;
            }
        }
    }

    public void undoMove() {
        undoMoveNoUpdate();
    }

    public void undoMoveNoUpdate() {
        getChessGame().getTree().goBack();
    }

    /** Drops the line the last undo stepped back from. */
    public void removeSubTree() {
        getChessGame().getTree().removeSubTree();
    }

    public String getPgn() {
        ChessGame game = getChessGame();
        return game.getTree().toPgn(pgnOptions.exp, game.getResult());
    }

    /** Reads a game as PGNOptions.imp says and stands at the end of its main line. */
    public void setPgn(String pgn) throws ChessParseError {
        GameTree tree = GameTree.readPgn(pgn, pgnOptions.imp);
        getChessGame().setTree(tree);
        searchNode = null;
    }

    /** The options the engine is started and asked with from now on. */
    public void setEngineOptions(EngineOptions options, boolean restart) {
        // Takes effect with the next start or search; a changed hashMB is resent by
        // EngineRunner.search.
        engineOptions = options;
    }

    /** PGN options have changed. */
    public void prefsChanged(boolean restart) {
    }

    public String getEngine() {
        return EngineUtil.internalStockFishName();
    }

    /** strength in per mille: 1000 is the engine at full strength. */
    public void setEngineStrength(String engineName, int strength) {
        this.strength = strength;
    }

    /** Asks the engine for its move when the game is against it and it has the move. */
    public void updateComputeMove() {
        ChessGame game = getChessGame();
        GameTree tree = game.getTree();
        Node node = tree.currentNode;
        if (game.getCurrentGameState() != GameState.AI || !game.getGameMode().engineToMove(tree.currentPos.whiteMove)
                || game.getGameState() != ChessGameState.ALIVE || searchNode == node) {
            return;
        }
        // The think time defaults to LEVEL_SIMPLE and is replaced by that of the level whose
        // getChessLevel equals strength.
        int time = ChessLevel.LEVEL_SIMPLE.getTime();
        for (ChessLevel level : ChessLevel.values()) {
            if (level.getChessLevel() == strength) time = level.getTime();
        }
        searchNode = node;
        // Skill is scaled from per mille to the engine's 0..20 range: 1000 gives 20, 500 gives 10,
        // and anything under 50 gives 0 by integer division.
        engine.search(MainApplication.appContext, engineOptions, strength * 20 / 1000, time, tree.uciPosition(), best -> {
            if (searchNode == node) searchNode = null;
            // A reply for a replaced game or a moved position is discarded. Returning false keeps
            // the game from being told about a move.
            if (getChessGame().getTree() != tree || tree.currentNode != node) return false;
            Move m = TextIO.stringToMove(tree.currentPos, best, null);
            // A move text that does not parse in the current position is dropped the same way.
            if (m == null) return false;
            tree.addMove(m);
            return true;
        });
    }
}
