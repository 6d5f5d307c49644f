/*
 * Only two room callbacks; the SDK's class also has onDisconnectWithError and others.
 */
package com.herewhite.sdk;

import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;

/**
 * Stand-in for the Herewhite SDK's room callbacks; each does nothing unless overridden. The plain
 * server stand-in sends no phase or state changes.
 */
public abstract class AbstractRoomCallbacks {

    public void onPhaseChanged(RoomPhase phase) {
    }

    public void onRoomStateChanged(RoomState modifyState) {
    }
}
