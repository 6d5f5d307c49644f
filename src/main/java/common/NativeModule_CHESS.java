/*
 * Connects a JavaScript front end to one shared chess game. ChessModuleDist decodes a JSON
 * message, reads its command and data, and sends it to a handler. Most handlers reply at once
 * through NativeModule.sendToJs, sending the command and a payload joined by "|". All handlers
 * share the static controller and its options, so every call acts on the same game until exitGame
 * rebuilds them. A start request and an engine-move request both park their reply in static
 * fields; startCallBack or aiMoveCallBack sends it later. Boards and moves go out as flat
 * ";"/","-separated text, with PGN escaped (quotes become "&", newlines become "#") and piece
 * codes renumbered.
 */
package common;

import android.util.Log;

import com.evvino.yizhan.go.bean.GamePlayer;
import com.evvino.yizhan.go.chess.engine.EngineOptions;
import com.evvino.yizhan.go.chess.gamelogic.ChessController;
import com.evvino.yizhan.go.chess.gamelogic.ChessGame;
import com.evvino.yizhan.go.chess.gamelogic.ChessGameState;
import com.evvino.yizhan.go.chess.gamelogic.ChessGameStatus;
import com.evvino.yizhan.go.chess.gamelogic.ChessLevel;
import com.evvino.yizhan.go.chess.gamelogic.ChessParseError;
import com.evvino.yizhan.go.chess.gamelogic.GameMode;
import com.evvino.yizhan.go.chess.gamelogic.GameTree;
import com.evvino.yizhan.go.chess.gamelogic.Move;
import com.evvino.yizhan.go.chess.gamelogic.MoveGen;
import com.evvino.yizhan.go.chess.gamelogic.Node;
import com.evvino.yizhan.go.chess.gamelogic.PGNOptions;
import com.evvino.yizhan.go.chess.gamelogic.PgnScreenText;
import com.evvino.yizhan.go.chess.gamelogic.TextIO;
import com.evvino.yizhan.go.chess.gamelogic.UndoInfo;
import com.evvino.yizhan.go.game.model.GameState;
import com.evvino.yizhan.go.go.bean.SColor;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeModule_CHESS {
    /**
     * Shared by every handler. ctrl is built from gameTextListener and pgnOptions, so exitGame
     * replaces all four together.
     */
    public static EngineOptions engineOptions = new EngineOptions(); 
    public static PGNOptions pgnOptions = new PGNOptions();  
    public static PgnScreenText gameTextListener = new PgnScreenText(pgnOptions);  
    public static ChessController ctrl = new ChessController(gameTextListener, pgnOptions);

    /**
     * needStart marks a start reply that is still owed. Once startCallBack has set engineStart,
     * later starts reply at once instead of waiting.
     */
    public static boolean needStart = false;
    public static boolean engineStart = false;
    /**
     * Reply target and command name saved by start, used when the deferred start reply is sent.
     */
    public static String startBackCmd = "";
    public static String startCmd = "";

    /**
     * Pending flag and saved reply target for aiPlay; aiMoveCallBack uses them once.
     */
    public static boolean needAiPlay = false;
    public static String aiBackCmd = "";
    public static String aiCmd = "";

    /**
     * The message must be JSON with the fields command and data, both read with getString; each
     * handler parses data again as JSON. Malformed JSON or a missing field is printed and dropped,
     * and JS gets no reply.
     */
    public static void ChessModuleDist(String backCmd, String message) {
        try {
            JSONObject sInfoJsonObj = new JSONObject(message);
            Log.d("JSBridge", "java: " + sInfoJsonObj.getString("command"));
            Log.d("JSBridge", "java: " + sInfoJsonObj.getString("data"));
            String command = sInfoJsonObj.getString("command");
            String data = sInfoJsonObj.getString("data");
            // The command must match an enum constant name exactly, including case. Enum valueOf
            // throws for any other name, and that command is ignored.
            NativeMethodTypeByCHESS methodType;
            try {
                methodType = NativeMethodTypeByCHESS.valueOf(command);
            } catch (IllegalArgumentException e) {
                methodType = null;
            }
            if (methodType == null) {
                return;
            }
            // exitGame sends no reply, and aiPlay replies only later, through aiMoveCallBack.
            switch (methodType) {
                case start:
                {
                    start(backCmd, command, data);
                }break;
                case aiPlay:
                {
                    aiPlay(backCmd, command);
                }break;
                case play:
                {
                    play(backCmd, command, data);
                }break;
                case getPgnMoves:
                {
                    getPgnMoves(backCmd, command, data);
                }break;
                case getCanMoves:
                {
                    getCanMoves(backCmd, command, data);
                }break;
                case undoMove:
                {
                    undoMove(backCmd, command);
                }break;
                case startPgn:
                {
                    startPgn(backCmd, command, data);
                }break;
                case cmdMove:
                {
                    cmdMove(backCmd, command, data);
                }break;
                case play2Cmd:
                {
                    play2Cmd(backCmd, command, data);
                }break;
                case exitGame :
                {
                    exitGame();
                }
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void start(String backCmd, String command, String data) {
        try {
            // Marked pending before setup; if setup throws, the catch below clears it again.
            needStart = true;
            startBackCmd = backCmd;
            startCmd = command;
            JSONObject jsonData = new JSONObject(data);
            Log.d("GNUTest Start", "level: " + jsonData.getInt("level"));
            Log.d("GNUTest Start", "playerColor: " + jsonData.getInt("playerColor"));
            Log.d("GNUTest Start", "pgn: " + jsonData.getString("pgn"));
            int playerColor = jsonData.getInt("playerColor");
            int level = jsonData.getInt("level");
            String pgn = jsonData.getString("pgn");
            initSetting();
            initAiGameInfo(level, playerColor, pgn);
            // After the engine has started once, no later start signal is awaited, so the reply
            // goes out now; false skips the needStart check.
            if (engineStart) {
                startCallBack(false);
            }
        } catch (JSONException | ChessParseError e) {
            e.printStackTrace();
            // A failed start owes no later reply; JS hears of the failure now.
            needStart = false;
            NativeModule.sendToJs(backCmd, 1, e.getMessage(), spellBackData("|", command, e.getMessage()), "nativeCallBack");
        }
    }

    public static void exitGame() {
        // Rebuilt in dependency order, because PgnScreenText and ChessController both take the new
        // pgnOptions. needStart, engineStart and the AI reply fields keep their values, so after a
        // first engine start a new start still replies immediately.
        engineOptions = null;
        pgnOptions = null;
        gameTextListener = null;
        ctrl = null;
        engineOptions = new EngineOptions();
        pgnOptions = new PGNOptions();
        gameTextListener = new PgnScreenText(pgnOptions);
        ctrl = new ChessController(gameTextListener, pgnOptions);
    }

    /**
     * Nothing is sent here. aiMoveCallBack sends the new board after the engine has moved, and
     * only while needAiPlay is still set.
     */
    public static void aiPlay(String backCmd, String command) {
        needAiPlay = true;
        aiBackCmd = backCmd;
        aiCmd = command;
        ctrl.updateComputeMove();
    }

    /**
     * from and to are square indexes passed straight into Move. promotionTo uses the front end's
     * piece numbering and is converted first. After makeHumanMove, the reply carries the full
     * state from createCallMove.
     */
    public static void play(String backCmd, String command, String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            Log.d("GNUTest play", "from: " + jsonData.getInt("from"));
            Log.d("GNUTest play", "to: " + jsonData.getInt("to"));
            Log.d("GNUTest play", "promotionTo: " + jsonData.getInt("promotionTo"));
            int fromIdx = jsonData.getInt("from");
            int toIdx = jsonData.getInt("to");
            int promoteTo = transTsPieceToPiece(jsonData.getInt("promotionTo"));
            ChessGame chessGame = ctrl.getChessGame();
            Move mv = new Move(fromIdx, toIdx, promoteTo);
            ctrl.makeHumanMove(mv);
            Log.d("ChessTest Play", chessGame.getTree().currentPos.toString());
            NativeModule.sendToJs(backCmd, 0, "", spellBackData("|", command, createCallMove()), "nativeCallBack");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies with the destination squares of the legal moves from point, comma-separated; moves
     * to 20 and 28 give "20,28". With no legal moves the list is empty, so the reply is just the
     * command followed by "|".
     */
    public static void getCanMoves(String backCmd, String command, String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            Log.d("GNUTest GetCanMoves", "point: " + jsonData.getInt("point"));
            int point = jsonData.getInt("point");
            ArrayList<Move> vm =  MoveGen.instance.legalMovesBySquare(ctrl.getChessGame().getTree().currentPos, point);
            String toIdx = "";
            for (int i = 0; i < vm.size(); i++) {
                Move mv = vm.get(i);
                toIdx += mv.to;
                if (i < vm.size()-1) {
                    toIdx += ",";
                }
            }
            NativeModule.sendToJs(backCmd, 0, "", spellBackData("|", command, toIdx), "nativeCallBack");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both node strings are built before the undo, while the current node and its parent are still
     * in place. Both take their check flag from the position as it stands before the undo. The
     * payload is forward$back$pgn, each node in the createPgnNodeStr format.
     */
    public static void undoMove(String backCmd, String command) {
        Node currentNode = ctrl.getChessGame().getTree().currentNode;
        String forwardNodeStr = createPgnNodeStr(currentNode);
        String backNodeStr = createPgnNodeStr(currentNode.getParent());
        ctrl.undoMoveNoUpdate();
        ctrl.removeSubTree();
        // The PGN is escaped for transport: quotes become "&" and newlines become "#", the reverse
        // of the decoding applied to incoming pgn.
        String currentPgnStr = ctrl.getPgn().replace("\"", "&").replace("\n", "#");
        Log.d("ChessTest Play", ctrl.getChessGame().getTree().currentPos.toString());
        NativeModule.sendToJs(backCmd, 0, "", spellBackData("|", command, spellBackData("$", forwardNodeStr, backNodeStr, currentPgnStr)), "nativeCallBack");
    }

    /**
     * An empty pgn keeps the current game; any other pgn replaces it. A parse error is printed and
     * no reply is sent.
     */
    public static void getPgnMoves(String backCmd, String command, String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            Log.d("GNUTest getPgnMoves", "pgn: " + jsonData.getString("pgn"));
            String pgn = jsonData.getString("pgn");
            if (!pgn.equals("")) {
                pgn = pgn.replace("#", "\n").replace("&", "\"");
                ctrl.setPgn(pgn);
            }
            String nodes = "";
            GameTree tree = ctrl.getChessGame().getTree();
            Node showNode = tree.rootNode;
            // Only the first child is followed at each step, so variations are never reported.
            // Each node with a move is written in the createPgnNodeStr format and joined to the
            // next with "&"; nodes without a move add nothing.
            while (showNode.getChildren().size() > 0) {//目前只支持单线pgn处理
                showNode = showNode.getChildren().get(0);
                if (showNode.move != null) {//周边节点不用管
                    nodes += createPgnNodeStr(showNode);
                    if (showNode.getChildren().size() > 0) {
                        nodes += "&";
                    }
                }
            }
            NativeModule.sendToJs(backCmd, 0, "", spellBackData("|", command, nodes), "nativeCallBack");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ChessParseError chessParseError) {
            chessParseError.printStackTrace();
        }
    }

    /**
     * Decodes the pgn the same way as getPgnMoves, but replies with the full createCallMove state
     * of the loaded game.
     */
    public static void startPgn(String backCmd, String command, String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            Log.d("GNUTest startPgn", "pgn: " + jsonData.getString("pgn"));
            String pgn = jsonData.getString("pgn");
            if (!pgn.equals("")) {
                pgn = pgn.replace("#", "\n").replace("&", "\"");
                ctrl.setPgn(pgn);
            }
            Log.d("ChessTest startPgn", ctrl.getChessGame().getTree().currentPos.toString());
            NativeModule.sendToJs(backCmd, 0, "", spellBackData("|", command, createCallMove()), "nativeCallBack");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ChessParseError chessParseError) {
            chessParseError.printStackTrace();
        }
    }

    public static void cmdMove(String backCmd, String command, String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            Log.d("GNUTest cmdMove", "cmd: " + jsonData.getString("cmd"));
            String cmd = jsonData.getString("cmd");
            ChessGame chessGame = ctrl.getChessGame();
            //文本输入
            Move move = TextIO.stringToMove(chessGame.getTree().currentPos, cmd, null);
            Log.d("ChessTest cmdMovebefore", chessGame.getTree().currentPos.toString());
            Log.d("ct test", "cmdMove:" + move);

            ctrl.makeHumanMove(move);
            Log.d("ChessTest cmdMoveafter", chessGame.getTree().currentPos.toString());
            NativeModule.sendToJs(backCmd, 0, "", spellBackData("|", command, createCallMove()), "nativeCallBack");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only turns a square-index move into move text for the current position; the game itself is
     * not changed. The two false flags go to TextIO.moveToString as they are.
     */
    public static void play2Cmd(String backCmd, String command, String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            Log.d("GNUTest play", "from: " + jsonData.getInt("from"));
            Log.d("GNUTest play", "to: " + jsonData.getInt("to"));
            Log.d("GNUTest play", "promotionTo: " + jsonData.getInt("promotionTo"));
            int fromIdx = jsonData.getInt("from");
            int toIdx = jsonData.getInt("to");
            int promoteTo = transTsPieceToPiece(jsonData.getInt("promotionTo"));
            ChessGame chessGame = ctrl.getChessGame();
            //文本输入
            Move move = new Move(fromIdx, toIdx, promoteTo);
            String moveStr = TextIO.moveToString(chessGame.getTree().currentPos, move, false, false);
            Log.d("ChessTest Play", chessGame.getTree().currentPos.toString());
            NativeModule.sendToJs(backCmd, 0, "", spellBackData("|", command, moveStr), "nativeCallBack");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With needCheckStart true it replies only when a start is pending, so each start gets at most
     * one answer. It sets engineStart so that later starts reply immediately.
     */
    public static void startCallBack(boolean needCheckStart) {
        if (needCheckStart) {
            if (!needStart) return;
        }
        needStart = false;
        engineStart = true;
        ChessGame chessGame = ctrl.getChessGame();
        String callMoves = createCallMove();
        String data = spellBackData("|", startCmd, callMoves);
        NativeModule.sendToJs(startBackCmd, 0, "", data, "nativeCallBack");
        Log.d("ChessTest Start", chessGame.getTree().currentPos.toString());
    }

    /**
     * Sends at most one reply per aiPlay; calls made while nothing is pending do nothing.
     */
    public static void aiMoveCallBack() {
        if (!needAiPlay) return;
        needAiPlay = false;
        ChessGame chessGame = ctrl.getChessGame();
        String callMoves = createCallMove();
        String data = spellBackData("|", aiCmd, callMoves);
        NativeModule.sendToJs(aiBackCmd, 0, "", data, "nativeCallBack");
        Log.d("ChessTest AIPlay", chessGame.getTree().currentPos.toString());
    }

    /**
     * Returns "" for null or for a node without a move. Otherwise the format is from,to;castle
     * rook;captured;ep pawn square;promotion;check. For example, a move from 12 to 28 with
     * captured and promotion code 0 gives "12,28;-1;16;-1;16;-1" when no check is found. The check
     * flag is read from tree.currentPos, not from the node's own position.
     */
    public static String createPgnNodeStr(Node node) {
        if (node == null) return "";
        String nodeStr = "";
        GameTree tree = ctrl.getChessGame().getTree();
        if (node.move != null) {
            UndoInfo ui = node.ui;
            Move m = node.move;
            boolean inCheckAfter = MoveGen.inCheck(tree.currentPos);
            nodeStr += (m != null ? m.from + "," + m.to + ";" : "-1;");//移动MoveStr
            nodeStr += calculateCastleMoveStr(node) + ";";//跟随移动str
            nodeStr += ui != null ? transPieceToTsPiece(ui.capturedPiece) + ";" : "-1;";//undoStr
            // The ep square is looked up only when something was captured; otherwise -1 is passed
            // and the field is "-1".
            nodeStr += ui != null ? calculatEpSquare(m.from, m.to, ui.capturedPiece != 0 ? ui.epSquare : -1) + ";" : "-1;";//enpass
            nodeStr += m != null ? transPieceToTsPiece(m.promoteTo) + ";" : "-1;";//promotion
            nodeStr += (inCheckAfter ? "1" : "-1");//将军
        }
        return nodeStr;
    }

    /**
     * Format is 64 piece codes joined by ",", then ";"-separated fields: node
     * index, move, castle rook move, captured, ep square, promotion, PGN, check flag, result. The
     * PGN, move and check flag are read before calculateResult, which can undo a move.
     */
    public static String createCallMove() {
        ChessGame chessGame = ctrl.getChessGame();
        int[] squares = chessGame.getTree().currentPos.squares;
        // Index of the current node, sent so the front end can place the state in its move list.
        int nodePointIndex = chessGame.getTree().currentNode.getIndex();
        UndoInfo ui = chessGame.getTree().currentNode.ui;//直接变化的内容，跟随移动，吃子
        Move move = chessGame.getTree().currentNode.move;
        String inPgnStr = ctrl.getPgn().replace("\"", "&").replace("\n", "#");
        boolean inCheckAfter = MoveGen.inCheck(chessGame.currPos());
        // For a game that is over in AI mode, this undoes the last move and marks the game OVER.
        String result = calculateResult();
        String callStr = "";
        // squares references the position's array, and this loop runs after calculateResult, so it
        // shows whatever that array holds afterwards.
        for (int i = 0; i < squares.length; i++) {
            callStr += transPieceToTsPiece(squares[i]);
            if (i != squares.length - 1) {
                callStr += ",";
            }
        }
        callStr += ";";
        callStr += nodePointIndex + ";";
        callStr += (move != null ? move.from + "," + move.to + ";" : "-1;");//移动MoveStr
        callStr += calculateCastleMoveStr(chessGame.getTree().currentNode) + ";";//跟随移动str
        callStr += ui != null ? transPieceToTsPiece(ui.capturedPiece) + ";" : "-1;";//undoStr
        callStr += ui != null ? calculatEpSquare(move.from, move.to, ui.capturedPiece != 0 ? ui.epSquare : -1) + ";" : "-1;";//enpass
        callStr += move != null ? transPieceToTsPiece(move.promoteTo) + ";" : "-1;";//promotion
        callStr += inPgnStr + ";";
        callStr += inCheckAfter ? "1;" : "-1;";
        callStr += result;
        return callStr;
    }

    //王车易位时返回车的起止格子 "from,to"，否则返回 -1
    public static String calculateCastleMoveStr(Node node) {
        // moveStr must be non-null, and move must be non-null whenever it matches a castle string.
        // King-side: a king landing on 6 gives rook "7,5", and on 62 gives "63,61". Queen-side: a
        // king landing on 2 gives "0,3", and on 58 gives "56,59".
        String moveStr = node.moveStr;
        if (moveStr.equals("O-O") || moveStr.equals("0-0") || moveStr.equals("o-o") || moveStr.equals("O-O+") || moveStr.equals("O-O#")) {
            return node.move.to + 1 + "," + (node.move.to - 1);
        } else if (moveStr.equals("O-O-O") || moveStr.equals("0-0-0") || moveStr.equals("o-o-o") || moveStr.equals("O-O-O+") || moveStr.equals("O-O-O#")) {
            return (node.move.to - 2) + "," + (node.move.to + 1);
        } else {
            return "-1";
        }
    }

    /**
     * Returns the square of the pawn removed by an en passant capture, one rank back from the
     * target toward the mover. From 36 to 43 with epSquare 43 gives 35. A move to a lower index
     * adds 8 instead: from 27 to 18 gives 26.
     */
    public static String calculatEpSquare(int from, int to, int epSquare) {
        if (epSquare == -1 || to != epSquare) return "-1";
        if (to > from) {
            return "" + (epSquare - 8);
        } else {
            return "" + (epSquare + 8);
        }
    }

    /**
     * Returns "-1" while the game is alive, and "-1" when it has ended outside AI mode. When an AI
     * game ends, it undoes the last move, sets OVER and maps the state. WHITE_MATE or RESIGN_BLACK
     * gives "1-0", BLACK_MATE or RESIGN_WHITE gives "0-1", stalemates and draws give "1/2-1/2",
     * and anything else gives "-1". After OVER is set, later calls return "-1".
     */
    public static String calculateResult() {
        ChessGame chessGame = ctrl.getChessGame();
        ChessGameStatus chessGameStatus = new ChessGameStatus();
        chessGameStatus.setState(chessGame.getGameState());
        if (chessGameStatus.getState() == ChessGameState.ALIVE) {
            return "-1";
        } else {
            if (chessGame.getCurrentGameState() == GameState.AI) {
                ctrl.undoMove();
                chessGame.setGameState(GameState.OVER);
                // The state was copied into chessGameStatus before the undo, so the undo cannot
                // change which result is reported.
                ChessGameState state = chessGameStatus.getState();
                if (state == ChessGameState.WHITE_MATE || state == ChessGameState.RESIGN_BLACK) {
                    return "1-0";
                } else if (state == ChessGameState.BLACK_MATE || state == ChessGameState.RESIGN_WHITE) {
                    return "0-1";
                } else if (state == ChessGameState.WHITE_STALEMATE  || state == ChessGameState.BLACK_STALEMATE ||
                        state == ChessGameState.DRAW_REP || state == ChessGameState.DRAW_50
                         || state == ChessGameState.DRAW_NO_MATE || state == ChessGameState.DRAW_AGREE) {
                    return "1/2-1/2";
                } else {
                    return "-1";
                }
            }
            return "-1";
        }
    }

    /**
     * Gives the controller a copy of engineOptions and enables variations, comments and NAGs for
     * viewing, import and export. Player actions and clock info are kept out of exported PGN, and
     * prefsChanged applies the new settings.
     */
    static public void initSetting() {
        ctrl.setEngineOptions(new EngineOptions(engineOptions), false);
        pgnOptions.view.variations = true;
        pgnOptions.view.comments = true;
        pgnOptions.view.nag = true;
        pgnOptions.view.headers = true;
        pgnOptions.imp.variations = true;
        pgnOptions.imp.comments = true;
        pgnOptions.imp.nag = true;
        pgnOptions.exp.variations = true;
        pgnOptions.exp.comments = true;
        pgnOptions.exp.nag = true;
        pgnOptions.exp.playerAction = false;
        pgnOptions.exp.clockInfo = false;
        ctrl.prefsChanged(false);
    }

    /**-----------------------------引擎处理------------------------------**/
    public static ChessLevel getChessLevel(int level) {
        // Levels 1, 2 and 3 pick the three strengths; any other value, including 0 or a negative
        // number, falls back to LEVEL_SIMPLE.
        switch (level) {
            case 1:
                return ChessLevel.LEVEL_SIMPLE;
            case 2:
                return ChessLevel.LEVEL_MIDDLE;
            case 3:
                return ChessLevel.LEVEL_SUPER;
        }
        return ChessLevel.LEVEL_SIMPLE;
    }

    //level//引擎水平
    //playerColor//玩家执子，1 为黑
    public static void initAiGameInfo(int level, int playerColor, String pgn) throws ChessParseError {
        // Game state, engine strength, players and mode are all set before newGame, which receives
        // the mode chosen here. Afterwards either the PGN is loaded or startGame runs on the fresh
        // game.
        ChessLevel chessLevel = getChessLevel(level);//引擎强度
        ChessGame chessGame = ctrl.getChessGame();
        chessGame.setGameState(GameState.AI);
        ctrl.setEngineStrength(ctrl.getEngine(), chessLevel.getChessLevel());//ai强度
        //用户数据
        GamePlayer player = new GamePlayer();
        player.setNickName("player");
        player.setAvatar("");
        player.setChessRank("");
        player.setPlayerId("");
        //引擎数据
        GamePlayer ai = new GamePlayer();
        ai.setNickName("ai");
        ai.setAvatar("");
        ai.setChessRank("");
        ai.setPlayerId("");
        //玩家执子
        SColor color = playerColor == 1 ? SColor.BLACK : SColor.WHITE;
        if (color == SColor.WHITE) {
            chessGame.setGameMode(new GameMode(1));
            chessGame.setWhitePlayer(player);
            chessGame.setBlackPlayer(ai);
        } else {
            chessGame.setGameMode(new GameMode(2));
            chessGame.setWhitePlayer(ai);
            chessGame.setBlackPlayer(player);
        }
        ctrl.newGame(chessGame.getGameMode());
        //构建pgn
        if (!pgn.equals("")) {
            // Decodes the transport escaping. setPgn may throw ChessParseError, which start
            // catches and reports to JS.
            pgn = pgn.replace("#", "\n").replace("&", "\"");
            ctrl.setPgn(pgn);
        } else {
            ctrl.startGame();
        }
    }



    /**
     * Joins the items with splitStr, so ("|", "play", "x") gives "play|x". While the result is
     * still empty, the next item replaces it without a separator, so leading empty items vanish:
     * ("|", "", "a") gives "a", yet ("|", "a", "", "b") gives "a||b". No items give "".
     */
    public static String spellBackData(String splitStr, String ... data) {
        String backData = "";
        for (String str : data) {
            if (backData.equals("")) {
                backData = str;
            } else {
                backData += splitStr + str;
            }
        }
        return backData;
    }


    /**
     * Maps 0 to 16, 1..6 in reverse order to 6..1, and 7..12 in reverse order to 14..9; any other
     * value passes through unchanged.
     */
    public static int transPieceToTsPiece(int piece) {
        switch (piece) {
            case 0:
                return 16;
            case 1:
                return 6;
            case 2:
                return 5;
            case 3:
                return 4;
            case 4:
                return 3;
            case 5:
                return 2;
            case 6:
                return 1;
            case 7:
                return 14;
            case 8:
                return 13;
            case 9:
                return 12;
            case 10:
                return 11;
            case 11:
                return 10;
            case 12:
                return 9;
        }
        return piece;
    }

    /**
     * Inverse of transPieceToTsPiece for codes 0..12; for example 14 maps to 7, and 7 maps back to
     * 14. Values without a case, such as 7, 8 or 15, are returned unchanged.
     */
    public static int transTsPieceToPiece(int piece) {
        switch (piece) {
            case 1:
                return 6;
            case 2:
                return 5;
            case 3:
                return 4;
            case 4:
                return 3;
            case 5:
                return 2;
            case 6:
                return 1;
            case 9:
                return 12;
            case 10:
                return 11;
            case 11:
                return 10;
            case 12:
                return 9;
            case 13:
                return 8;
            case 14:
                return 7;
            case 16:
                return 0;
        }
        return piece;
    }
}
