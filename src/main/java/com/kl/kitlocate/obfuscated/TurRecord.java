package com.kl.kitlocate.obfuscated;

/**
 * The constructor arguments fType and fStartTimestamp are stored as category and timestamp.
 */
public final class TurRecord extends BaseRecord
{
    public int category;
    public long timestamp;
    public int count;
    public long expiry;

    public TurRecord(long fId, int fType, long fStartTimestamp, int fCount, long fExpiry)
    {
        super(fId);
        this.category = fType;
        this.timestamp = fStartTimestamp;
        this.count = fCount;
        this.expiry = fExpiry;
    }


    /**
     * Without an id, the record keeps the -1 from BaseRecord.
     */
    public TurRecord(int fType, long fStartTimestamp, int fCount, long fExpiry)
    {
        this.category = fType;
        this.timestamp = fStartTimestamp;
        this.count = fCount;
        this.expiry = fExpiry;
    }
}
