/*
 * Listens for accelerometer samples and detects motion in two ways. Every reading after the first
 * is compared with the previous one. The raw sum of axis changes above motionThreshold increments
 * a count, and the sum after zeroing per-axis changes below minDelta, if above shakeThreshold,
 * latches a shake and calls onShake once. Once latched, further samples are ignored, so each
 * instance reports at most one shake. The count is read and reset by another thread between waits.
 */
package com.kl.kitlocate.obfuscated;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Abstract class that detects shake motion
 *
 */
public abstract class ShakeDetector implements SensorEventListener {
    private static final String logTag = ShakeDetector.class.getSimpleName() + ": ";
    private final float motionThreshold;
    private final float shakeThreshold;
    private final float minDelta;
    private volatile int shakeCount;
    private float lastX = 0.0f;
    private float lastY = 0.0f;
    private float lastZ = 0.0f;
    private boolean initialized = false;
    private volatile boolean shakeDetected = false;

    public ShakeDetector(float motionThreshold, float shakeThreshold, float minDelta) {
        this.motionThreshold = motionThreshold;
        this.shakeThreshold = shakeThreshold;
        this.minDelta = minDelta;
        // Counts and flags are volatile because they are written on the sensor thread and read by
        // the iteration thread.
        shakeCount = 0;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        processSensorEvent(sensorEvent);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    private synchronized void processSensorEvent(SensorEvent event) {
        if (isShakeDetected() == false) {
            // Axes missing from a short event keep the previous value, so their change is zero.
            float x = lastX;
            float y = lastY;
            float z = lastZ;

            if (event.values.length > 0) {
                x = event.values[0];
            }
            if (event.values.length > 1) {
                y = event.values[1];
            }
            if (event.values.length > 2) {
                z = event.values[2];
            }

            // The first sample only seeds the baseline, since there is nothing to compare it with.
            if (initialized == false) {
                lastX = x;
                lastY = y;
                lastZ = z;
                initialized = true;
            } else {
                float deltaX = Math.abs(lastX - x);
                float deltaY = Math.abs(lastY - y);
                float deltaZ = Math.abs(lastZ - z);
                float deltaSum = deltaX + deltaY + deltaZ;

                // Movement is counted on unfiltered changes: last (0, 0, 9.8), new (0.3, 0.05,
                // 10.6) gives 0.3 + 0.05 + 0.8 = 1.15, counted when motionThreshold is 0.5.
                if (deltaSum > motionThreshold) {
                    incrementShakeCount();
                }

                if (deltaX < minDelta) {
                    deltaX = 0.0f;
                }

                if (deltaY < minDelta) {
                    deltaY = 0.0f;
                }

                if (deltaZ < minDelta) {
                    deltaZ = 0.0f;
                }

                float deltaTotal = deltaX + deltaY + deltaZ;
                lastX = x;
                lastY = y;
                lastZ = z;

                // With minDelta 0.1 the 0.05 axis is dropped, so the total is 1.1 and a
                // shakeThreshold of 1.0 latches the shake.
                if (deltaTotal > shakeThreshold) {
                    shakeDetected = true;
                    onShake();
                }
            }
        }
    }

    protected int getShakeCount() {
        return shakeCount;
    }

    protected void resetShakeCount() {
        shakeCount = 0;
    }

    private void incrementShakeCount() {
        shakeCount++;
    }

    protected boolean isShakeDetected() {
        return shakeDetected;
    }

    protected abstract void onShake();
}
