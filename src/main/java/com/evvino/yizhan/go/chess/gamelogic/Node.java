/*
 * A tree node holding a move with its undo data for stepping back, plus the SAN text, comments and
 * NAGs; children are kept in order and the first continues the line.
 */
package com.evvino.yizhan.go.chess.gamelogic;

import java.util.ArrayList;

/** One move in a game tree; the root holds no move. The first child continues the line. */
public class Node {
    public Move move;
    public UndoInfo ui;
    /** The move in SAN, "" at the root. */
    public String moveStr = "";
    public String preComment = "";
    public String postComment = "";
    public ArrayList<Integer> nags = new ArrayList<>();
    private Node parent;
    private final ArrayList<Node> children = new ArrayList<>();

    public Node() {
    }

    /** A child of parent for a move of pos, the position before it; pos is left after the move. */
    Node(Node parent, Position pos, Move move) {
        this.parent = parent;
        this.move = move;
        // SAN is made before the move is played, because it needs the position before the move.
        moveStr = TextIO.moveToString(pos, move, false, false);
        ui = new UndoInfo();
        pos.makeMove(move, ui);
        // Appending makes a new move the last alternative.
        parent.children.add(this);
    }

    public ArrayList<Node> getChildren() {
        return children;
    }

    public Node getParent() {
        return parent;
    }

    /** Plies from the root. */
    public int getIndex() {
        int n = 0;
        // Counts parents, so the root gives 0.
        for (Node p = parent; p != null; p = p.parent) n++;
        return n;
    }
}
