/*
 * Mutable holder of x, y, z and an accuracy value, each a float that starts at 0 and is stored and
 * returned exactly as set, with no range checks.
 */
package com.kl.kitlocate.obfuscated;

/**
 * Four float components with getters and setters.
 *
 */
public class Point4f {

    private float x;
    private float y;
    private float z;

    private float accuracy;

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

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }
}
