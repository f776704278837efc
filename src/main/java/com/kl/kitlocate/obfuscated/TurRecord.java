/*
 * Holds two int and long pairs, one for location and one for motion, in public mutable fields that
 * any caller can change after construction.
 */
package com.kl.kitlocate.obfuscated;

/**
 * Each constructor argument is stored in the field of the same name.
 */
public final class TurRecord extends BaseRecord
{
    public int locationFlags;
    public long locationTime;
    public int motionFlags;
    public long motionTime;

    /**
     * featureTypeId becomes the record id in BaseRecord.
     */
    public TurRecord(long featureTypeId, int locationFlags, long locationTime, int motionFlags, long motionTime)
    {
        super(featureTypeId);
        this.locationFlags = locationFlags;
        this.locationTime = locationTime;
        this.motionFlags = motionFlags;
        this.motionTime = motionTime;
    }


    /**
     * Leaves the id at BaseRecord's default of -1 until setId is called.
     */
    public TurRecord(int locationFlags, long locationTime, int motionFlags, long motionTime)
    {
        this.locationFlags = locationFlags;
        this.locationTime = locationTime;
        this.motionFlags = motionFlags;
        this.motionTime = motionTime;
    }
}
