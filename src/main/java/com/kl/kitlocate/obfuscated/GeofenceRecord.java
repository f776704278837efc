/*
 * Holds one geofence row with a dirty flag for each field, so a caller can see which fields were
 * edited since the record was built or last reset. The constructor fills every field and then
 * clears all flags. Each setter writes its field and raises only its own flag. resetChangeFlags
 * sets or clears every flag at once. Three fields have no setter: type, received and
 * serverUniqueId. Their flags, like allChanged, move only through resetChangeFlags.
 */
package com.kl.kitlocate.obfuscated;

public class GeofenceRecord extends BaseRecord
{
    /**
     * Arguments are positional: 22 values after id, in the order they are assigned below. Many
     * neighbours share a type, such as the four int verification values or the two float radii, so
     * swapping two of them still compiles.
     */
    public GeofenceRecord(long id, String serverUniqueId, String userUniqueId, String group, String additionalInfo, int type, float latitude, float longitude, float pushRadius, float nearRadius, int inVerifications, int inVerificationSeconds, int outVerifications, int outVerificationSeconds, String inCounter, String outCounter, long intermediateCounter, int disposal, long selfDisposalDate, int trigger, int triggerDefault, int flags, int received)
    {
        // id goes to BaseRecord, and a later setId raises no change flag.
        super(id);

        this.serverUniqueId = serverUniqueId;
        this.userUniqueId = userUniqueId;
        this.group = group;
        this.additionalInfo = additionalInfo;

        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.pushRadius = pushRadius;
        this.nearRadius = nearRadius;
        this.inVerifications = inVerifications;
        this.inVerificationSeconds = inVerificationSeconds;
        this.outVerifications = outVerifications;
        this.outVerificationSeconds = outVerificationSeconds;

        this.inCounter = inCounter;
        this.outCounter = outCounter;
        this.intermediateCounter = intermediateCounter;
        this.disposal = disposal;
        this.selfDisposalDate = selfDisposalDate;
        this.trigger = trigger;
        this.triggerDefault = triggerDefault;
        this.flags = flags;
        this.received = received;

        // Every flag ends false, so a freshly built record reports no edits until a setter runs.
        // The direct assignments above raise nothing themselves.
        resetChangeFlags(false);
    }

    /**
     * Writes the same value to all 23 flags, allChanged included. Passing true marks every field
     * as edited, even the three without setters. Passing false forgets all pending edits at once,
     * and no single flag can be cleared alone, so it belongs after every edit has been consumed. A
     * new field needs its flag listed here, or that flag keeps a stale value across resets.
     */
    public void resetChangeFlags(boolean state)
    {
        // allChanged has no other writer. It is true only after resetChangeFlags(true) and until
        // the next resetChangeFlags(false).
        this.allChanged = state;
        this.typeChanged = state;
        this.inVerificationsChanged = state;
        this.inVerificationSecondsChanged = state;
        this.outVerificationsChanged = state;
        this.outVerificationSecondsChanged = state;
        this.inCounterChanged = state;

        this.outCounterChanged = state;
        this.intermediateCounterChanged = state;
        this.disposalChanged = state;
        this.selfDisposalDateChanged = state;
        this.triggerChanged = state;
        this.triggerDefaultChanged = state;
        this.flagsChanged = state;

        this.serverUniqueIdChanged = state;
        this.userUniqueIdChanged = state;
        this.groupChanged = state;
        this.additionalInfoChanged = state;
        this.latitudeChanged = state;
        this.longitudeChanged = state;
        this.pushRadiusChanged = state;
        this.nearRadiusChanged = state;
        this.receivedChanged = state;
    }


    // metadata

    private int type;


    /**
     * No range check is made on the verification counts or seconds; zero or negative values are
     * stored as given.
     */
    private int inVerifications;
    private int inVerificationSeconds;
    private int outVerifications;
    private int outVerificationSeconds;


    /**
     * The in and out counters are Strings while intermediateCounter is a long, so comparing them
     * needs a conversion. The constructor and setters accept null for the Strings.
     */
    private String inCounter;
    private String outCounter;
    private long intermediateCounter;
    private int disposal;
    /**
     * selfDisposalDate is stored as given; this class never compares it with the current time.
     */
    private long selfDisposalDate;
    private int trigger;
    private int triggerDefault;
    /**
     * setFlags replaces the whole int. Changing one bit means reading getFlags, altering it and
     * writing it back, which raises flagsChanged even if the value is unchanged.
     */
    private int flags;
    /**
     * The received value has no setter, so receivedChanged can only become true through resetChangeFlags.
     */
    private int received;


    /**
     * The server unique id has no setter either, so serverUniqueIdChanged follows only resetChangeFlags.
     */
    private String serverUniqueId;
    private String userUniqueId;
    private String group;
    private String additionalInfo;


    /**
     * These are floats, about seven significant digits. For example, a longitude near 100 is held
     * in steps of roughly 8e-6 degrees.
     */
    private float latitude;
    private float longitude;
    private float pushRadius;
    private float nearRadius;


    // change flags, set by the setters and reset by resetChangeFlags

    private boolean typeChanged;
    /**
     * None of the flags is transient, so serializing the record through BaseRecord's Serializable
     * carries the pending edit state along with the values.
     */
    private boolean inVerificationsChanged;
    private boolean inVerificationSecondsChanged;
    private boolean outVerificationsChanged;
    private boolean outVerificationSecondsChanged;


    private boolean inCounterChanged;
    private boolean outCounterChanged;
    private boolean intermediateCounterChanged;
    private boolean disposalChanged;
    private boolean selfDisposalDateChanged;
    private boolean triggerChanged;
    private boolean triggerDefaultChanged;
    private boolean flagsChanged;


    private boolean serverUniqueIdChanged;
    private boolean userUniqueIdChanged;
    private boolean groupChanged;
    private boolean additionalInfoChanged;
    private boolean latitudeChanged;
    private boolean longitudeChanged;
    private boolean pushRadiusChanged;
    private boolean nearRadiusChanged;

    private boolean receivedChanged;

    private boolean allChanged;

    /**
     * Reflects only the last resetChangeFlags call. Individual setters never turn it on, so after
     * setLatitude alone this still returns false.
     */
    public boolean isAllChanged()
    {
        return this.allChanged;
    }


    public boolean isInVerificationsChanged()
    {
        return this.inVerificationsChanged;
    }

    public boolean isInVerificationSecondsChanged()
    {
        return this.inVerificationSecondsChanged;
    }


    public boolean isOutVerificationsChanged()
    {
        return this.outVerificationsChanged;
    }


    public boolean isOutVerificationSecondsChanged()
    {
        return this.outVerificationSecondsChanged;
    }


    public boolean isInCounterChanged()
    {
        return this.inCounterChanged;
    }


    public boolean isOutCounterChanged()
    {
        return this.outCounterChanged;
    }


    public boolean isIntermediateCounterChanged()
    {
        return this.intermediateCounterChanged;
    }


    public boolean isDisposalChanged()
    {
        return this.disposalChanged;
    }


    public boolean isSelfDisposalDateChanged()
    {
        return this.selfDisposalDateChanged;
    }


    public boolean isTriggerChanged()
    {
        return this.triggerChanged;
    }


    public boolean isTriggerDefaultChanged()
    {
        return this.triggerDefaultChanged;
    }


    /**
     * Can be true only after resetChangeFlags(true), because type has no setter.
     */
    public boolean isTypeChanged()
    {
        return this.typeChanged;
    }


    public boolean isFlagsChanged()
    {
        return this.flagsChanged;
    }


    public boolean isServerUniqueIdChanged()
    {
        return this.serverUniqueIdChanged;
    }


    public boolean isUserUniqueIdChanged()
    {
        return this.userUniqueIdChanged;
    }


    public boolean isGroupChanged()
    {
        return this.groupChanged;
    }


    public boolean isAdditionalInfoChanged()
    {
        return this.additionalInfoChanged;
    }


    public boolean isLatitudeChanged()
    {
        return this.latitudeChanged;
    }


    public boolean isLongitudeChanged()
    {
        return this.longitudeChanged;
    }


    public boolean isPushRadiusChanged()
    {
        return this.pushRadiusChanged;
    }


    public boolean isNearRadiusChanged()
    {
        return this.nearRadiusChanged;
    }


    public boolean isReceivedChanged()
    {
        return this.receivedChanged;
    }


    public int getType()
    {
        return this.type;
    }


    public int getInVerifications()
    {
        return this.inVerifications;
    }


    public int getInVerificationSeconds()
    {
        return this.inVerificationSeconds;
    }


    public int getOutVerifications()
    {
        return this.outVerifications;
    }


    public int getOutVerificationSeconds()
    {
        return this.outVerificationSeconds;
    }


    public String getInCounter()
    {
        return this.inCounter;
    }


    public String getOutCounter()
    {
        return this.outCounter;
    }


    public long getIntermediateCounter()
    {
        return this.intermediateCounter;
    }


    public int getDisposal()
    {
        return this.disposal;
    }


    public long getSelfDisposalDate()
    {
        return this.selfDisposalDate;
    }


    public int getTrigger()
    {
        return this.trigger;
    }


    public int getTriggerDefault()
    {
        return this.triggerDefault;
    }


    /**
     * received is set only by the constructor.
     */
    public int getReceived()
    {
        return this.received;
    }


    public int getFlags()
    {
        return this.flags;
    }


    public String getServerUniqueId()
    {
        return this.serverUniqueId;
    }


    public String getUserUniqueId()
    {
        return this.userUniqueId;
    }


    public String getGroup()
    {
        return this.group;
    }


    public String getAdditionalInfo()
    {
        return this.additionalInfo;
    }


    public float getLatitude()
    {
        return this.latitude;
    }


    public float getLongitude()
    {
        return this.longitude;
    }


    public float getPushRadius()
    {
        return this.pushRadius;
    }


    public float getNearRadius()
    {
        return this.nearRadius;
    }


    /**
     * Setters store unconditionally and raise the flag even when the value is the same. For
     * example, setInVerifications(3) on a record already holding 3 still makes
     * isInVerificationsChanged true.
     */
    public void setInVerifications(int inVerifications)
    {
        this.inVerifications = inVerifications;
        this.inVerificationsChanged = true;
    }


    public void setInVerificationSeconds(int inVerificationSeconds)
    {
        this.inVerificationSeconds = inVerificationSeconds;
        this.inVerificationSecondsChanged = true;
    }


    public void setOutVerifications(int outVerifications)
    {
        this.outVerifications = outVerifications;
        this.outVerificationsChanged = true;
    }


    public void setOutVerificationSeconds(int outVerificationSeconds)
    {
        this.outVerificationSeconds = outVerificationSeconds;
        this.outVerificationSecondsChanged = true;
    }


    public void setInCounter(String inCounter)
    {
        this.inCounter = inCounter;
        this.inCounterChanged = true;
    }


    public void setOutCounter(String outCounter)
    {
        this.outCounter = outCounter;
        this.outCounterChanged = true;
    }


    public void setIntermediateCounter(long intermediateCounter)
    {
        this.intermediateCounter = intermediateCounter;
        this.intermediateCounterChanged = true;
    }


    public void setDisposal(int disposal)
    {
        this.disposal = disposal;
        this.disposalChanged = true;
    }


    public void setSelfDisposalDate(long selfDisposalDate)
    {
        this.selfDisposalDate = selfDisposalDate;
        this.selfDisposalDateChanged = true;
    }


    public void setTrigger(int trigger)
    {
        this.trigger = trigger;
        this.triggerChanged = true;
    }


    public void setTriggerDefault(int triggerDefault)
    {
        this.triggerDefault = triggerDefault;
        this.triggerDefaultChanged = true;
    }


    public void setFlags(int flags)
    {
        this.flags = flags;
        this.flagsChanged = true;
    }


    /**
     * As with the other String setters, null is stored as is and still marks the field as changed.
     */
    public void setGroup(String group)
    {
        this.group = group;
        this.groupChanged = true;
    }


    public void setUserUniqueId(String userUniqueId)
    {
        this.userUniqueId = userUniqueId;
        this.userUniqueIdChanged = true;
    }


    public void setAdditionalInfo(String additionalInfo)
    {
        this.additionalInfo = additionalInfo;
        this.additionalInfoChanged = true;
    }


    /**
     * Latitude and longitude have separate flags. Moving a geofence with setLatitude alone leaves
     * isLongitudeChanged false, so code that checks only the longitude flag misses the edit.
     */
    public void setLatitude(float latitude)
    {
        this.latitude = latitude;
        this.latitudeChanged = true;
    }


    public void setLongitude(float longitude)
    {
        this.longitude = longitude;
        this.longitudeChanged = true;
    }


    public void setPushRadius(float pushRadius)
    {
        this.pushRadius = pushRadius;
        this.pushRadiusChanged = true;
    }


    public void setNearRadius(float nearRadius)
    {
        this.nearRadius = nearRadius;
        this.nearRadiusChanged = true;
    }
}
