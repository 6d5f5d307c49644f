// Stand-in for the LayaNative engine core: where its library, jar and cache live.
package layaair.game.conch;

import android.content.Context;

import layaair.game.IMarket.IPluginRuntimeProxy;

public class LayaConch5 {
    private final Context context;
    private final IPluginRuntimeProxy proxy;

    public LayaConch5(Context context, IPluginRuntimeProxy proxy) {
        this.context = context;
        this.proxy = proxy;
    }

    public String getSoPath() {
        return context.getApplicationInfo().nativeLibraryDir;
    }

    public String getJarFile() {
        return context.getApplicationInfo().sourceDir;
    }

    /** The cache folder, ending in "/". */
    public String getAppCacheDir() {
        String dir = proxy != null ? proxy.getCacheDir() : context.getCacheDir().getAbsolutePath();
        return dir.endsWith("/") ? dir : dir + "/";
    }
}
