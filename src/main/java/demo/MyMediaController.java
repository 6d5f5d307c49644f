/*
 * Extends MediaController so that its show and hide events are mirrored to an optional listener,
 * letting other views react when the playback controls appear or disappear. The listener is called
 * after the base class has acted, and a null listener just skips the call.
 */
package demo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public class MyMediaController extends MediaController {


    public OnControllerToggleListenr controllerToggleListener;

    public void setOnControllerToggleListener(OnControllerToggleListenr listener) {
        controllerToggleListener = listener;
    }

    public MyMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    public MyMediaController(Context context) {
        super(context);
    }

    /**
     * The listener is told about every show(int) call, after the controls are already on screen.
     */
    @Override
    public void show(int timeout) {
        super.show(timeout);
        if (controllerToggleListener != null) {
            controllerToggleListener.show();
        }

    }

    @Override
    public void hide() {
        super.hide();
        if (controllerToggleListener != null) {
            controllerToggleListener.hide();
        }
    }

    public interface OnControllerToggleListenr {
        void show();

        void hide();
    }
}
