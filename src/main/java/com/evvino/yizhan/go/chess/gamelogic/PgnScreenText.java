package com.evvino.yizhan.go.chess.gamelogic;

/** The game as text for the screen, shown as PGNOptions.view says; the controller keeps it up to date. */
public class PgnScreenText {
    private final PGNOptions options;
    private String text = "";

    public PgnScreenText(PGNOptions options) {
        this.options = options;
    }

    public void update(GameTree tree) {
        PGNOptions.Viewer v = options.view;
        String moves = tree.moveText(v.variations, v.comments, v.nag, true, true);
        text = v.headers ? tree.tagText(tree.tags.get("Result")) + "\n" + moves : moves;
    }

    public String getText() {
        return text;
    }
}
