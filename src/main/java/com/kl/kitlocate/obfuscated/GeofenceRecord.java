package com.kl.kitlocate.obfuscated;

/**
 * A mutable geofence row that tracks per-field change flags. The setters raise flags, and the
 * constructor clears them all.
 */
public class GeofenceRecord extends BaseRecord
{
    /**
     * Many neighbouring parameters share a type (ints, and four floats in a row), so swapping two
     * positions still compiles. The parameter order also differs from the field order.
     */
    public GeofenceRecord(long id, String key, String name, String address, String tag, int type, float latitude, float longitude, float radius, float accuracy, int priority, int radiusLevel, int status, int accuracyLevel, String source, String description, long startTime, int mode, long endTime, int count, int level, int tier, int rank)
    {
        super(id);

        this.key = key;
        this.name = name;
        this.address = address;
        this.tag = tag;

        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.accuracy = accuracy;
        this.priority = priority;
        this.radiusLevel = radiusLevel;
        this.status = status;
        this.accuracyLevel = accuracyLevel;

        this.source = source;
        this.description = description;
        this.startTime = startTime;
        this.mode = mode;
        this.endTime = endTime;
        this.count = count;
        this.level = level;
        this.tier = tier;
        this.rank = rank;

        // Clearing the flags makes a freshly built record report no changes.
        resetChangeFlags(false);
    }

    /**
     * Sets every flag, including allChanged, to the given state. Passing true marks the whole
     * record as changed.
     */
    public void resetChangeFlags(boolean state)
    {
        this.allChanged = state;
        this.typeChanged = state;
        this.priorityChanged = state;
        this.radiusLevelChanged = state;
        this.statusChanged = state;
        this.accuracyLevelChanged = state;
        this.sourceChanged = state;

        this.descriptionChanged = state;
        this.startTimeChanged = state;
        this.modeChanged = state;
        this.endTimeChanged = state;
        this.countChanged = state;
        this.levelChanged = state;
        this.tierChanged = state;

        this.keyChanged = state;
        this.nameChanged = state;
        this.addressChanged = state;
        this.tagChanged = state;
        this.latitudeChanged = state;
        this.longitudeChanged = state;
        this.radiusChanged = state;
        this.accuracyChanged = state;
        this.rankChanged = state;
    }


    // metadata

    private int type;


    private int priority;
    private int radiusLevel;
    private int status;
    private int accuracyLevel;


    private String source;
    private String description;
    private long startTime;
    private int mode;
    private long endTime;
    private int count;
    private int level;
    private int tier;
    /**
     * The rank has no setter, so rankChanged can only become true through resetChangeFlags.
     */
    private int rank;


    /**
     * The key has no setter either, so keyChanged follows only resetChangeFlags.
     */
    private String key;
    private String name;
    private String address;
    private String tag;


    /**
     * Coordinates are floats with a 24-bit mantissa. Near longitude 100 one step is 2^-17, about
     * 7.6e-6 degrees or roughly 0.85 m.
     */
    private float latitude;
    private float longitude;
    private float radius;
    private float accuracy;


    // change flags, set by the setters and reset by resetChangeFlags

    private boolean typeChanged;
    private boolean priorityChanged;
    private boolean radiusLevelChanged;
    private boolean statusChanged;
    private boolean accuracyLevelChanged;


    private boolean sourceChanged;
    private boolean descriptionChanged;
    private boolean startTimeChanged;
    private boolean modeChanged;
    private boolean endTimeChanged;
    private boolean countChanged;
    private boolean levelChanged;
    private boolean tierChanged;


    private boolean keyChanged;
    private boolean nameChanged;
    private boolean addressChanged;
    private boolean tagChanged;
    private boolean latitudeChanged;
    private boolean longitudeChanged;
    private boolean radiusChanged;
    private boolean accuracyChanged;

    private boolean rankChanged;

    /**
     * No setter touches this flag; only resetChangeFlags does.
     */
    private boolean allChanged;

    /**
     * True only after resetChangeFlags(true), and individual setters leave it as it is.
     */
    public boolean isAllChanged()
    {
        return this.allChanged;
    }


    public boolean isPriorityChanged()
    {
        return this.priorityChanged;
    }

    public boolean isRadiusLevelChanged()
    {
        return this.radiusLevelChanged;
    }


    public boolean isStatusChanged()
    {
        return this.statusChanged;
    }


    public boolean isAccuracyLevelChanged()
    {
        return this.accuracyLevelChanged;
    }


    public boolean isSourceChanged()
    {
        return this.sourceChanged;
    }


    public boolean isDescriptionChanged()
    {
        return this.descriptionChanged;
    }


    public boolean isStartTimeChanged()
    {
        return this.startTimeChanged;
    }


    public boolean isModeChanged()
    {
        return this.modeChanged;
    }


    public boolean isEndTimeChanged()
    {
        return this.endTimeChanged;
    }


    public boolean isCountChanged()
    {
        return this.countChanged;
    }


    public boolean isLevelChanged()
    {
        return this.levelChanged;
    }


    public boolean isTypeChanged()
    {
        return this.typeChanged;
    }


    public boolean isTierChanged()
    {
        return this.tierChanged;
    }


    public boolean isKeyChanged()
    {
        return this.keyChanged;
    }


    public boolean isNameChanged()
    {
        return this.nameChanged;
    }


    public boolean isAddressChanged()
    {
        return this.addressChanged;
    }


    public boolean isTagChanged()
    {
        return this.tagChanged;
    }


    public boolean isLatitudeChanged()
    {
        return this.latitudeChanged;
    }


    public boolean isLongitudeChanged()
    {
        return this.longitudeChanged;
    }


    public boolean isRadiusChanged()
    {
        return this.radiusChanged;
    }


    public boolean isAccuracyChanged()
    {
        return this.accuracyChanged;
    }


    public boolean isRankChanged()
    {
        return this.rankChanged;
    }


    public int getType()
    {
        return this.type;
    }


    public int getPriority()
    {
        return this.priority;
    }


    public int getRadiusLevel()
    {
        return this.radiusLevel;
    }


    public int getStatus()
    {
        return this.status;
    }


    public int getAccuracyLevel()
    {
        return this.accuracyLevel;
    }


    public String getSource()
    {
        return this.source;
    }


    public String getDescription()
    {
        return this.description;
    }


    public long getStartTime()
    {
        return this.startTime;
    }


    public int getMode()
    {
        return this.mode;
    }


    public long getEndTime()
    {
        return this.endTime;
    }


    public int getCount()
    {
        return this.count;
    }


    public int getLevel()
    {
        return this.level;
    }


    public int getRank()
    {
        return this.rank;
    }


    public int getTier()
    {
        return this.tier;
    }


    public String getKey()
    {
        return this.key;
    }


    public String getName()
    {
        return this.name;
    }


    public String getAddress()
    {
        return this.address;
    }


    public String getTag()
    {
        return this.tag;
    }


    public float getLatitude()
    {
        return this.latitude;
    }


    public float getLongitude()
    {
        return this.longitude;
    }


    public float getRadius()
    {
        return this.radius;
    }


    public float getAccuracy()
    {
        return this.accuracy;
    }


    /**
     * Every setter raises its flag even when the new value equals the old one. The flag stays set
     * until resetChangeFlags clears it.
     */
    public void setPriority(int priority)
    {
        this.priority = priority;
        this.priorityChanged = true;
    }


    public void setRadiusLevel(int radiusLevel)
    {
        this.radiusLevel = radiusLevel;
        this.radiusLevelChanged = true;
    }


    public void setStatus(int status)
    {
        this.status = status;
        this.statusChanged = true;
    }


    public void setAccuracyLevel(int accuracyLevel)
    {
        this.accuracyLevel = accuracyLevel;
        this.accuracyLevelChanged = true;
    }


    public void setSource(String source)
    {
        this.source = source;
        this.sourceChanged = true;
    }


    public void setDescription(String description)
    {
        this.description = description;
        this.descriptionChanged = true;
    }


    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
        this.startTimeChanged = true;
    }


    public void setMode(int mode)
    {
        this.mode = mode;
        this.modeChanged = true;
    }


    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
        this.endTimeChanged = true;
    }


    public void setCount(int count)
    {
        this.count = count;
        this.countChanged = true;
    }


    public void setLevel(int level)
    {
        this.level = level;
        this.levelChanged = true;
    }


    public void setTier(int tier)
    {
        this.tier = tier;
        this.tierChanged = true;
    }


    public void setAddress(String address)
    {
        this.address = address;
        this.addressChanged = true;
    }


    public void setName(String name)
    {
        this.name = name;
        this.nameChanged = true;
    }


    public void setTag(String tag)
    {
        this.tag = tag;
        this.tagChanged = true;
    }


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


    public void setRadius(float radius)
    {
        this.radius = radius;
        this.radiusChanged = true;
    }


    public void setAccuracy(float accuracy)
    {
        this.accuracy = accuracy;
        this.accuracyChanged = true;
    }
}
