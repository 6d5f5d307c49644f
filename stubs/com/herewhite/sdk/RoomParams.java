package com.herewhite.sdk;

/**
 * Stand-in for the Herewhite SDK's room parameters: the room's uuid and token.
 */
public class RoomParams {

    final String uuid;
    final String roomToken;

    public RoomParams(String uuid, String roomToken) {
        this.uuid = uuid;
        this.roomToken = roomToken;
    }
}
