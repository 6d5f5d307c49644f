package com.herewhite.sdk.domain;

/**
 * Stand-in for the Herewhite SDK's room state; the plain server stand-in reports none.
 */
public class RoomState {
}
