/*
 * Groups of flags for showing, reading and writing PGN; readPgn takes an Import, and toPgn takes
 * an Export whose fields it passes on to moveText.
 */
package com.evvino.yizhan.go.chess.gamelogic;

/** What PGN text shows on screen, reads and writes. */
public class PGNOptions {
    public static class Viewer {
        public boolean variations = true;
        public boolean comments = true;
        public boolean nag = true;
        public boolean headers = false;
    }

    public static class Import {
        public boolean variations = true;
        public boolean comments = true;
        public boolean nag = true;
    }

    public static class Export {
        public boolean variations = true;
        public boolean comments = true;
        public boolean nag = true;
        /** Keep "[%playeraction ...]" commands in comments. */
        public boolean playerAction = false;
        /** Keep "[%clk ...]" clock commands in comments. */
        public boolean clockInfo = false;
    }

    public Viewer view = new Viewer();
    public Import imp = new Import();
    public Export exp = new Export();
}
