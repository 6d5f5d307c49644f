package com.evvino.jsbridge;

/**
 * An API a page can reach through {@link JsBridge}: each of its public static methods
 * {@code name(WebView, Activity, JSRequest)} is called when a page asks for {@code name}.
 */
public abstract class BaseBridgeApi {
}
