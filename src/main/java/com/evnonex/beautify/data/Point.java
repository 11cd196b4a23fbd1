/*
 * Mutable float x/y pair, and setPoint assigns both coordinates in one call.
 */
package com.evnonex.beautify.data;

public class Point {

    public float x;
    public float y;

    public void setPoint(float x, float y) {

        this.x = x;
        this.y = y;
    }
}
