/*
 * Takes the PGN options and keeps nothing from them.
 */
package com.evvino.yizhan.go.chess.gamelogic;

/** The screen that shows the game text; the controller is built with it, and this app shows none. */
public class PgnScreenText {
    public PgnScreenText(PGNOptions options) {
    }
}
