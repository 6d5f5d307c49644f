// Stand-in for the LayaNative engine's answer path to a call the game made.
package layaair.game.browser;

public class ExportJavaFunction {
    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        ConchJNI.send("CallBackToJS " + method + " " + value);
    }
}
