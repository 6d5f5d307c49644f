// Stand-in for the app's native GnuGo engine library (JNI), which can't be had here. Each GTP
// command goes to one Debian `gnugo --mode gtp` process, started when first needed and again
// after "quit". The two commands that build lacks, get_territory and writesgf, are done here
// from initial_influence (which answers at once on any board size) and printsgf.
package com.evvino.yizhan.go.go.gnugo;

import com.evvino.yizhan.go.go.logic.Point;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class GnuGo {
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRST";
    private static final int MAX_BOARD = 19;
    private static final int WHITE = 1;
    private static final int BLACK = 2;

    private static Process process;
    private static Writer toEngine;
    private static BufferedReader fromEngine;
    private static float cacheMB = 8.0F;
    private static int toMove = BLACK;

    /** Sets the engine's cache size (MB) and starts the engine if it is not running. */
    public static synchronized void initGTP(float memory) {
        cacheMB = memory;
        ensureStarted();
    }

    /** One GTP command; the answer as GTP gives it, e.g. "= D4" or "? illegal move". */
    public static synchronized String playGTP(String command) {
        String[] args = command.trim().split("\\s+");
        String name = args[0];
        String arg = args.length > 1 ? command.trim().substring(name.length()).trim() : "";
        if (name.equals("get_territory")) {
            return territory(arg);
        }
        if (name.equals("writesgf")) {
            return writeSgf(arg);
        }
        if (name.equals("loadsgf") && new File(arg).length() == 0) {
            // An empty file makes gnugo exit; answer as it does for a file it can't read.
            return "? cannot open or parse '" + arg + "'";
        }
        String answer = send(command);
        if (answer.startsWith("=")) {
            String value = answer.substring(1).trim();
            if (name.equals("boardsize") || name.equals("clear_board")) {
                toMove = BLACK;
            } else if (name.equals("fixed_handicap")) {
                toMove = WHITE;
            } else if (name.equals("play") || name.equals("genmove")) {
                toMove = colorOf(arg) == WHITE ? BLACK : WHITE;
            } else if (name.equals("loadsgf")) {
                toMove = colorOf(value);
            }
        }
        if (name.equals("quit")) {
            stop();
        }
        return answer;
    }

    /** The side to move: 1 white, 2 black. */
    public static synchronized int getCurrentColor() {
        return toMove;
    }

    /** Cell (row, column) at (19 + 2) + (19 + 1) * row + column, row 0 at the top: 0 empty, 1 white, 2 black. */
    public static synchronized int[] getBoard() {
        int size = boardSize();
        int[] board = new int[(MAX_BOARD + 2) * (MAX_BOARD + 1) + 1];
        for (int color = WHITE; color <= BLACK; color++) {
            for (String vertex : values(send("list_stones " + (color == WHITE ? "white" : "black")))) {
                board[MAX_BOARD + 2 + (MAX_BOARD + 1) * row(vertex, size) + column(vertex)] = color;
            }
        }
        return board;
    }

    /** The GTP vertex of a point (x the column, y the row from the top), e.g. (3, 15) on 19 is "D4". */
    public static String locationToBuffer(Point point, int boardSize) {
        return LETTERS.charAt(point.x) + String.valueOf(boardSize - point.y);
    }

    /**
     * One digit per point, rows from the top: 2 black territory, 1 white, 0 neither, from the
     * territory estimate with the given side (1 or "white", 2 or "black") to move. Its values run
     * from -1 (Black) to 1 (White); 0.5 or more toward a side makes the point that side's.
     */
    private static String territory(String color) {
        int size = boardSize();
        String side = color.equals("1") || colorOf(color) == WHITE ? "white" : "black";
        String[] values = values(send("initial_influence " + side + " territory_value"));
        char[] cells = new char[size * size];
        for (int i = 0; i < cells.length; i++) {
            float value = i < values.length ? Float.parseFloat(values[i]) : 0;
            cells[i] = value >= 0.5F ? '1' : value <= -0.5F ? '2' : '0';
        }
        StringBuilder answer = new StringBuilder("=");
        for (int row = 0; row < size; row++) {
            answer.append(row == 0 ? " " : "\n").append(cells, row * size, size);
        }
        return answer.toString();
    }

    private static String writeSgf(String file) {
        String sgf = send("printsgf");
        if (!sgf.startsWith("=")) {
            return sgf;
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write(sgf.substring(1).trim() + "\n");
            return "= ";
        } catch (IOException e) {
            return "? cannot open or create file '" + file + "'";
        }
    }

    private static int boardSize() {
        return Integer.parseInt(send("query_boardsize").substring(1).trim());
    }

    private static String[] values(String answer) {
        String list = answer.startsWith("=") ? answer.substring(1).trim() : "";
        return list.isEmpty() ? new String[0] : list.split("\\s+");
    }

    private static int column(String vertex) {
        return LETTERS.indexOf(Character.toUpperCase(vertex.charAt(0)));
    }

    private static int row(String vertex, int size) {
        return size - Integer.parseInt(vertex.substring(1));
    }

    private static int colorOf(String color) {
        return color.toLowerCase().startsWith("w") ? WHITE : BLACK;
    }

    private static void ensureStarted() {
        if (process != null) {
            return;
        }
        try {
            // The callers know a move or PASS, never "resign".
            process = new ProcessBuilder("/usr/games/gnugo", "--mode", "gtp", "--never-resign",
                    "--cache-size", String.valueOf(cacheMB)).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        } catch (IOException e) {
            throw new IllegalStateException("gnugo cannot be started", e);
        }
        toEngine = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        fromEngine = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        toMove = BLACK;
    }

    /** Sends one command and reads its answer up to the blank line that ends it. */
    private static String send(String command) {
        ensureStarted();
        try {
            toEngine.write(command + "\n");
            toEngine.flush();
            StringBuilder answer = new StringBuilder();
            String line;
            while ((line = fromEngine.readLine()) != null && !line.isEmpty()) {
                answer.append(answer.length() == 0 ? "" : "\n").append(line);
            }
            if (line == null && !command.trim().equals("quit")) {
                stop();
                return "? engine stopped";
            }
            return answer.toString();
        } catch (IOException e) {
            stop();
            return "? engine stopped";
        }
    }

    private static void stop() {
        if (process == null) {
            return;
        }
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        process = null;
    }
}
