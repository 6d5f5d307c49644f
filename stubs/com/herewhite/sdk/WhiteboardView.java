package com.herewhite.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Stand-in for the Herewhite SDK's whiteboard view (the SDK can't be had): a plain WebView that a
 * layout can inflate. The whiteboard server draws nothing into it here.
 */
public class WhiteboardView extends WebView {

    public WhiteboardView(Context context) {
        super(context);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
