// Stand-in for MPAndroidChart's Entry (not served by any registry): one x/y point of a data set.
package com.github.mikephil.charting.data;

/**
 * A point of a chart. Entries are compared by identity, so a data set finds the very object the
 * caller holds even after its x or y was changed.
 */
public class Entry {

    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + y;
    }
}
