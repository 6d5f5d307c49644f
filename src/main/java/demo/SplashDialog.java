/*
 * A full-screen white dialog built in code, with the splash image centred and one dark-grey text
 * line beneath it, filled in by setEnvoriment. showSplash and dismissSplash only wrap show and
 * dismiss. Because it is not cancelable, the back key does not close it.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvino.yizhan.go.R;

/**
 * The splash shown while the engine loads the game, with the game's address below the image.
 */
public class SplashDialog extends Dialog {
    private final TextView mEnvironment;

    public SplashDialog(Context context) {
        // The no-title fullscreen theme makes the dialog cover the whole screen without a title
        // bar.
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        ImageView image = new ImageView(context);
        image.setImageResource(R.drawable.splash);
        layout.addView(image);
        mEnvironment = new TextView(context);
        mEnvironment.setTextColor(Color.DKGRAY);
        // The text line starts empty and stays blank until setEnvoriment is called.
        layout.addView(mEnvironment);
        setContentView(layout);
        setCancelable(false);
    }

    public void showSplash() {
        show();
    }

    public void dismissSplash() {
        dismiss();
    }

    public void setEnvoriment(String text) {
        mEnvironment.setText(text);
    }
}
