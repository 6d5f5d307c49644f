package com.herewhite.sdk.domain;

/**
 * Stand-in for the Herewhite SDK's view modes: the broadcaster's view, and one following it.
 */
public enum ViewMode {
    Broadcaster,
    Follower
}
