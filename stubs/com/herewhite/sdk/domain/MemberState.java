package com.herewhite.sdk.domain;

/**
 * Stand-in for the Herewhite SDK's member state (pen colour, width, tool). Fields not set stay
 * null, so a room can tell which ones an update carries.
 */
public class MemberState {

    private int[] strokeColor;
    private Double strokeWidth;
    private String currentApplianceName;

    public int[] getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int[] strokeColor) {
        this.strokeColor = strokeColor;
    }

    public Double getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(double strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public String getCurrentApplianceName() {
        return currentApplianceName;
    }

    public void setCurrentApplianceName(String currentApplianceName) {
        this.currentApplianceName = currentApplianceName;
    }
}
