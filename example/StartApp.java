/*
 * Boots the app's main activity under Robolectric, then replays a script of bridge calls against
 * it and prints each step. start reads the calls file line by line and does one of three things
 * with each line: it advances the main looper's clock, grants permissions, or hands the line to
 * call. call finds the class and static method by reflection and uses convert to turn each JSON
 * argument into the parameter's type. After every line, idle drains the main looper, so whatever
 * the line posted has run before the next line is read.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import demo.MainActivity;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches demo.MainActivity under Robolectric, the phone's stand-in, then plays the
 * game's side from a calls file (-Dcalls=...), one a line:
 * {@code common.Class.method(<JSON values>)}, {@code wait <ms>}, {@code grant <permission>...},
 * {@code #} for a comment. Every line that reaches JS is printed by the engine's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Splits common.NativeModule.foo(1, "a") into the class common.NativeModule, the method foo
     * and the argument text 1, "a". The class part backtracks to the last dot, so the method is
     * always the last dotted word before the parenthesis.
     */
    private static final Pattern CALL = Pattern.compile("([\\w.$]+)\\.(\\w+)\\((.*)\\)");

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        System.out.println("started demo.MainActivity");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split("\\s+");
            if (words[0].equals("wait")) {
                // The main looper's clock moves on by the time waited, so delayed posts run too.
                long start = System.currentTimeMillis(), ms = Long.parseLong(words[1]), waited = 0;
                while (waited < ms) {
                    Thread.sleep(10);
                    // The cap at ms keeps the clock from advancing past the wait. For wait 250 the
                    // steps might be 10, 11, 10 and so on, but they add up to exactly 250 however
                    // long the sleeps really took.
                    long now = Math.min(ms, System.currentTimeMillis() - start);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - waited));
                    waited = now;
                }
            } else if (words[0].equals("grant")) {
                for (int i = 1; i < words.length; i++) {
                    // A bare name gets the platform prefix, so grant CAMERA grants
                    // android.permission.CAMERA; a name containing a dot is used as written.
                    String permission = words[i].contains(".") ? words[i] : "android.permission." + words[i];
                    shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permission);
                }
            } else {
                call(line);
            }
            idle();
        }
    }

    private static void call(String line) {
        Matcher m = CALL.matcher(line);
        // The game reaches only the bridge modules in package common.
        if (!m.matches() || !m.group(1).startsWith("common.")) {
            System.out.println("not a call the game can make: " + line);
            return;
        }
        try {
            // Wrapping the argument text in brackets parses all the arguments at once: 1, "a"
            // becomes a two-element array, and empty parentheses give an empty array.
            JsonArray args = JsonParser.parseString("[" + m.group(3) + "]").getAsJsonArray();
            // The first public static method with this name and argument count is called.
            // getMethods has no fixed order, so overloads with the same count are not told apart.
            for (Method method : Class.forName(m.group(1)).getMethods()) {
                if (method.getName().equals(m.group(2)) && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == args.size()) {
                    Class<?>[] types = method.getParameterTypes();
                    Object[] values = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        values[i] = convert(args.get(i), types[i]);
                    }
                    Object result = method.invoke(null, values);
                    if (method.getReturnType() != void.class) {
                        System.out.println("return " + result);
                    }
                    return;
                }
            }
            System.out.println("no such method: " + line);
        } catch (Exception e) {
            // invoke wraps whatever the method threw in an InvocationTargetException, so the cause
            // is the error worth printing.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            System.out.println("error " + cause);
        }
    }

    private static Object convert(JsonElement value, Class<?> type) {
        if (type == String.class) {
            // A JSON string arrives without its quotes, a number or boolean as its text, an object
            // or array as its JSON text, and JSON null as null.
            return value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } else if (type == double.class) {
            return value.getAsDouble();
        } else if (type == int.class) {
            return value.getAsInt();
        } else if (type == boolean.class) {
            return value.getAsBoolean();
        }
        return value.getAsString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
