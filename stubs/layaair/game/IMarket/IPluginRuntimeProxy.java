// Stand-in for the LayaNative engine's runtime proxy: what the engine asks the app for.
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
    /** The folder the engine keeps its cache in. */
    String getCacheDir();
}
