/*
 * Drives the GnuGo engine for a Go board on behalf of the script layer. GoModuleDist parses a JSON
 * packet, picks a handler by command name and passes on the callback ID. Handlers send GTP text
 * commands through GnuGo.playGTP and reply with NativeModule.sendToJs. Each reply joins the
 * command name and a payload with "|" and separates payload fields with ","; the board and the
 * territory are each flattened column by column into one string. The static CurBoardSize, set by
 * start and loadSgf, is shared by every handler, and initGTP prepares the engine only once per
 * process.
 */
package common;

import android.os.Environment;
import android.util.Log;

import com.evvino.yizhan.go.go.gnugo.GnuGo;
import com.evvino.yizhan.go.go.logic.Point;

import demo.JSBridge;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeModule_GO {
    //棋盘大小
    public static int CurBoardSize = 19;
    /**
     * MaxBoard fixes the row stride of the array returned by GnuGo.getBoard whatever the current
     * board size is, so getRealBoardDatas can index a smaller board in the same layout.
     */
    public static int MaxBoard = 19;
    
    /**
     * dataPacket looks like {"command":"play","data":"{...}"}. An unknown command is ignored.
     */
    public static void GoModuleDist(String callbackID, String dataPacket) {
        try {
            // A packet that is not JSON, or that lacks "command" or "data", raises JSONException,
            // which is only printed; no reply is sent to the caller.
            JSONObject json = new JSONObject(dataPacket);
            Log.d("JSBridge", "java: " + json.getString("command"));
            Log.d("JSBridge", "java: " + json.getString("data"));

            String command = json.getString("command");
            String arg_data = json.getString("data");
            NativeMethodTypeByGO method_command;
            try {
                // valueOf throws for a name that matches no constant, so unknown commands become
                // null and return silently.
                method_command = NativeMethodTypeByGO.valueOf(command);
            } catch (IllegalArgumentException e) {
                method_command = null;
            }

            if (method_command == null) {
                return;
            }
            switch (method_command) {
                case start://开始
                    start(callbackID, command, arg_data);
                    break;
                case aiPlay://下子
                    aiPlay(callbackID, command, arg_data);
                    break;
                case play://玩家下子
                    play(callbackID, command, arg_data);
                    break;
                // influence returns the territory text, but this call discards it, so the script
                // gets no reply for this command; writeSgf and endGame likewise send none.
                case influence://领地
                    influence(callbackID, command, arg_data);
                    break;
                case finalScore://结束
                    finalScore(callbackID, command);
                    break;
                case writeSgf:
                    writeSgf(arg_data);
                    break;
                case loadSgf:
                    loadSgf(callbackID, command, arg_data);
                    break;
                case endGame://结束
                    endGame(callbackID, command);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects data like {"boardsize":19,"level":5,"komi":6.5,"handicap":0}. All four keys are
     * required, or JSONException stops the setup before any GTP command is sent.
     */
    public static void start(String callbackID, String command, String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            Log.d("GNUTest Start", "boardsize: " + jsonData.getInt("boardsize"));
            Log.d("GNUTest Start", "level: " + jsonData.getInt("level"));
            Log.d("GNUTest Start", "komi: " + jsonData.getDouble("komi"));
            Log.d("GNUTest Start", "handicap: " + jsonData.getDouble("handicap"));
            int boardSize = jsonData.getInt("boardsize");
            int levelNum = jsonData.getInt("level");
            double komi = jsonData.getDouble("komi");
            double handicap = jsonData.getDouble("handicap");

            // The board size is stored before use so that later board and territory reads use the
            // same width.
            CurBoardSize = boardSize;
            GnuGo.playGTP("boardsize " + CurBoardSize);
            GnuGo.playGTP("level " + levelNum);
            GnuGo.playGTP("komi " + komi);
            // initGTP runs after the size, level and komi commands and before clear_board. The
            // reply board is read only after clearing and after any handicap stones are placed.
            initGTP();
            GnuGo.playGTP("clear_board");
            // A zero handicap skips placing handicap stones.
            if (handicap != 0) {
                GnuGo.playGTP("fixed_handicap " + handicap);
            }

            String getBoardDatas = getRealBoardDatas(CurBoardSize);
            Log.d("JSBridge", "board callback: " + getBoardDatas);

            // The reply is "start|" followed by the flattened board, with status 0.
            NativeModule.sendToJs(callbackID, 0, "",
                    spellBackData("|",
                            command,
                            getBoardDatas
                    ),
                    "nativeCallBack");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下子
     */
    public static void aiPlay(String callbackID, String command, String data) {
        // Asks the engine to move for the given color (1 white, 2 black) and answers with the
        // move, the board and the territory estimate for that color.
        try {
            JSONObject jsonData = new JSONObject(data);
            Log.d("JSBridge", "java: " + jsonData.getInt("color"));
            int colorNum = jsonData.getInt("color");
            String color = transColorNumToStr(colorNum);
            // GTP replies begin with "=", so stripping it and trimming leaves a vertex such as
            // "D4" or the word "PASS".
            String genmoveCallBack = GnuGo.playGTP("genmove " + color).replace("=", "").trim();
            Log.d("JSBridge", "genmove callback: " + genmoveCallBack);

            String posY;
            if (!genmoveCallBack.equals("PASS")) {
                // The letter gives the column: for "D4", transLetterToNumber returns 4 and posY
                // becomes the zero-based column 3.
                posY = String.valueOf(transLetterToNumber(genmoveCallBack, 0) - 1);
            } else {
                posY = "-1";
            }

            String posX;
            if (!genmoveCallBack.equals("PASS")) {
                // The number counts rows from the bottom, so it is flipped to a zero-based row
                // from the top; on a 19 board "D4" gives posX 19 - 4 = 15. A pass is sent as -1
                // for both.
                posX = String.valueOf(CurBoardSize - Integer.parseInt(genmoveCallBack.substring(1)));
            } else {
                posX = "-1";
            }

            String getBoardDatas = getRealBoardDatas(CurBoardSize);

            // The payload reads x,y,board,territory, for example
            // "aiPlay|15,3,<board>,<territory>".
            String reValue = spellBackData("|",
                    command,
                    spellBackData(",",
                            posX,
                            posY,
                            getBoardDatas,
                            getInfluence(color)
                    )
            );

            Log.d("GNUTest AI", "x:" + posX + " y:" + posY);
            NativeModule.sendToJs(callbackID, 0, "", reValue, "nativeCallBack");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a stone for the player at zero-based x and y, checking legality with the engine first.
     * Point is built with y before x and then turned into a GTP vertex by locationToBuffer.
     */
    public static void play(String callbackID, String command, String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            Log.d("JSBridge", "java: " + jsonData.getInt("color"));
            Log.d("JSBridge", "java: " + jsonData.getInt("x"));
            Log.d("JSBridge", "java: " + jsonData.getInt("y"));

            int colorType = jsonData.getInt("color");
            String color_back = transColorNumToStr(colorType);
            int x = jsonData.getInt("x");
            int y = jsonData.getInt("y");
            Point point = new Point(y, x);
            String point_change = GnuGo.locationToBuffer(point, CurBoardSize);

            String isLegal = "is_legal " + color_back + " " + point_change;
            // is_legal answers "= 1" for a legal move; anything else, such as "= 0" or an error
            // reply, takes the rejection branch.
            String isLegalCallBack = GnuGo.playGTP(isLegal).replace("=", "").trim();

            if (isLegalCallBack.equals("1")) {
                String playCmd = "play " + color_back + " " + point_change;
                // The play reply is only logged. The board is read back from the engine
                // afterwards, so it reflects any captures.
                String playCallBack = GnuGo.playGTP(playCmd).replace("=", "").trim();
                Log.d("JSBridge", "cmd " + playCmd + " callback:" + playCallBack);

                //棋盘状态
                String getBoardDatas = getRealBoardDatas(CurBoardSize);
                //棋盘状态

                //领土预测
                String getTerritoryCallBack = getInfluence(color_back);
                //领土预测

                String reValue = spellBackData("|",
                        command,
                        spellBackData(",",
                                String.valueOf(x),
                                String.valueOf(y),
                                getBoardDatas,
                                getTerritoryCallBack
                        )
                );
                NativeModule.sendToJs(callbackID, 0, "", reValue, "nativeCallBack");
            } else {
                // An illegal move is answered with status 1, and the message appears both as the
                // error text and inside the "play|" payload. The engine state is left unchanged.
                NativeModule.sendToJs(callbackID, 1, "不可以在该位置下棋",
                        spellBackData("|",
                                command,
                                "不可以在该位置下棋"
                        ),
                        "nativeCallBack");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 领土计算
     */
    public static String influence(String callbackID, String command, String data) {
        // Unlike getInfluence, this sends the color as the raw number from the packet and removes
        // only "=" and newlines, keeping spaces. A JSON error returns an empty string.
        try {
            JSONObject jsonData = new JSONObject(data);
            Log.d("JSBridge", "java: " + jsonData.getInt("color"));
            String getTerritory = "get_territory " + jsonData.getInt("color");
            String getTerritoryCallBack = GnuGo.playGTP(getTerritory).replace("=", "").replace("\n", "").trim();
            Log.d("JSBridge", "get_territory callback : " + getTerritoryCallBack);

            return getTerritoryCallBack;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 终局计算winner
     */
    public static void finalScore(String callbackID, String command) {
        // Reports the engine's final_score text together with the board and the territory, seen
        // from the color that GnuGo.getCurrentColor gives after mapping by transColorNumToStr.
        String getBoardDatas = getRealBoardDatas(CurBoardSize);
        String color = transColorNumToStr(GnuGo.getCurrentColor());
        String getTerritoryCallBack = getInfluence(color);

        String finalScoreCallBack = GnuGo.playGTP("final_score").replace("=", "").trim();
        Log.d("JSBridge", "final_score callback: " + finalScoreCallBack);

        // The payload is "finalScore|score,board,territory", with the score text as the engine
        // returns it after stripping "=".
        NativeModule.sendToJs(callbackID, 0, "",
                spellBackData("|",
                        command,
                        spellBackData(",",
                                finalScoreCallBack,
                                getBoardDatas,
                                getTerritoryCallBack
                        )
                ),
                "nativeCallBack");
    }

    /**
     * 保存sgf文件
     */
    public static void writeSgf(String data) {
        // Expects {"pathName":...,"sgf":...}. The file is written by the engine's writesgf command
        // from its current game, and the sgf text in the packet is only logged.
        try {
            JSONObject jsonData = new JSONObject(data);
            Log.d("GNUTest writeSgf", "java: " + jsonData.getString("pathName"));
            Log.d("GNUTest writeSgf", "java: " + jsonData.getString("sgf"));
            String pathName = jsonData.getString("pathName");
            String sgf = jsonData.getString("sgf");
            String path = getSgfPath(pathName);
            // A name that resolves outside the cache folder makes getSgfPath return null, and
            // nothing is written.
            if (path == null) {
                return;
            }

            String writeSgf = "writesgf " + path;
            Log.d("GNUTest writeSgf", "writesgf callback: " + GnuGo.playGTP(writeSgf).replace("=", "").trim());

            Log.d("GNUTest writeSgf", "path:" + path);
            Log.d("GNUTest writeSgf", "writesgf callback: " + sgf);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 加在路径返回到前端
     */
    public static void loadSgf(String callbackID, String command, String data) {
        // Loads a game from "<cache>/<pathName>.sgf" after taking the board size from the packet,
        // then replies with the board and territory.
        String reValue = "";
        try {
            JSONObject jsonData = new JSONObject(data);
            Log.d("GNUTest loadSgf", "java: " + jsonData.getString("pathName"));
            Log.d("GNUTest loadSgf", "boardsize: " + jsonData.getInt("boardsize"));
            String pathName = jsonData.getString("pathName");
            // CurBoardSize comes from the packet, not from the file, so the script must pass the
            // size the game was saved with, or the flattened board is read with the wrong width.
            CurBoardSize = jsonData.getInt("boardsize");

            String path = getSgfPath(pathName);
            // A null path from getSgfPath counts as blank and gives a null file, which
            // createOrExistsFile rejects.
            File file = isSpace(path) ? null : new File(path);
            // A missing file is created empty here, so this branch also runs for a name that was
            // never saved. Only a failed creation, or a directory at that path, takes the else
            // branch.
            if (createOrExistsFile(file)) {
                initGTP();
                String loadsgf = "loadsgf " + path;
                String loadCallback = GnuGo.playGTP(loadsgf);
                Log.d("GNUTest loadSgf", "path:" + path);
                Log.d("GNUTest loadSgf", "loadsgf callback: " + loadCallback);
                String getBoardDatas = getRealBoardDatas(CurBoardSize);

                //领土预测
                int colorType = GnuGo.getCurrentColor();
                String color = transColorNumToStr(colorType);
                String getTerritoryCallBack = getInfluence(color);
                //领土预测

                reValue = spellBackData("|",
                        command,
                        spellBackData(",",
                                "succ",
                                getBoardDatas,
                                getTerritoryCallBack)
                );
            } else {
                reValue = spellBackData("|",
                        command
                );
            }
            NativeModule.sendToJs(callbackID, 0, "", reValue, "nativeCallBack");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止程序
     */
    public static void endGame(String callbackID, String command) {
        // Sends the GTP quit command and gives the script no reply.
        GnuGo.playGTP("quit");
    }

    /**
     * 初始化GTP
     */
    public static boolean isInitGTP = false;

    /**
     * Calls GnuGo.initGTP(8.0F) at most once while the process lives; the isInitGTP flag makes
     * later calls return at once.
     */
    public static void initGTP() {
        if (isInitGTP) {
            return;
        }
        GnuGo.initGTP(8.0F);
        isInitGTP = true;
    }

    /**
     * Converts the letter at index of a GTP vertex into a one-based column number. Go coordinates
     * skip I, so letters from 'I' (code 73) onward subtract one more; for example 'H' (72) gives 8
     * and 'J' (74) gives 9.
     */
    public static int transLetterToNumber(String content, int index) {
        int letterValue = content.charAt(index);
        //坐标中没有字母I，I之后的字母少算一位
        if (letterValue >= 73) {
            letterValue = letterValue - 65;
        } else {
            letterValue = letterValue - 64;
        }
        return letterValue;
    }

    /**
     * Joins the pieces with splitStr, so ("|","play","a") gives "play|a". While the result is
     * still empty, a piece replaces it instead of being appended, so a leading empty piece adds no
     * separator. With no pieces the result is "".
     */
    public static String spellBackData(String splitStr, String... datas) {
        String str = "";

        for (String data : datas) {
            if (str.equals("")) {
                str = data;
            } else {
                str += splitStr + data;
            }
        }
        return str;
    }

    /**
     * Flattens the engine board into one string of cell values. The outer loop runs over x and the
     * inner loop over y, so each group of boardSize values is one column.
     */
    public static String getRealBoardDatas(int boardSize) {
        String DatasBack = "";
        int[] boardInfo = GnuGo.getBoard();
        String tmp = "";
        for (int x = 0; x < boardSize; x++) {
            tmp = "";
            for (int y = 0; y < boardSize; y++) {
                // Engine rows are MaxBoard + 1 wide behind a border, so cell (x, y) sits at 21 +
                // 20*y + x; for example x=2, y=3 gives index 83. Each value is appended as its
                // decimal text.
                tmp += boardInfo[MaxBoard + 2 + (MaxBoard + 1) * y + x];
                DatasBack += boardInfo[MaxBoard + 2 + (MaxBoard + 1) * y + x];
            }
            Log.d("GNUTest BoardDatas", tmp);
        }
        return DatasBack;
    }

    /**
     * Asks the engine for the territory map from color's side, strips "=", newlines and spaces,
     * and reorders the result into the same column order as getRealBoardDatas.
     */
    public static String getInfluence(String color) {
        String DatasBack = "";
        String getTerritory = "get_territory " + color;
        String getTerritoryCallBack = GnuGo.playGTP(getTerritory).replace("=", "").replace("\n", "").replace(" ", "");
        for (int x = 0; x < CurBoardSize; x++) {
            for (int y = 0; y < CurBoardSize; y++) {
                // The reply is read row-major at y*CurBoardSize + x, so the text must hold at
                // least CurBoardSize squared characters or charAt throws
                // StringIndexOutOfBoundsException. On a 19 board, x=1, y=2 reads index 39.
                DatasBack += getTerritoryCallBack.charAt(y * CurBoardSize + x);
            }
        }
        Log.d("JSBridge", "get_territory callback : " + DatasBack);
        return DatasBack;
    }

    /**
     * Resolves a save name to "<cache>/<name>.sgf". It prefers the app's external cache folder
     * when storage is mounted and that folder exists, and otherwise uses the internal cache.
     */
    public static String getSgfPath(String sgfPath) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && JSBridge.mMainActivity.getApplicationContext().getExternalCacheDir() != null) {
            cachePath = JSBridge.mMainActivity
                    .getApplicationContext()
                    .getExternalCacheDir()
                    .getAbsolutePath();
        } else {
            cachePath = JSBridge.mMainActivity
                    .getApplicationContext()
                    .getCacheDir()
                    .getAbsolutePath();
        }
        String path = cachePath + File.separator + sgfPath + ".sgf";
        try {
            String basePath = new File(cachePath).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            // Both paths are made canonical, which resolves "..", "." and symbolic links. A name
            // such as "../x" then lands outside the cache folder and yields null, as does an error
            // while canonicalising.
            if (!targetPath.startsWith(basePath + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return path;
    }

    /**
     * Treats null, empty and all-whitespace strings as blank.
     */
    private static boolean isSpace(final String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Create a file if it doesn't exist, otherwise do nothing.
     *
     * @param file The file.
     * @return {@code true}: exists or creates successfully<br>{@code false}: otherwise
     */
    public static boolean createOrExistsFile(final File file) {
        if (file == null) return false;
        // An existing path counts only if it is a regular file, so a directory with that name
        // returns false.
        if (file.exists()) return file.isFile();
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Create a directory if it doesn't exist, otherwise do nothing.
     *
     * @param file The file.
     * @return {@code true}: exists or creates successfully<br>{@code false}: otherwise
     */
    public static boolean createOrExistsDir(final File file) {
        // mkdirs also creates any missing ancestors, and an existing path that is not a directory
        // gives false.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Maps the script's color codes to GTP color words: 1 is white and 2 is black, while 0 and any
     * other value give "empty".
     */
    public static String transColorNumToStr(int color) {
        String color_back = "empty";
        switch (color) {
            case 0:
                color_back = "empty";
                break;
            case 1:
                color_back = "white";
                break;
            case 2:
                color_back = "black";
                break;
        }
        return color_back;
    }
}
