/*
 * Immutable board coordinate: both fields are final, so a Point never changes after construction.
 */
package com.evvino.yizhan.go.go.logic;

/** A point of the Go board: x the column from the left, y the row from the top, both from 0. */
public class Point {
    public final int x;
    public final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
