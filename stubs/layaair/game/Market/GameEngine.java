// Stand-in for the LayaNative engine (a game engine: not rebuilt). It keeps the options, builds a
// plain view in place of the game's screen, and reports its life cycle to the log.
package layaair.game.Market;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.conch.LayaConch5;

public class GameEngine implements IPlugin {
    private static GameEngine instance;
    public Object mLayaGameEngine;
    private final Context context;
    private final Map<String, String> options = new HashMap<>();
    private IPluginRuntimeProxy proxy;
    private View view;

    public GameEngine(Context context) {
        this.context = context;
        instance = this;
    }

    public static GameEngine getInstance() {
        return instance;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    @Override
    public void game_plugin_init(int downloadThreadNum) {
        mLayaGameEngine = new LayaConch5(context, proxy);
        view = new FrameLayout(context);
        Log.d("GameEngine", "init " + options.get("gameUrl"));
    }

    @Override
    public View game_plugin_get_view() {
        return view;
    }

    @Override
    public void game_plugin_onPause() {
        Log.d("GameEngine", "pause");
    }

    @Override
    public void game_plugin_onResume() {
        Log.d("GameEngine", "resume");
    }

    @Override
    public void game_plugin_onDestory() {
        Log.d("GameEngine", "destroy");
    }
}
