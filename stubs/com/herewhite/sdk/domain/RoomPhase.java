package com.herewhite.sdk.domain;

/**
 * Stand-in for the Herewhite SDK's room phase; the plain server stand-in reports none.
 */
public enum RoomPhase {
}
