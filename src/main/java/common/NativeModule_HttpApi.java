/*
 * A single static entry point: it parses the packet, takes requestId and data, logs the command,
 * and passes data as text to JsBridge.respond.
 */
package common;

import android.util.Log;

import com.evvino.jsbridge.JsBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's answers to the requests of web pages (commands "httpResp..."). dataPacket looks like
 * {"requestId":"..","data":..}; data goes back to the page that sent that requestId.
 */
public class NativeModule_HttpApi {

    public static void ApiModuleDist(String command, String dataPacket) {
        try {
            JSONObject resp = new JSONObject(dataPacket);
            // A missing requestId throws JSONException, so the packet is logged and dropped
            // without a response.
            String requestId = resp.getString("requestId");
            // opt returns null for an absent data key, which is sent as a null response; objects
            // and arrays go as their JSON text.
            Object data = resp.opt("data");
            Log.d("JSBridge", command + " for request " + requestId);
            JsBridge.respond(requestId, data == null ? null : data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
