/*
 * Two-valued side colour; the enum has no empty or neutral state.
 */
package com.evvino.yizhan.go.go.bean;

/** The colour of a side. */
public enum SColor {
    WHITE,
    BLACK
}
