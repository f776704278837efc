package com.kl.kitlocate.obfuscated;

import java.util.Date;

/**
 * A location row held in mutable fields. Both the no-arg constructor and reset() fill every field
 * with placeholders, so a fresh instance never carries Java's zero defaults.
 */
public class LocationRecord extends BaseRecord {

    private String address;
    private String provider;
    private int type;
    private long time;
    private float longitude;
    private float latitude;
    private float altitude;
    private float accuracy;
    private String country;
    private String province;
    private String city;
    private int status;

    /**
     * Arguments are positional and follow assign's parameter order. The id becomes -1, and
     * country, province and city get the literal text "null", not a null reference.
     */
    public void reset() {
        // -6488 marks the numeric fields as unset
        assign(
                -1L,
                DateUtils.dateToMillisString((Date) null),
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
     * Copies every field of source, which must be non-null. A new field has to be added to assign,
     * reset, this method and the full constructor together.
     */
    public void copyFrom(LocationRecord source) {
        assign(
                source.getId(), // long
                source.getAddress(), // String
                source.getProvider(), // String
                source.getType(), // int
                source.getTime(), // long
                source.getLatitude(), // float
                source.getLongitude(), // float
                source.getAccuracy(), // float
                source.getAltitude(), // float
                source.getCountry(), // String
                source.getProvince(), // String
                source.getCity(), // String
                source.getStatus() // int
        );
    }

    /**
     * The one place that writes all fields. Latitude comes before longitude here, the reverse of
     * the field declarations, so callers must match this parameter order.
     */
    private void assign(
            long id,
            String address,
            String provider,
            int type,
            long time,
            float latitude,
            float longitude,
            float accuracy,
            float altitude,
            String country,
            String province,
            String city,
            int status
    ) {
        setId(id);
        this.address = address;
        this.provider = provider;
        this.type = type;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.altitude = altitude;
        this.country = country;
        this.province = province;
        this.city = city;
        this.status = status;
    }

    /**
     * Starts from the reset() placeholders rather than zeros.
     */
    public LocationRecord() {
        this.reset();
    }

    /**
     * Stores the values as given, with no range or null checks.
     */
    public LocationRecord(
            long id,
            String address,
            String provider,
            int type,
            long time,
            float latitude,
            float longitude,
            float accuracy,
            float altitude,
            String country,
            String province,
            String city,
            int status
    ) {
        assign(id, address, provider, type, time, latitude, longitude, accuracy, altitude, country,
                province, city, status);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getStatus() {return status;}

    public void setStatus(int flag) {status = flag;}
}
