/*
 * Only the first clip item is read, coerced to text so that a copied URI or intent also becomes a
 * string. Empty text is not sent.
 */
package common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * Hands the clipboard's text to the game, which may hold an invitation copied elsewhere.
 */
public class NativeModuleOperation {
    public static void checkClipBoard(Activity activity) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(activity);
        if (!TextUtils.isEmpty(text)) {
            // The text goes out on the common channel, tagged "checkClipBoard", for the game to
            // interpret.
            NativeModule.sendToJSCommon(text.toString(), "checkClipBoard");
        }
    }
}
