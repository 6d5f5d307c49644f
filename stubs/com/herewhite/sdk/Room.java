package com.herewhite.sdk;

import com.herewhite.sdk.domain.MemberState;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.ViewMode;

/**
 * Stand-in for the Herewhite SDK's room (held by a whiteboard server, not to be had). It keeps what
 * is set on it; setMemberState merges the fields given into the member state, as a partial update.
 */
public class Room {

    private final MemberState memberState = new MemberState();
    private ViewMode viewMode;
    private boolean writable;
    private boolean cameraTransformDisabled;
    private boolean disconnected;

    public void disableCameraTransform(boolean disable) {
        cameraTransformDisabled = disable;
    }

    public void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * The SDK answers once the server replies and may reject through catchEx; this calls then at
     * once with the value asked for.
     */
    public void setWritable(boolean writable, Promise<Boolean> promise) {
        this.writable = writable;
        if (promise != null) {
            promise.then(writable);
        }
    }

    public void setMemberState(MemberState state) {
        if (state.getStrokeColor() != null) {
            memberState.setStrokeColor(state.getStrokeColor().clone());
        }
        if (state.getStrokeWidth() != null) {
            memberState.setStrokeWidth(state.getStrokeWidth());
        }
        if (state.getCurrentApplianceName() != null) {
            memberState.setCurrentApplianceName(state.getCurrentApplianceName());
        }
    }

    /** The scene's strokes live on the server; the stand-in keeps none to clean. */
    public void cleanScene(boolean retainPpt) {
    }

    /**
     * Sets a flag only; no server room is left.
     */
    public void disconnect() {
        disconnected = true;
    }

    public MemberState getMemberState() {
        return memberState;
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    public boolean getWritable() {
        return writable;
    }

    public boolean isDisconnected() {
        return disconnected;
    }
}
