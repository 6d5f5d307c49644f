/*
 * Exercises the Go module through the same JSON bridge the game uses. Each job is wrapped as an
 * "FGlocal" command and passed to NativeModule.JSSendToNative, and the reply is read back from the
 * newest line that js() captured. go() unwraps that reply, start() and play() build on go(), and
 * the tests then query the engine directly with GnuGo.playGTP to check the board, komi, handicap,
 * colour to move, territory, score and SGF save and load. The engine is reached only through
 * static calls, so each game test begins with start() to set up its own board.
 */
package common;

import static org.junit.Assert.*;

import com.evvino.yizhan.go.go.gnugo.GnuGo;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import testsupport.AppTestBase;

public class GoGameTest extends AppTestBase {
    /**
     * A reply arrives as one JS call line; go() takes the JSON between this prefix and the last
     * two characters, the closing quote and parenthesis.
     */
    private static final String PREFIX = "RunJS NativeModule.sendToJS('";

    /** Sends one Go job as the game does; the reply's data object, or null when none came. */
    private JSONObject go(String command, String data) throws Exception {
        // Counting lines first lets go() tell a reply from silence: influence, writeSgf and
        // endGame add no line, and go() then returns null.
        int before = js().size();
        NativeModule.JSSendToNative(new JSONObject().put("command", "FGlocal").put("data",
                new JSONObject().put("command", command).put("data", data).toString()).toString());
        List<String> lines = js();
        if (lines.size() == before) {
            return null;
        }
        // Only the newest line is parsed, so the job's reply must be the last line captured.
        String line = lines.get(lines.size() - 1);
        assertTrue(line, line.startsWith(PREFIX));
        // For example, "RunJS NativeModule.sendToJS('{...}')" leaves "{...}" to parse.
        JSONObject reply = new JSONObject(line.substring(PREFIX.length(), line.length() - 2));
        assertEquals("nativeCallBack", reply.getString("command"));
        // The reply echoes the outer module name, FGlocal, as its backCommand.
        assertEquals("FGlocal", reply.getJSONObject("data").getString("backCommand"));
        return reply.getJSONObject("data");
    }

    /**
     * The level is always sent as 1; the result is "start|" followed by the board string.
     */
    private String start(int size, double komi, int handicap) throws Exception {
        return go("start", "{\"boardsize\":" + size + ",\"level\":1,\"komi\":" + komi
                + ",\"handicap\":" + handicap + "}").getString("data");
    }

    private String[] play(int color, int x, int y) throws Exception {
        JSONObject reply = go("play", "{\"color\":" + color + ",\"x\":" + x + ",\"y\":" + y + "}");
        assertEquals(0, reply.getInt("errorCode"));
        // A play reply's data reads "play|x,y,board,territory"; the part after the bar is split,
        // giving row, column, board and territory in that order.
        return reply.getString("data").split("\\|")[1].split(",");
    }

    @Test
    public void startSetsSizeKomiAndHandicap() throws Exception {
        // A 19 by 19 board gives 19 * 19 = 361 characters.
        String board = start(19, 6.5, 2).substring("start|".length());
        assertEquals(361, board.length());
        // Handicap stones D4 (column 3, row 15) and Q16 (column 15, row 3), column by column.
        assertEquals('2', board.charAt(3 * 19 + 15));
        // 15 * 19 + 3 = 288 for Q16, next to 3 * 19 + 15 = 72 for D4.
        assertEquals('2', board.charAt(15 * 19 + 3));
        // Exactly two non-zero points remain, so no stone besides the two handicap stones was
        // placed.
        assertEquals(2, board.replace("0", "").length());
        // get_komi answers "= 6.5"; substring(1) and trim() drop the "=" and the space.
        assertEquals("6.5", GnuGo.playGTP("get_komi").substring(1).trim());
        // With the handicap stones down, colour 1 is to move.
        assertEquals(1, GnuGo.getCurrentColor());

        // A second start replaces the game: a 9 by 9 board with 81 empty points.
        assertEquals("start|" + "0".repeat(81), start(9, 0.5, 0));
        assertEquals("= 9", GnuGo.playGTP("query_boardsize"));
        assertEquals("0.5", GnuGo.playGTP("get_komi").substring(1).trim());
    }

    @Test
    public void playPutsStoneAndOccupiedPointAnswersCode1() throws Exception {
        start(9, 6.5, 0);
        // The game's x is the row from the top, y the column: row 2, column G is G7.
        String[] reply = play(2, 2, 6);
        assertEquals("2", reply[0]);
        assertEquals("6", reply[1]);
        assertEquals("= G7", GnuGo.playGTP("list_stones black"));
        // getRealBoardDatas gives the board column by column: index y * size + x.
        assertEquals('2', reply[2].charAt(6 * 9 + 2));
        assertEquals(1, reply[2].replace("0", "").length());
        // Territory is always 81 characters, each 0, 1 or 2.
        assertTrue(reply[3].matches("[012]{81}"));

        // White asks for the point Black already holds.
        JSONObject taken = go("play", "{\"color\":1,\"x\":2,\"y\":6}");
        assertEquals(1, taken.getInt("errorCode"));
        assertEquals("不可以在该位置下棋", taken.getString("errorMessage"));
        assertEquals("play|不可以在该位置下棋", taken.getString("data"));
        // The refused move left no white stone on the board.
        assertEquals("= ", GnuGo.playGTP("list_stones white"));
    }

    @Test
    public void aiPlayAnswersEngineMoveWithBoardAndTerritory() throws Exception {
        start(9, 6.5, 0);
        play(2, 4, 4);
        // The engine picks White's move; the reply has the same four fields as a play reply.
        JSONObject reply = go("aiPlay", "{\"color\":1}");
        String[] parts = reply.getString("data").split("\\|");
        assertEquals("aiPlay", parts[0]);
        String[] move = parts[1].split(",");
        int x = Integer.parseInt(move[0]);
        int y = Integer.parseInt(move[1]);
        // The engine's vertex becomes x = row from the top, y = column.
        assertEquals("= white " + GnuGo.locationToBuffer(
                new com.evvino.yizhan.go.go.logic.Point(y, x), 9), GnuGo.playGTP("last_move"));
        // White's stone shows as '1' at y * 9 + x, and Black's earlier stone at 4 * 9 + 4 = 40
        // stays '2'.
        assertEquals('1', move[2].charAt(y * 9 + x));
        assertEquals('2', move[2].charAt(4 * 9 + 4));
        assertTrue(move[3].matches("[012]{81}"));
        // Once White has moved, Black, colour 2, is to move.
        assertEquals(2, GnuGo.getCurrentColor());
    }

    @Test
    public void settledBoardGivesPassTerritoryAndFinalScore() throws Exception {
        // A komi of 0.5 keeps the final score from being a tie.
        start(9, 0.5, 0);
        // Black fills the board but for two eyes, A1 and C1: White has no legal point.
        for (int row = 0; row < 9; row++) {
            for (int column = 0; column < 9; column++) {
                if (!(row == 8 && (column == 0 || column == 2))) {
                    // GTP column letters skip I, and loop row 0 is board row 9. The stones go
                    // straight to the engine, not through the bridge.
                    GnuGo.playGTP("play black " + "ABCDEFGHJ".charAt(column) + (9 - row));
                }
            }
        }
        // White has no legal point, so the engine passes, and the reply gives -1,-1 as its
        // position.
        String[] reply = go("aiPlay", "{\"color\":1}").getString("data").split("\\|")[1].split(",");
        assertEquals("-1", reply[0]);
        assertEquals("-1", reply[1]);
        // 81 points less the two eyes leaves 79 black stones.
        assertEquals(79, reply[2].replace("0", "").length());
        // Territory, like the board, goes column by column: A1 at 0 * 9 + 8, C1 at 2 * 9 + 8.
        assertEquals(8, reply[3].indexOf('2'));
        // A1 is at 0 * 9 + 8 = 8, and C1 is at 2 * 9 + 8 = 26.
        assertEquals(26, reply[3].lastIndexOf('2'));
        // Only the two eyes count as territory, and both are Black's.
        assertEquals(2, reply[3].replace("0", "").length());

        String[] score = go("finalScore", "{}").getString("data").split("\\|")[1].split(",");
        // This fits two points of black territory less 0.5 komi, which gives B+1.5.
        assertEquals("B+1.5", score[0]);
        // finalScore sends back the same board and territory strings that aiPlay gave.
        assertEquals(reply[2], score[1]);
        assertEquals(reply[3], score[2]);
    }

    @Test
    public void influenceRepliesNothingAndReturnsTerritory() throws Exception {
        start(9, 6.5, 0);
        // Called directly on an empty board, influence returns the estimate as a string.
        String empty = NativeModule_GO.influence("FGlocal", "influence", "{\"color\":2}");
        play(2, 2, 2);
        // Through the bridge, influence sends nothing back to JS.
        assertNull(go("influence", "{\"color\":2}"));
        String influence = NativeModule_GO.influence("FGlocal", "influence", "{\"color\":2}");
        assertEquals("0".repeat(81), empty);
        // Black's one stone at C7 (row 2, column 2) gives Black the corner behind it, A9.
        assertTrue(influence.matches("2[02]{80}"));
    }

    @Test
    public void writeSgfThenLoadSgfRestoresTheGame() throws Exception {
        start(9, 6.5, 0);
        play(2, 2, 2);
        String[] played = play(1, 6, 6);
        // getSgfPath maps a name to a .sgf file under the cache directory; the old file is deleted
        // so the check reads only what this test writes.
        File file = new File(NativeModule_GO.getSgfPath("goSaved"));
        file.delete();
        assertNull(go("writeSgf", "{\"pathName\":\"goSaved\",\"sgf\":\"(;)\"}"));
        // The file holds the engine's game, with Black's stone at row 2, column 2, rather than the
        // "(;)" text the job passed.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("AB[cc]"));

        // Resolving "../goEscape" would put a file in the cache's parent directory; the write is
        // refused and nothing appears there.
        File outside = new File(file.getParentFile().getParentFile(), "goEscape.sgf");
        assertNull(go("writeSgf", "{\"pathName\":\"../goEscape\",\"sgf\":\"(;)\"}"));
        assertFalse(outside.exists());

        // The board is reset first, so the loaded stones can only come from the file.
        start(9, 6.5, 0);
        String loaded = go("loadSgf", "{\"pathName\":\"goSaved\",\"boardsize\":9}").getString("data");
        // Black is to move after loading, so the territory is estimated for Black.
        assertEquals("loadSgf|succ," + played[2] + "," + NativeModule_GO.getInfluence("black"), loaded);
        // After the load, Black, colour 2, is to move.
        assertEquals(2, GnuGo.getCurrentColor());

        // A missing file is created empty; the engine keeps its game.
        File missing = new File(NativeModule_GO.getSgfPath("goMissing"));
        missing.delete();
        // Loading a missing file returns the same reply as the last load, because the engine keeps
        // the game it has.
        assertEquals(loaded, go("loadSgf", "{\"pathName\":\"goMissing\",\"boardsize\":9}")
                .getString("data"));
        assertTrue(missing.exists());
    }

    @Test
    public void endGameThenNewStart() throws Exception {
        start(9, 6.5, 2);
        // endGame sends nothing back to JS.
        assertNull(go("endGame", "{}"));
        assertEquals("start|" + "0".repeat(81), start(9, 5.5, 0));
        assertEquals("5.5", GnuGo.playGTP("get_komi").substring(1).trim());
        // play() asserts errorCode 0, so a move on the fresh board must be accepted.
        play(2, 0, 0);
    }

    @Test
    public void lettersSkipIAndSgfPathStaysInCache() {
        // Column letters count from 1 and skip I, so H is 8, J is 9 and T is 19.
        assertEquals(1, NativeModule_GO.transLetterToNumber("A1", 0));
        assertEquals(8, NativeModule_GO.transLetterToNumber("H8", 0));
        assertEquals(9, NativeModule_GO.transLetterToNumber("J9", 0));
        assertEquals(19, NativeModule_GO.transLetterToNumber("T19", 0));

        File cache = new File(NativeModule_GO.getSgfPath("a")).getParentFile();
        // Subdirectories under the cache are kept as given.
        assertEquals(new File(cache, "games/a.sgf").getPath(), NativeModule_GO.getSgfPath("games/a"));
        // A path that leaves the cache gives null.
        assertNull(NativeModule_GO.getSgfPath("../x"));
        // A sibling directory whose name begins with the cache's own name is still refused, so the
        // check is more than a match on the name's start.
        assertNull(NativeModule_GO.getSgfPath("../" + cache.getName() + "X/a"));
        // "b/../c" resolves inside the cache and is accepted.
        assertNotNull(NativeModule_GO.getSgfPath("b/../c"));
    }
}
