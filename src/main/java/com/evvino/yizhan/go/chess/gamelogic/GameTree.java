/*
 * Keeps a game as a tree of Nodes, plus a cursor (currentNode) and the Position the cursor stands
 * at. Every navigation step must play or unplay the matching move on currentPos so that the two
 * stay in step. addMove, goBack and goToMainLineEnd move the cursor, while repetitionCount and
 * uciPosition read the path back to the root. readPgn builds a tree from PGN text by walking the
 * token stream with its own node and position, then moves the cursor to the end of the main line.
 * toPgn and moveText write the tree back out, with the tags taken from the seven tag roster.
 */
package com.evvino.yizhan.go.chess.gamelogic;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The moves of a game with its variations, comments and NAGs, and the way through them. */
public class GameTree {
    private static final String[] ROSTER = {"Event", "Site", "Date", "Round", "White", "Black", "Result"};
    /**
     * Matches a move number prefix such as "12." or "12...", which readPgn strips from a token
     * before reading the move.
     */
    private static final Pattern NUMBER = Pattern.compile("^\\d+\\.+");
    /**
     * One tag pair: group 1 is the name and group 2 the quoted value, in which a backslash escapes
     * the next character, a quote included.
     */
    private static final Pattern TAG = Pattern.compile("\\[\\s*(\\w+)\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*\\]");
    /**
     * The trailing ! and ? marks of a move token.
     */
    private static final Pattern SUFFIX = Pattern.compile("[!?]+$");
    /**
     * A sign's index plus one is its NAG number, so "!" becomes $1 and "?!" becomes $6.
     */
    private static final String[] NAG_SIGNS = {"!", "?", "!!", "??", "!?", "?!"};

    public final Node rootNode = new Node();
    public Node currentNode = rootNode;
    /**
     * Holds the position after currentNode's move, or the start position while the cursor is at
     * the root.
     */
    public Position currentPos;
    /**
     * A copy of the start position; uciPosition and tagText write it as FEN.
     */
    public final Position startPos;
    /** The seven tag roster, in order. */
    public final LinkedHashMap<String, String> tags = new LinkedHashMap<>();
    /** The child goBack stepped back from, for removeSubTree. */
    private Node lastUndone;

    public GameTree(Position start) {
        startPos = new Position(start);
        currentPos = new Position(start);
        // Roster defaults: "?" for unknown values, today's date in PGN's year.month.day form, and
        // "*" for an unfinished result.
        String[] values = {"?", "?", new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date()), "?", "?", "?", "*"};
        for (int i = 0; i < ROSTER.length; i++) tags.put(ROSTER[i], values[i]);
    }

    /** Plays a legal move, following the child that already holds it if there is one. */
    public void addMove(Move m) {
        Node next = null;
        for (Node c : currentNode.getChildren()) {
            // Matching by equals lets a move already in the tree be followed again instead of
            // adding a duplicate branch.
            if (m.equals(c.move)) next = c;
        }
        if (next == null) {
            // The Node constructor plays the move on currentPos itself, so only the other branch
            // calls makeMove.
            next = new Node(currentNode, currentPos, m);
        } else {
            currentPos.makeMove(m, new UndoInfo());
        }
        currentNode = next;
        // Any new move forgets the undone child, so removeSubTree cannot drop a line once play has
        // moved on.
        lastUndone = null;
    }

    public boolean goBack() {
        // At the root there is nothing to take back.
        if (currentNode.getParent() == null) return false;
        currentPos.unMakeMove(currentNode.move, currentNode.ui);
        lastUndone = currentNode;
        currentNode = currentNode.getParent();
        return true;
    }

    /** Drops the line goBack last stepped back from. */
    public void removeSubTree() {
        // Removes the child only while the cursor still stands at its parent; otherwise it just
        // clears the mark.
        if (lastUndone != null && lastUndone.getParent() == currentNode) {
            currentNode.getChildren().remove(lastUndone);
        }
        lastUndone = null;
    }

    public void goToMainLineEnd() {
        // Follows first children, which hold the main line, and plays each move on currentPos.
        while (!currentNode.getChildren().isEmpty()) {
            currentNode = currentNode.getChildren().get(0);
            currentPos.makeMove(currentNode.move, new UndoInfo());
        }
    }

    /** How often the current position has stood in this game so far, itself included. */
    public int repetitionCount() {
        // Works on a copy so that walking back leaves currentPos untouched.
        Position p = new Position(currentPos);
        String key = p.drawKey();
        int count = 1;
        for (Node n = currentNode; n.getParent() != null; n = n.getParent()) {
            p.unMakeMove(n.move, n.ui);
            if (p.drawKey().equals(key)) count++;
            // ui.halfMoveClock is the clock before move n. When it is 0, that position follows a
            // pawn move or a capture, so nothing earlier can match and the walk stops.
            if (n.ui.halfMoveClock == 0) break;
        }
        return count;
    }

    /** The UCI command that sets up the current position. */
    public String uciPosition() {
        StringBuilder moves = new StringBuilder();
        // Walks to the root and prepends each move, so the moves come out in play order, in the
        // coordinate form of Move.toString.
        for (Node n = currentNode; n.getParent() != null; n = n.getParent()) {
            moves.insert(0, " " + n.move);
        }
        // At the root this gives only "position fen" and the start FEN; after 1.e4 e5 it ends in "
        // moves e2e4 e7e5".
        return "position fen " + TextIO.toFEN(startPos) + (moves.length() > 0 ? " moves" + moves : "");
    }

    public String tagText(String result) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : tags.entrySet()) {
            // The Result tag always takes the given result instead of the stored one, so the tags
            // and the movetext agree.
            String value = e.getKey().equals("Result") ? result : e.getValue();
            sb.append('[').append(e.getKey()).append(" \"")
                    .append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append("\"]\n");
        }
        // SetUp and FEN are written only when the game does not begin at the standard start.
        if (!TextIO.toFEN(startPos).equals(TextIO.START_FEN)) {
            sb.append("[SetUp \"1\"]\n[FEN \"").append(TextIO.toFEN(startPos)).append("\"]\n");
        }
        return sb.toString();
    }

    public String toPgn(PGNOptions.Export exp, String result) {
        String moves = moveText(exp.variations, exp.comments, exp.nag, exp.clockInfo, exp.playerAction);
        // The result closes the movetext; with no moves the line holds only the result.
        return tagText(result) + "\n" + (moves.isEmpty() ? "" : moves + " ") + result + "\n";
    }

    /** The moves as PGN movetext. */
    public String moveText(boolean variations, boolean comments, boolean nag, boolean clock, boolean action) {
        StringBuilder sb = new StringBuilder();
        // Packs the flags so the static writers can share them, indexed as variations, comments,
        // nag, clock, action.
        boolean[] opt = {variations, comments, nag, clock, action};
        // The root's post comment stands before the first move.
        if (comments && !rootNode.postComment.isEmpty()) add(sb, comment(rootNode.postComment, opt));
        // Plies count from the first white move: white to move at move 1 gives 0, and black to
        // move at move 5 gives 9.
        int ply = (startPos.fullMoveCounter - 1) * 2 + (startPos.whiteMove ? 0 : 1);
        writeLine(sb, rootNode, ply, true, opt);
        return sb.toString();
    }

    private static void writeLine(StringBuilder sb, Node node, int ply, boolean needNumber, boolean[] opt) {
        for (; !node.getChildren().isEmpty(); ply++) {
            ArrayList<Node> ch = node.getChildren();
            // The first child is the main move and is written before its alternatives.
            needNumber = writeMove(sb, ch.get(0), ply, needNumber, opt);
            for (int i = 1; opt[0] && i < ch.size(); i++) {
                add(sb, "(");
                // Each alternative starts with its move number forced, then its own line continues
                // one ply later; the flag writeMove returns tells whether that line's next move
                // needs a number.
                writeLine(sb, ch.get(i), ply + 1, writeMove(sb, ch.get(i), ply, true, opt), opt);
                add(sb, ")");
                // After a variation closes, the next main move shows its number again, as in "1.
                // e4 (1. d4) 1... e5".
                needNumber = true;
            }
            node = ch.get(0);
        }
    }

    /** Writes one move; true if what follows needs its move number. */
    private static boolean writeMove(StringBuilder sb, Node n, int ply, boolean needNumber, boolean[] opt) {
        if (opt[1] && !n.preComment.isEmpty()) {
            add(sb, comment(n.preComment, opt));
            // A comment before the move breaks the text, so a black move then gets "N...".
            needNumber = true;
        }
        // Even plies are white moves and always get "N."; ply 9 gets "5..." only when needNumber
        // is set.
        if (ply % 2 == 0) add(sb, (ply / 2 + 1) + ".");
        else if (needNumber) add(sb, (ply / 2 + 1) + "...");
        add(sb, n.moveStr);
        for (int i = 0; opt[2] && i < n.nags.size(); i++) add(sb, "$" + n.nags.get(i));
        if (opt[1] && !n.postComment.isEmpty()) {
            add(sb, comment(n.postComment, opt));
            // A trailing comment also forces the next move's number.
            return true;
        }
        return false;
    }

    private static String comment(String text, boolean[] opt) {
        // Clock and player-action commands are cut from comments unless the export asks for them.
        if (!opt[3]) text = text.replaceAll("\\[%clk[^\\]]*\\]", "");
        if (!opt[4]) text = text.replaceAll("\\[%playeraction[^\\]]*\\]", "");
        return "{" + text.trim() + "}";
    }

    private static void add(StringBuilder sb, String token) {
        // Tokens are separated by one space, except right after "(" and right before ")".
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '(' && !token.equals(")")) sb.append(' ');
        sb.append(token);
    }

    /**
     * Reads the first game of PGN text as imp says, leaving the tree at the end of the main line.
     * Throws on text that is no game: an illegal move, a broken tag, or nothing a game holds.
     */
    public static GameTree readPgn(String pgn, PGNOptions.Import imp) throws ChessParseError {
        int i = 0, len = pgn.length();
        LinkedHashMap<String, String> read = new LinkedHashMap<>();
        // Reads tag pairs until the first non-whitespace character is not '['.
        while (true) {
            while (i < len && Character.isWhitespace(pgn.charAt(i))) i++;
            if (i >= len || pgn.charAt(i) != '[') break;
            Matcher m = TAG.matcher(pgn).region(i, len);
            if (!m.lookingAt()) throw new ChessParseError("Bad tag at " + i);
            // Unescapes backslash sequences, so a backslash-quote becomes a quote.
            read.put(m.group(1), m.group(2).replaceAll("\\\\(.)", "$1"));
            i = m.end();
        }
        // A FEN tag sets the start position; a bad FEN throws ChessParseError from readFEN.
        GameTree tree = new GameTree(read.containsKey("FEN") ? TextIO.readFEN(read.get("FEN")) : TextIO.readFEN(TextIO.START_FEN));
        for (String t : ROSTER) {
            // Only roster tags are kept, so others, FEN included, do not appear in tree.tags.
            if (read.containsKey(t)) tree.tags.put(t, read.get(t));
        }
        // Any tag counts as a game, even with no moves.
        boolean gameSeen = !read.isEmpty();
        // cur and pos track the parse point apart from the tree's own cursor, which stays at the
        // root until the end.
        Node cur = tree.rootNode;
        Position pos = new Position(tree.startPos);
        // Comments seen before the current line has a move collect in pending and become the next
        // move's preComment.
        boolean lineHasMove = false;
        String pending = "";
        // Counts how deep the parse is inside ignored variations, so everything up to the matching
        // ) is dropped.
        int skip = 0;
        // Each entry holds the node, a copy of the position and the pending text, all restored at
        // ).
        ArrayDeque<Object[]> stack = new ArrayDeque<>();
        while (i < len) {
            char c = pgn.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '{' || c == ';' || (c == '%' && (i == 0 || pgn.charAt(i - 1) == '\n'))) {
                int end = pgn.indexOf(c == '{' ? '}' : '\n', i);
                if (end < 0) end = len;
                String text = pgn.substring(i + 1, end).trim();
                i = end + 1;
                // % lines are escapes and never become comments.
                if (c == '%' || skip > 0 || !imp.comments || text.isEmpty()) continue;
                // A comment after a move attaches to that move; before any move in the line it
                // waits in pending.
                if (lineHasMove) cur.postComment = join(cur.postComment, text);
                else pending = join(pending, text);
            } else if (c == '(') {
                i++;
                if (skip > 0 || !imp.variations) {
                    skip++;
                    continue;
                }
                // A variation replaces the last move, so the line needs one first.
                if (!lineHasMove) throw new ChessParseError("Variation without a move");
                stack.push(new Object[]{cur, new Position(pos), pending});
                // Stepping back to the parent makes the variation an alternative to cur's move: in
                // "1. e4 (1. d4)", d4 becomes a sibling of e4.
                pos.unMakeMove(cur.move, cur.ui);
                cur = cur.getParent();
                lineHasMove = false;
                pending = "";
            } else if (c == ')') {
                i++;
                if (skip > 0) {
                    skip--;
                    continue;
                }
                if (stack.isEmpty()) throw new ChessParseError("Unmatched )");
                // Comments left at the end of a variation go to its last move.
                if (!pending.isEmpty() && lineHasMove) cur.postComment = join(cur.postComment, pending);
                Object[] saved = stack.pop();
                cur = (Node) saved[0];
                pos = (Position) saved[1];
                pending = (String) saved[2];
                // The restored node holds a move, because a variation is opened only after one.
                lineHasMove = true;
            } else if (c == '*' || c == '[') {
                // '*' ends the game as a result; '[' starts the next game's tags, so only the
                // first game is read.
                gameSeen |= c == '*';
                break;
            } else {
                int start = i;
                // A token runs to whitespace or a special character; the i == start clause lets
                // '$' begin a NAG token, although '$' otherwise stops one.
                while (i < len && !Character.isWhitespace(pgn.charAt(i)) && "{}();[]*$".indexOf(pgn.charAt(i)) < 0
                        || (i == start && c == '$')) {
                    i++;
                }
                // Reached for a stray '}' or ']', which no branch takes.
                if (i == start) throw new ChessParseError("Unexpected " + c);
                String tok = pgn.substring(start, i);
                if (tok.startsWith("$")) {
                    // NAGs of one to three digits attach to the last move; others are dropped
                    // silently.
                    if (skip == 0 && imp.nag && lineHasMove && tok.matches("\\$\\d{1,3}")) {
                        cur.nags.add(Integer.parseInt(tok.substring(1)));
                    }
                    continue;
                }
                if (tok.equals("1-0") || tok.equals("0-1") || tok.equals("1/2-1/2")) {
                    gameSeen = true;
                    break;
                }
                // Example: "12...Nf6!?" loses "12..." here and "!?" below, which leaves "Nf6" with
                // NAG 5.
                tok = NUMBER.matcher(tok).replaceFirst("");
                // Leading dots left over, as in the token "...Nf6", are dropped as well.
                if (tok.startsWith(".")) tok = tok.replaceFirst("^\\.+", "");
                Matcher sm = SUFFIX.matcher(tok);
                String sign = sm.find() ? sm.group() : "";
                tok = tok.substring(0, tok.length() - sign.length());
                // A bare move number leaves an empty token.
                if (tok.isEmpty() || skip > 0) continue;
                Move m = TextIO.stringToMove(pos, tok, null);
                if (m == null) throw new ChessParseError("Not a legal move: " + tok);
                // Creating the node plays the move on pos and appends it to cur's children, so the
                // first line read becomes the main line.
                cur = new Node(cur, pos, m);
                cur.preComment = pending;
                pending = "";
                lineHasMove = true;
                gameSeen = true;
                // Signs not in NAG_SIGNS, such as "!!!", give -1 and add no NAG.
                int nag = java.util.Arrays.asList(NAG_SIGNS).indexOf(sign);
                if (imp.nag && nag >= 0) cur.nags.add(nag + 1);
            }
        }
        // Text with no tags, no moves and no result throws here.
        if (!gameSeen) throw new ChessParseError("No game");
        // Text still pending becomes cur's post comment, which lands on the root when no move was
        // read.
        if (!pending.isEmpty()) cur.postComment = join(cur.postComment, pending);
        // The tree's cursor is still at the root and currentPos at the start, so this plays the
        // main line onto currentPos.
        tree.goToMainLineEnd();
        return tree;
    }

    private static String join(String a, String b) {
        // Joins comment pieces with one space and skips an empty first piece.
        return a.isEmpty() ? b : a + " " + b;
    }
}
