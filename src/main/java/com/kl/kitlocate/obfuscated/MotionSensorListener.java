/*
 * Counts walking, running and shaking steps from raw accelerometer events. Each event's magnitude,
 * minus gravity, goes into a 40-sample history, and three fixed coefficient arrays filter that
 * history into signals named x, y and z. The windowed RMS of those signals decides whether each
 * motion state is active; while a state is active, peaks in a delayed copy of its signal are
 * counted. Counts are split into a banked base from ended episodes and a count for the running
 * episode, which the public getters add together. All buffers and counters persist across events,
 * so reset must run before a new session.
 */
package com.kl.kitlocate.obfuscated;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class MotionSensorListener implements SensorEventListener {
    private static final String tag = MotionSensorListener.class.getSimpleName() + ": ";
    /**
     * Each event advances every filter and detector by exactly one sample through onSamples.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        onSamples(event.values);
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    /**
     * Whether each detector currently considers its motion active; a change in one of these ends
     * or starts an episode.
     */
    private boolean shakeActive = false;
    private boolean walkActive  = false;
    private boolean  runActive   = false;
    /**
     * Peak counts within the current episode; shakeCount grows only once for every two shake
     * peaks.
     */
    private int shakeCount = 0;
    private int walkCount = 0;
    private int  runCount  = 0;
    /**
     * Recent holds the count of the ongoing episode and Base the sum of all ended ones, so a total
     * does not drop when an episode ends.
     */
    private int shakeRecent, shakeBase;
    private int walkRecent, walkBase;
    private int  runRecent , runBase ;
    /**
     * Totals since the last reset: e.g. ended walk episodes of 4 and 6 steps plus 3 in the current
     * one give 13.
     */
    public int getWalkSteps () { return walkRecent  + walkBase ; }
    public int getRunSteps  () { return  runBase    + runRecent; }
    public int getShakeSteps() { return shakeBase + shakeRecent; }
    /**
     * Shake peaks seen since the last counted shake; two of them make one shake.
     */
    private int pendingSteps = 0;
    /**
     * Number of the current sample, used to turn a peak's window offset into an absolute sample
     * number for de-duplication.
     */
    private long sampleCount;
    /**
     * Ring of gravity-free magnitudes; 40 slots match the longest coefficient array, so each
     * weight meets a distinct stored sample.
     */
    private double[] accelHistory = new double[40];
    private int historyIndex = 0;
    /**
     * The RMS window lengths set how many filtered samples each activity decision averages over.
     */
    private RmsWindow    xRms     = new RmsWindow(20);
    private RmsWindow    yRms     = new RmsWindow(20);
    private RmsWindow    zRms     = new RmsWindow( 5);
    private SampleWindow xSamples = new SampleWindow(10);
    private SampleWindow ySamples = new SampleWindow(10);
    private SampleWindow zSamples = new SampleWindow( 5);
    /**
     * Each detector owns one delay line and one peak window: detectShake uses runDelay and
     * runPeaks, detectWalk uses shakeDelay and shakeSamples, and detectRun uses walkDelay and
     * runSamples.
     */
    private DelayLine    shakeDelay   = new DelayLine(10);
    private SampleWindow shakeSamples = new SampleWindow(10);
    private DelayLine    walkDelay    = new DelayLine(10);
    private SampleWindow runSamples  = new SampleWindow( 5);
    private DelayLine    runDelay     = new DelayLine( 5);
    private SampleWindow runPeaks    = new SampleWindow( 3);
    private DelayLine    walkPeaks   = new DelayLine(10);
    /**
     * Holds the largest z RMS for up to 60 samples, so a short dip does not flip walk or run
     * detection.
     */
    private PeakHolder   walkHold    = new PeakHolder(60);
    /**
     * Absolute sample number of the last counted peak per detector; -1 means none yet, which no
     * valid peak number equals.
     */
    private long lastWalkTime  = -1;
    private long lastRunTime   = -1;
    private long lastShakeTime = -1;
    /**
     * 40 weights applied to the newest 40 history samples to produce the x signal.
     */
    private double[] xKernel = {
            -0.000489182807048      , -0.000858652010111      , -0.00113583821754       , -0.00106498662267       ,
            -0.000358029941802      , 0.00116294815188        , 0.00338024348745        , 0.00573592771904        ,
            0.00724126323981        , 0.00672663269903        , 0.00332167463362        , -0.00298492586564       ,
            -0.0109709108507        , -0.0182613771714        , -0.0219854832897        , -0.0198603493183        ,
            -0.0112878078472        , 0.00205783949989        , 0.0165239993424         , 0.0276563694057         ,
            0.0318309886184         , 0.0276563694057         , 0.0165239993424         , 0.00205783949989        ,
            -0.0112878078472        , -0.0198603493183        , -0.0219854832897        , -0.0182613771714        ,
            -0.0109709108507        , -0.00298492586564       , 0.00332167463362        , 0.00672663269903        ,
            0.00724126323981        , 0.00573592771904        , 0.00338024348745        , 0.00116294815188        ,
            -0.000358029941802      , -0.00106498662267       , -0.00113583821754       , -0.000858652010111
    };
    /**
     * 21 weights applied to the newest history samples to produce the y signal.
     */
    private double[] yKernel = {
            -0.000978365614096      , -0.00227167643509       , -0.000716059883604      , 0.0067604869749         ,
            0.0144825264796         , 0.00664334926724        , -0.0219418217014        , -0.0439709665794        ,
            -0.0225756156944        , 0.0330479986849         , 0.0636619772368         , 0.0330479986849         ,
            -0.0225756156944        , -0.0439709665794        , -0.0219418217014        , 0.00664334926724        ,
            0.0144825264796         , 0.0067604869749         , -0.000716059883604      , -0.00227167643509       ,
            -0.000978365614096
    };
    /**
     * 10 weights applied to the newest history samples to produce the z signal.
     */
    private double[] zKernel = {
            -0.00195673122819       , -0.00143211976721       , 0.0289650529593         , -0.0438836434028        ,
            -0.0451512313887        , 0.127323954474          , -0.0451512313887        , -0.0438836434028        ,
            0.0289650529593         , -0.00143211976721
    };
    /**
     * Returns every buffer, counter and flag to its constructed state; MotionSensorReader.start
     * calls it before registering, so each session's counts begin at zero.
     */
    public void reset() {
        sampleCount     = 0;
        for (int i = 0; i < accelHistory.length; ++i)
            accelHistory[i] = 0.0;
        historyIndex    = 0;
        xRms.reset     ();
        yRms.reset     ();
        zRms.reset     ();
        xSamples.reset ();
        ySamples.reset ();
        zSamples.reset ();
        shakeDelay.reset();
        shakeSamples.reset();
        runDelay  .reset();
        runPeaks  .reset();
        walkDelay .reset();
        runSamples.reset();
        walkPeaks.reset();
        // Only the countdown is cleared; the stale peak is replaced on the next hold call because
        // the countdown then goes negative.
        walkHold .reset();
        lastShakeTime = lastRunTime = lastWalkTime = -1;
        shakeCount = walkCount = runCount = pendingSteps = 0;
        shakeActive = walkActive = runActive = false;
        shakeRecent = shakeBase = 0;
        walkRecent   = walkBase   = 0;
        runRecent    = runBase    = 0;
    }
    private void onSamples(float[] samples) {
        // Events with fewer than three values are dropped without advancing sampleCount.
        if (samples.length < 3)
            return;
        double xRawSample, yRawSample, zRawSample;
        double xRmsDev   , yRmsDev   , zRmsDev   ;
        ++sampleCount;
        // The counter wraps to zero once it exceeds this bound.
        if (sampleCount > 4294967280L)
            sampleCount = 0;
        xRawSample = samples[0];
        yRawSample = samples[1];
        zRawSample = samples[2];
        double mag = Math.sqrt(xRawSample * xRawSample + yRawSample * yRawSample + zRawSample * zRawSample);
        mag -= 9.81; // remove gravity
        // After storing, historyIndex points at the oldest slot, and dotProduct relies on
        // historyIndex - 1 being the newest.
        accelHistory[historyIndex++] = mag;
        historyIndex %= accelHistory.length;
        xRawSample = dotProduct(xKernel);
        yRawSample = dotProduct(yKernel);
        zRawSample = dotProduct(zKernel);
        xSamples.add(xRawSample);
        ySamples.add(yRawSample);
        zSamples.add(zRawSample);
        xRmsDev = xRms.update(xRawSample);
        yRmsDev = yRms.update(yRawSample);
        zRmsDev = zRms.update(zRawSample);
        // Walk and run are gated by the held z RMS, while shake uses the instantaneous value.
        double heldRmsDev = walkHold.hold(zRmsDev);
        detectShake(zRawSample, zRmsDev);
        detectWalk(xRawSample, xRmsDev, yRmsDev, heldRmsDev);
        detectRun (yRawSample, yRmsDev, heldRmsDev);
    }
    /**
     * Multiplies coeffs[0] by the newest history value, coeffs[1] by the one before and so on,
     * wrapping from slot 0 to slot 39; e.g. with historyIndex 1 it reads slots 0, 39, 38 and
     * onward.
     */
    private double dotProduct(double[] coeffs) {
        double tot   = 0.0;
        int    index = historyIndex - 1;
        for (double coeff : coeffs) {
            if (index < 0) {
                index = accelHistory.length - 1;
            }
            tot += coeff * accelHistory[index];
            --index;
        }
        return tot;
    }
    /**
     * Scans the window from newest to oldest and keeps the first strictly largest sample, so on
     * ties the newer one wins. The peak's absolute sample number is returned only when it is
     * neither the newest nor the oldest entry, so it has samples on both sides; otherwise -1.
     * Example: capacity 10, sampleCount 100, maximum at offset -4 gives 96; after one more sample
     * the same maximum sits at -5 and 101 - 5 is again 96, so callers comparing with their last
     * time count it once.
     */
    private long findLatestPeak(SampleWindow window) {
        double peak  = 0.0;
        int    found = 0;
        int    index = window.getWriteIndex();
        int    where = 0;
        for (int offset = -1; offset >= -(window.getCapacity()); offset--) {
            --index;
            // Since the index moves by one each step, wrapIndex only has to turn -1 into capacity
            // - 1.
            index = window.wrapIndex(index);
            if ((found == 0) || (window.getSample(index) > peak)) {
                peak = window.getSample(index);
                found = 1;
                where = offset;
            }
        }
        long result = -1;
        if ((where > -(window.getCapacity())) && (where < -1)) {
            result = sampleCount + where;
        }
        return result;
    }
    /**
     * When an episode ends, its count is added to walkBase and walkRecent clears; while it runs,
     * walkRecent mirrors the episode count. E.g. ending with count 5 adds 5 to walkBase, leaving
     * getWalkSteps unchanged.
     */
    private void updateWalk(boolean walking, int count) {
        if (!walking) {
            walkBase += count;
            walkRecent = 0;
        } else {
            walkRecent = count;
        }
    }
    /**
     * Same base and recent bookkeeping as updateWalk, for run counts.
     */
    private void updateRun (boolean running, int count) {
        if (!running) {
            runBase += count;
            runRecent = 0;
        } else {
            runRecent = count;
        }
    }
    /**
     * Same base and recent bookkeeping as updateWalk, for shake counts.
     */
    private void updateShake(boolean shaking, int count) {
        if (!shaking) {
            shakeBase += count;
            shakeRecent = 0;
        } else {
            shakeRecent = count;
        }
    }
    /**
     * Shake is active while the instantaneous z RMS exceeds 0.4. Activation restarts pendingSteps
     * and shakeCount at zero, and deactivation banks the episode count. While active, each new
     * peak in the delayed z signal raises pendingSteps, and every second peak adds one shake: four
     * distinct peaks yield two shakes.
     */
    private void detectShake(double zRawSample, double zRmsDev) {
        long peak;
        boolean shaking = zRmsDev > 0.4;
        if (shaking != shakeActive) {
            shakeActive = shaking;
            if (shakeActive) {
                pendingSteps = 0;
                shakeCount   = 0;
            }
            updateShake(shakeActive, shakeCount);
        }
        // The delay line and window are fed on every sample, active or not, so the peak search has
        // a full window as soon as the state turns on.
        double sample = runDelay.push(zRawSample);
        runPeaks.add(sample);
        if (shakeActive) {
            peak = findLatestPeak(runPeaks);
            if ((peak >= 0) && (peak != lastShakeTime)) {
                lastShakeTime = peak;
                ++pendingSteps;
                if (pendingSteps >= 2)
                {
                    pendingSteps = 0;
                    ++shakeCount;
                    updateShake(shakeActive, shakeCount);
                }
            }
        }
    }
    /**
     * zRmsDev here is the held z RMS. Walking needs it below 0.4 and either x RMS in (0.2, 0.8) or
     * y RMS in (0.2, 0.4), all bounds exclusive; e.g. held z 0.3 with x 0.5 is walking, while held
     * z 0.45 is not, whatever x is.
     */
    private void detectWalk(double xRawSample, double xRmsDev, double yRmsDev, double zRmsDev) {
        long result;
        boolean walking = zRmsDev < 0.4 && ((xRmsDev > 0.2 && xRmsDev < 0.8) || (yRmsDev > 0.2 && yRmsDev < 0.4));
        if (walking != walkActive) {
            walkActive = walking;
            if (walkActive) {
                walkCount = walkRecent = 0;
            }
            updateWalk(walkActive, walkCount);
        }
        double sample = shakeDelay.push(xRawSample);
        shakeSamples.add(sample);
        if (walkActive) {
            result = findLatestPeak(shakeSamples);
            // Each distinct peak of the delayed x signal counts one step; the equality check keeps
            // a peak that stays in the window across several calls from counting again.
            if ((result >= 0) && (result != lastWalkTime)) {
                lastWalkTime = result;
                ++walkCount;
                updateWalk(walkActive, walkCount);
            }
        }
    }
    /**
     * Running needs held z RMS below 0.7 and y RMS above 0.4, so y alone can signal walking or
     * running but not both. Walk and run are judged independently, so both can be active at once.
     * Each distinct peak of the delayed y signal counts one run step.
     */
    private void detectRun(double yRawSample, double yRmsDev, double zRmsDev) {
        long result;
        boolean running = zRmsDev < 0.7 && yRmsDev > 0.4;
        if (running != runActive) {
            runActive = running;
            if (runActive) {
                runCount = 0;
            }
            updateRun(runActive, runCount);
        }
        double sample = walkDelay.push(yRawSample);
        runSamples.add(sample);
        if (runActive) {
            result = findLatestPeak(runSamples);
            if ((result >= 0) && (result != lastRunTime)) {
                lastRunTime = result;
                ++runCount;
                updateRun(runActive, runCount);
            }
        }
    }
    /**
     * Fixed-size circular buffer; writeIndex is the next slot to write, which is also the oldest
     * sample once the buffer has filled.
     */
    class SampleWindow
    {
        int    capacity, writeIndex;
        double[] samples;
        SampleWindow(int capacity)
        {
            this.capacity = capacity;
            samples = new double[capacity];
            reset();
        }
        void reset()
        {
            writeIndex = 0;
            for (int i = 0 ; i < capacity; ++i) samples[i] = 0.0;
        }
        void add(double sample)
        {
            samples[writeIndex++] = sample;
            writeIndex = wrapIndex(writeIndex);
        }
        /**
         * Only handles indices one step out of range: any negative index becomes capacity - 1 and
         * any index at or past capacity becomes 0.
         */
        int wrapIndex(int index)
        {
            int result;
            if (index < 0)
            {
                result = capacity - 1;
            }
            else if (index >= capacity)
            {
                result = 0;
            }
            else result = index;
            return result;
        }
        int getCapacity() {return capacity;}
        double getSample(int index)
        {
            return samples[index];
        }
        int getWriteIndex() {return writeIndex;}
    }
    /**
     * push returns the value pushed size calls earlier, or 0.0 until that many have arrived; e.g.
     * with size 5 the sixth push returns the first value.
     */
    class DelayLine
    {
        int    size, index;
        double[] samples;
        DelayLine(int delay)
        {
            size = delay;
            samples = new double[delay];
            reset();
        }
        void reset() {
            index = 0;
            for (int i = 0; i < size; ++i) samples[i] = 0.0;
        }
        double push(double value) {
            double result = samples[index];
            samples[index] = value;
            ++index;
            index %= size;
            return result;
        }
    }
    /**
     * Returns the RMS of the last size values but divides by size even before the window fills, so
     * early outputs are pulled toward zero: with size 5, a single 1.0 gives sqrt(1/5), about
     * 0.447.
     */
    class RmsWindow {
        int    size, index;
        double[] squares;
        RmsWindow(int capacity) {
            size = capacity;
            squares = new double[capacity];
            reset();
        }
        void reset() {
            index = 0;
            for (int i = 0 ; i < size; ++i) squares[i] = 0.0;
        }
        double update(double value) {
            squares[index] = value * value;
            ++index;
            index %= size;
            double total = 0.0;
            for (double square : squares)
                total += square;
            return Math.sqrt(total / size);
        }
    }
    /**
     * Output stays at the largest recent input until holdLength calls pass without a larger one,
     * then follows the input again; e.g. with length 60, an input of 0.5 followed by smaller ones
     * is reported as 0.5 for the next 60 calls.
     */
    class PeakHolder {
        double peak;
        int countdown, holdLength;
        PeakHolder(int length) {
            holdLength = length;
            reset();
        }
        void reset() {
            countdown = 0;
        }
        double hold(double newValue) {
            --countdown;
            if ((countdown < 0) || (newValue > peak))
            {
                peak = newValue;
                countdown = holdLength;
            } else newValue = peak;
            return newValue;
        }
    }
}
