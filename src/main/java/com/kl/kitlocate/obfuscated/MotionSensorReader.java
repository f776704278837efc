/*
 * Runs one motion-counting session on the device's first accelerometer. start resets the shared
 * MotionSensorListener and registers it at the configured rate; stop unregisters it and snapshots
 * its walk, run and shake totals into a MotionCounts. The running flag makes repeated start calls
 * no-ops and makes stop return null unless a session is open.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.kl.kitlocate.shared.KLConstants;

import java.util.List;

public class MotionSensorReader {
    private static final String tag = MotionSensorReader.class.getSimpleName() + ": ";
    private final MotionSensorListener listener = new MotionSensorListener();
    private boolean       running = false ;
    private Sensor        sensor          ;
    private SensorManager sensorManager   ;
    public void start(Context context) {
        if (!running) {
            listener.reset();
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
            // With no accelerometer the session still counts as running, so stop later returns
            // all-zero counts rather than null.
            sensor = ((list.size() == 0) ? null : list.get(0));
            if (sensor != null) {
                ScopedStorage config     = new ScopedStorage(context);
                // The configured value is passed as registerListener's sampling-period argument.
                int           sampleRate = config.getIntValue(KLConstants.accelerometerRate);
                sensorManager.registerListener(listener, sensor, sampleRate);
            }
            running = true;
        }
    }
    public MotionCounts stop() {
        MotionCounts result;
        if (!running)
            result = null;
        else {
            // Checked because start leaves sensor null when no accelerometer exists.
            if (sensorManager != null && sensor != null) {
                sensorManager.unregisterListener(listener);
            }
            running = false;
            int walk  = listener.getWalkSteps();
            int run   = listener.getRunSteps();
            int shake = listener.getShakeSteps();
            result = new MotionCounts(walk, run, shake);
        }
        return result;
    }
    /**
     * Snapshot of the three totals taken at stop; the class offers no setters.
     */
    public static class MotionCounts {
        private int  walk ;
        private int  run  ;
        private int  shake;
        public MotionCounts(int walk, int run, int shake) {
            this.walk  = walk ;
            this.run   = run  ;
            this.shake = shake;
        }
        public int getWalk () { return walk; }
        public int getRun  () { return run ; }
        public int getShake() { return shake;}
        @Override
        public String toString() {
            return "MotionDetection{" +
                    "walk=" + walk +
                    ", run=" + run +
                    ", shake=" + shake +
                    '}';
        }
    }
}
