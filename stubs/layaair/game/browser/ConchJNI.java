// Stand-in for the LayaNative engine's bridge into the game's JavaScript. The game is not here:
// each line that would reach it is printed and kept in order.
package layaair.game.browser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConchJNI {
    /** Every line that reached JS, in order. */
    public static final List<String> sent = Collections.synchronizedList(new ArrayList<>());

    public static void RunJS(String script) {
        send("RunJS " + script);
    }

    static void send(String line) {
        sent.add(line);
        System.out.println(line);
    }
}
