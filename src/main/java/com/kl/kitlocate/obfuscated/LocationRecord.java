/*
 * Mutable record of one location reading with its timing, flags and network details; BaseRecord
 * keeps the id. Every bulk write goes through assign: the no-argument constructor calls it via
 * reset, the full constructor calls it directly and copyFrom calls it with another record's
 * values. A new field must be added to assign and to all three callers, and their positional
 * arguments must keep assign's order.
 */
package com.kl.kitlocate.obfuscated;

import java.util.Date;

public class LocationRecord extends BaseRecord {

    /**
     * Holds time text in the form DateUtils.dateToMillisString produces; reset stores that
     * method's result for null here and for the current date in receivedTime.
     */
    private String fixTime;
    private String receivedTime;
    /**
     * Holds bit flags; reset starts them from BitMask's empty mask.
     */
    private int flags;
    private long time;
    private float longitude;
    private float latitude;
    private float speed;
    private float accuracy;
    private String provider;
    private String networkOperator;
    private String networkType;
    private int signalStrength;

    /**
     * Arguments are positional and follow assign's parameter order. The id becomes -1, and
     * provider, networkOperator and networkType get the literal text "null", not a null reference.
     */
    public void reset() {
        // -6488 marks the numeric fields as unset
        assign(
                -1L,
                DateUtils.dateToMillisString(null),
                DateUtils.dateToMillisString(new Date()),

                BitMask.getInstance().getEmptyMask(),
                -6488L,
                -6488.0F,
                -6488.0F,
                -6488.0F,
                -6488.0F,

                "null",
                "null",
                "null",

                -6488
        );
    }

    /**
     * Copies every field, including the id, so the copy refers to the same row, and the string
     * fields share the source's references. Latitude is passed before longitude to match assign,
     * even though the fields are declared the other way round.
     */
    public void copyFrom(LocationRecord source) {
        assign(
                source.getId(), // long
                source.getFixTime(), // String
                source.getReceivedTime(), // String
                source.getFlags(), // int
                source.getTime(), // long
                source.getLatitude(), // float
                source.getLongitude(), // float
                source.getAccuracy(), // float
                source.getSpeed(), // float
                source.getProvider(), // String
                source.getNetworkOperator(), // String
                source.getNetworkType(), // String
                source.getSignalStrength() // int
        );
    }

    /**
     * The four float parameters share one type, so swapping latitude, longitude, accuracy or speed
     * at a call site still compiles.
     */
    private void assign(
            long id,
            String fixTime,
            String receivedTime,
            int flags,
            long time,
            float latitude,
            float longitude,
            float accuracy,
            float speed,
            String provider,
            String networkOperator,
            String networkType,
            int signalStrength
    ) {
        setId(id);
        this.fixTime = fixTime;
        this.receivedTime = receivedTime;
        this.flags = flags;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.speed = speed;
        this.provider = provider;
        this.networkOperator = networkOperator;
        this.networkType = networkType;
        this.signalStrength = signalStrength;
    }

    /**
     * Calls reset, so a new record has id -1 and the current time as receivedTime.
     */
    public LocationRecord() {
        this.reset();
    }

    /**
     * Passes the arguments straight to assign in the same order; nothing is checked or defaulted.
     */
    public LocationRecord(
            long id,
            String fixTime,
            String receivedTime,
            int flags,
            long time,
            float latitude,
            float longitude,
            float accuracy,
            float speed,
            String provider,
            String networkOperator,
            String networkType,
            int signalStrength
    ) {
        assign(id, fixTime, receivedTime, flags, time, latitude, longitude, accuracy, speed, provider,
                networkOperator, networkType, signalStrength);
    }

    public String getFixTime() {
        return fixTime;
    }

    public void setFixTime(String fixTime) {
        this.fixTime = fixTime;
    }

    public String getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(String receivedTime) {
        this.receivedTime = receivedTime;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Kept as a long, apart from the fixTime and receivedTime text; reset sets it to -6488.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getNetworkOperator() {
        return networkOperator;
    }

    public void setNetworkOperator(String networkOperator) {
        this.networkOperator = networkOperator;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public int getSignalStrength() {return signalStrength;}

    /**
     * Stores its argument, named flag, as the signal strength, not in flags.
     */
    public void setSignalStrength(int flag) {signalStrength = flag;}
}
