/*
 * Sends chess jobs to NativeModule the way the game does, wrapped in an FClocal envelope, and
 * reads each reply back from the lines sent to the game. A reply's data has the form "cmd|fields",
 * with fields split on ";". The board is 64 comma-separated values indexed by square, where a1 is
 * 0, b1 is 1 and e4 is 3*8+4 = 28. Moves go in as square numbers and come back as "from,to".
 * freshGame ends the previous game before every test, so each test first loads a position with
 * start or startPgn.
 */
package com.evvino.yizhan.go.chess;

import static org.junit.Assert.*;

import com.evvino.yizhan.go.chess.gamelogic.Move;
import com.evvino.yizhan.go.chess.gamelogic.MoveGen;
import com.evvino.yizhan.go.chess.gamelogic.TextIO;
import common.NativeModule;
import common.NativeModule_CHESS;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import testsupport.AppTestBase;

/** The chess jobs as the game sends them through NativeModule.JSSendToNative (FClocal). */
public class ChessJobsTest extends AppTestBase {
    /**
     * The start position as the replies encode it, a1 first; the four middle ranks all read 16,
     * the value an emptied square also shows after a capture.
     */
    private static final String START_BOARD = "4,2,3,5,6,3,2,4,1,1,1,1,1,1,1,1,"
            + "16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,"
            + "9,9,9,9,9,9,9,9,12,10,11,13,14,11,10,12";

    @Before
    public void freshGame() {
        NativeModule_CHESS.exitGame();
        // Clearing engineStart makes the first start of each test wait for the engine again, which
        // the first test relies on.
        NativeModule_CHESS.engineStart = false;
    }

    private static void send(String cmd, String data) throws Exception {
        JSONObject inner = new JSONObject().put("command", cmd).put("data", data);
        // The inner command and data are serialised to a string that becomes the outer envelope's
        // data.
        NativeModule.JSSendToNative(new JSONObject().put("command", "FClocal").put("data", inner.toString()).toString());
    }

    /** The payloads of the replies to cmd so far (after "cmd|"). */
    private List<String> replies(String cmd) {
        List<String> out = new ArrayList<>();
        for (String line : js("RunJS NativeModule.sendToJS('")) {
            // Takes the text between "('" and the last "')" and undoes doubled backslashes so the
            // JSON parser sees single escapes.
            String text = line.substring(line.indexOf("('") + 2, line.lastIndexOf("')")).replace("\\\\", "\\");
            String data;
            try {
                data = new JSONObject(text).getJSONObject("data").getString("data");
            } catch (JSONException e) {
                // Lines that are not JSON with a data.data string are other traffic and are
                // skipped.
                continue;
            }
            // Example: for cmd "play", "play|a;b" yields "a;b", while "playX|..." does not match
            // because of the bar.
            if (data.startsWith(cmd + "|")) out.add(data.substring(cmd.length() + 1));
        }
        return out;
    }

    /** Sends the job and waits for its reply, split into its fields. */
    private String[] ask(String cmd, String data) throws Exception {
        // Counting first makes get(n) the reply to this job rather than to an earlier job of the
        // same command.
        int n = replies(cmd).size();
        send(cmd, data);
        waitFor(() -> replies(cmd).size() > n, 20000);
        // String.split drops trailing empty fields, but an empty reply still yields one empty
        // field.
        return replies(cmd).get(n).split(";");
    }

    private String[] start(int level, int color, String pgn) throws Exception {
        return ask("start", new JSONObject().put("level", level).put("playerColor", color)
                .put("pgn", pgn.replace("\"", "&").replace("\n", "#")).toString());
    }

    private static String move(int from, int to, int promotionTo) throws Exception {
        return new JSONObject().put("from", from).put("to", to).put("promotionTo", promotionTo).toString();
    }

    private static String cmd(String cmd) throws Exception {
        return new JSONObject().put("cmd", cmd).toString();
    }

    private static String pgn(String pgn) throws Exception {
        return new JSONObject().put("pgn", pgn.replace("\"", "&").replace("\n", "#")).toString();
    }

    @Test
    public void startAtEachLevelAndColourWaitsForTheEngine() throws Exception {
        send("start", new JSONObject().put("level", 1).put("playerColor", 0).put("pgn", "").toString());
        // With the engine not yet started, the first start is not answered at once; ask then waits
        // up to 20 s.
        assertTrue(replies("start").isEmpty());
        for (int level = 1; level <= 3; level++) {
            for (int color = 0; color <= 1; color++) {
                String[] f = start(level, color, "");
                assertEquals(START_BOARD, f[0]);
                // Field 1 counts half-moves: 0 here and 2 after "1. e4 e5". Field 2 is the last
                // move, e7 to e5 being 6*8+4 = 52 to 4*8+4 = 36.
                assertEquals("0", f[1]);
                assertTrue(f[7].contains(color == 0 ? "[White &player&]#[Black &ai&]" : "[White &ai&]#[Black &player&]"));
                f = start(level, color, "1. e4 e5 {open}");
                assertEquals("2", f[1]);
                assertEquals("52,36", f[2]);
                assertTrue(f[7].contains("1. e4 e5 {open} *"));
            }
        }
    }

    @Test
    public void aiPlayAnswersWithALegalMoveInTheLevelsTime() throws Exception {
        start(1, 1, "");
        long t0 = System.currentTimeMillis();
        String[] f = ask("aiPlay", "");
        // At level 1 the engine takes at least 900 ms.
        assertTrue(System.currentTimeMillis() - t0 >= 900);
        assertEquals("1", f[1]);
        String[] ft = f[2].split(",");
        // Colour 1 gives the engine White, so its reply is the first half-move and must be legal
        // from the start FEN.
        Move m = new Move(Integer.parseInt(ft[0]), Integer.parseInt(ft[1]), 0);
        assertTrue(MoveGen.instance.legalMoves(TextIO.readFEN(TextIO.START_FEN)).contains(m));
    }

    @Test
    public void playLegalIllegalPromotionAndEnPassant() throws Exception {
        start(1, 0, "");
        String[] f = ask("play", move(12, 28, 16));
        assertEquals("1", f[1]);
        assertEquals("12,28", f[2]);
        // The player is White and Black is to move, so g1-f3 is refused: the board and the count
        // come back unchanged.
        String[] g = ask("play", move(6, 21, 16));
        assertEquals(f[0], g[0]);
        assertEquals("1", g[1]);
        f = start(1, 0, "[FEN \"4k3/1P6/8/8/8/8/8/4K3 w - - 0 1\"] *");
        // b7 is 6*8+1 = 49 and b8 is 57; promotionTo 5 puts 5 on b8 and into field 6.
        f = ask("play", move(49, 57, 5));
        assertEquals("5", f[0].split(",")[57]);
        assertEquals("5", f[6]);
        assertEquals("1", f[8]);
        String epGame = "1. b3 a6 2. Ba3 a5 3. e4 a4 4. e5 d5";
        start(1, 0, epGame);
        // A bishop going a3-d6 reaches the en passant square but removes nothing, so field 5 is
        // -1.
        f = ask("play", move(16, 43, 16));
        assertEquals("-1", f[5]);
        start(1, 0, epGame);
        f = ask("play", move(36, 43, 16));
        // exd6 takes the pawn on d5 (square 35), which field 5 names and the board now shows as
        // 16.
        assertEquals("9", f[4]);
        assertEquals("35", f[5]);
        assertEquals("16", f[0].split(",")[35]);
    }

    @Test
    public void getCanMovesListsTargetSquares() throws Exception {
        start(1, 0, "");
        assertEquals("20,28", ask("getCanMoves", "{\"point\":12}")[0]);
        assertEquals("23,21", ask("getCanMoves", "{\"point\":6}")[0]);
        // e5 (square 36) is empty, so the target list is empty.
        assertEquals("", ask("getCanMoves", "{\"point\":36}")[0]);
    }

    @Test
    public void getPgnMovesAndStartPgnLoadTheMainLine() throws Exception {
        start(1, 0, "");
        String nodes = String.join(";", ask("getPgnMoves", pgn("1. e4 d5 (1... e5) 2. exd5 $1")));
        // Nodes are joined with & and have six fields each, main line only: the variation 1... e5
        // is left out. The capture exd5 carries 9 in its third field.
        assertEquals("12,28;-1;16;-1;16;-1&51,35;-1;16;-1;16;-1&28,35;-1;9;-1;16;-1", nodes);
        // An empty pgn returns the game already loaded rather than an empty one.
        assertEquals(nodes, String.join(";", ask("getPgnMoves", pgn(""))));
        String[] f = ask("startPgn", pgn("[White \"A\"]\n1. e4 e5 2. Nf3 *"));
        assertEquals("3", f[1]);
        assertEquals("2", f[0].split(",")[21]);
        send("startPgn", pgn("no game here"));
        // The bad PGN is sent without waiting; whichever reply ask reads, it must equal the last
        // good load, so the bad text left the game unchanged.
        assertEquals(String.join(";", f), String.join(";", ask("startPgn", pgn(""))));
        // Castling written with zeros: king g1, rook f1; both sides long: kings c1 and c8, rooks d1 and d8.
        f = ask("startPgn", pgn("1. e4 e5 2. Nf3 Nc6 3. Bc4 Bc5 4. 0-0 Nf6"));
        assertEquals("8", f[1]);
        assertTrue(f[0].startsWith("4,2,3,5,16,4,6,16,"));
        f = ask("startPgn", pgn("1. d4 d5 2. Nc3 Nc6 3. Bf4 Bf5 4. Qd2 Qd7 5. 0-0-0 0-0-0"));
        assertEquals("10", f[1]);
        assertTrue(f[0].startsWith("16,16,6,4,16,3,2,4,") && f[0].endsWith(",16,16,14,12,16,11,10,12"));
    }

    @Test
    public void undoMoveDropsTheUndoneLine() throws Exception {
        start(1, 0, "");
        ask("play", move(12, 28, 16));
        // The reply's parts are separated by $, so its ;-fields are joined back first: the
        // remaining nodes, an empty part, and the PGN.
        String[] f = String.join(";", ask("undoMove", "")).split("\\$");
        assertEquals("12,28;-1;16;-1;16;-1", f[0]);
        assertEquals("", f[1]);
        assertTrue(f[2].endsWith("]##*#"));
        f = ask("play", move(11, 27, 16));
        // The undone e4 is gone from the PGN and is not kept as a variation once d4 is played.
        assertTrue(f[7].endsWith("]##1. d4 *#"));
    }

    @Test
    public void cmdMoveAndPlay2Cmd() throws Exception {
        start(1, 0, "");
        assertEquals("Nf3", ask("play2Cmd", move(6, 21, 16))[0]);
        // play2Cmd only names a move: g1-g3 is no knight move and gives "". The board stays
        // untouched, since the next cmdMove still counts just one half-move.
        assertEquals("", ask("play2Cmd", move(6, 22, 16))[0]);
        String[] f = ask("cmdMove", cmd("Nf3"));
        assertEquals("1", f[1]);
        assertEquals("6,21", f[2]);
        f = ask("cmdMove", cmd("e7e5"));
        assertEquals("52,36", f[2]);
        // Text that is no move is ignored and the count stays at 2.
        assertEquals("2", ask("cmdMove", cmd("castle please"))[1]);
        for (String c : new String[]{"e4", "Nc6", "Bc4", "Bc5"}) ask("cmdMove", cmd(c));
        f = ask("cmdMove", cmd("O-O"));
        assertEquals("4,6", f[2]);
        // Field 3 is the rook's part of castling, h1 (7) to f1 (5).
        assertEquals("7,5", f[3]);
    }

    @Test
    public void exitGameStartsAFreshGame() throws Exception {
        start(1, 0, "1. e4 e5");
        send("exitGame", "");
        String[] f = ask("startPgn", pgn(""));
        // After exitGame an empty pgn starts a fresh game, not the one just ended.
        assertEquals("0", f[1]);
        assertEquals(START_BOARD, f[0]);
    }

    @Test
    public void endOfGameAgainstTheEngineGivesTheResult() throws Exception {
        start(1, 0, "1. e4 e5 2. Qh5 Nc6 3. Bc4 Nf6");
        // h5 is 39 and f7 is 53; the mate sets field 8 to 1 and field 9 to the result.
        String[] f = ask("play", move(39, 53, 16));
        assertEquals("1", f[8]);
        assertEquals("1-0", f[9]);
        start(1, 1, "1. f3 e5 2. g4");
        assertEquals("0-1", ask("cmdMove", cmd("Qh4#"))[9]);
        start(1, 0, "[FEN \"k7/8/8/2Q5/8/8/8/4K3 w - - 0 1\"] *");
        // Qb6 leaves the black king on a8 without a move, and stalemate is reported as a draw.
        assertEquals("1/2-1/2", ask("cmdMove", cmd("Qb6"))[9]);
        start(1, 0, "[FEN \"4k3/8/8/8/8/8/3p4/2B1K3 w - - 0 1\"] *");
        // King and bishop against a lone king is reported as a draw.
        assertEquals("1/2-1/2", ask("cmdMove", cmd("Bxd2"))[9]);
    }
}
