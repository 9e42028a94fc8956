/*
 * Holds one clickable area as plain fields with accessors and no logic. x, y, width and height can
 * be set but have no getters here. Each corner is stored twice, as a string and as separate int X
 * and Y fields, each with its own setters, so nothing keeps the two forms in step.
 */
package com.valrorel.sdk.shortvideo.entity;

/**
 * A clickable screen area: the rectangle x, y, width, height and its four corners, stored both as
 * "x,y" strings and as separate ints. fullMask marks the whole screen as the area.
 */
public class NativeViewPoint {
    /**
     * Defaults to false; every int field defaults to 0 and every string field to null until a
     * setter runs.
     */
    private boolean fullMask;
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Setting a corner string leaves its int fields unchanged, and the reverse holds too, so
     * callers that read both forms must set both; for example, setTopLeft("10,20") still leaves
     * getTopLeftX() at 0.
     */
    private String topLeft;
    private String topRight;
    private String downLeft;
    private String downRight;
    /**
     * An unset corner reads as 0,0, which cannot be told apart from a real corner at the origin.
     */
    private int topLeftX;
    private int topLeftY;
    private int topRightX;
    private int topRightY;
    private int downLeftX;
    private int downLeftY;
    private int downRightX;
    private int downRightY;

    public boolean isFullMask() {
        return fullMask;
    }

    public void setFullMask(boolean fullMask) {
        this.fullMask = fullMask;
    }

    /**
     * These four setters have no matching getters in this class, so the values are write-only
     * here.
     */
    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getTopLeft() {
        return topLeft;
    }

    public void setTopLeft(String topLeft) {
        this.topLeft = topLeft;
    }

    public String getTopRight() {
        return topRight;
    }

    public void setTopRight(String topRight) {
        this.topRight = topRight;
    }

    public String getDownLeft() {
        return downLeft;
    }

    public void setDownLeft(String downLeft) {
        this.downLeft = downLeft;
    }

    public String getDownRight() {
        return downRight;
    }

    public void setDownRight(String downRight) {
        this.downRight = downRight;
    }

    public int getTopLeftX() {
        return topLeftX;
    }

    public void setTopLeftX(int topLeftX) {
        this.topLeftX = topLeftX;
    }

    public int getTopLeftY() {
        return topLeftY;
    }

    public void setTopLeftY(int topLeftY) {
        this.topLeftY = topLeftY;
    }

    public int getTopRightX() {
        return topRightX;
    }

    public void setTopRightX(int topRightX) {
        this.topRightX = topRightX;
    }

    public int getTopRightY() {
        return topRightY;
    }

    public void setTopRightY(int topRightY) {
        this.topRightY = topRightY;
    }

    public int getDownLeftX() {
        return downLeftX;
    }

    public void setDownLeftX(int downLeftX) {
        this.downLeftX = downLeftX;
    }

    public int getDownLeftY() {
        return downLeftY;
    }

    public void setDownLeftY(int downLeftY) {
        this.downLeftY = downLeftY;
    }

    public int getDownRightX() {
        return downRightX;
    }

    public void setDownRightX(int downRightX) {
        this.downRightX = downRightX;
    }

    public int getDownRightY() {
        return downRightY;
    }

    public void setDownRightY(int downRightY) {
        this.downRightY = downRightY;
    }
}
