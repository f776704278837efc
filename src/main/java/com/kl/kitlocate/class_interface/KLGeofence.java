/*
 * Wraps a GeofenceRecord and exposes it as a chained, builder-style geofence. Setters write
 * straight into the record and return this. Getters swap the stored -1 markers for values read
 * from ScopedStorage configuration. The in, out and intermediate counters hold the time a
 * verification window started: tryCountIn and tryCountOut start or test their own window and clear
 * the other counters. getProximity grades a location fix against configured ratio bands, and
 * consumeTriggerAndDisposal counts down the remaining trigger and disposal budgets.
 */
package com.kl.kitlocate.class_interface;

import android.content.Context;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.interfaces.KLLocation;
import com.kl.kitlocate.obfuscated.BitMask;
import com.kl.kitlocate.obfuscated.Clock;
import com.kl.kitlocate.obfuscated.DateUtils;
import com.kl.kitlocate.obfuscated.GeofenceRecord;
import com.kl.kitlocate.obfuscated.ScopedStorage;
import com.kl.kitlocate.obfuscated.TimedValue;
import com.kl.kitlocate.obfuscated.ValueFactory;
import com.kl.kitlocate.shared.KLConstants;
import com.kl.kitlocate.utilities.interfaces.IKLAddRemoveGeofenceResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * The record is the only instance field, so two wrappers built on the same GeofenceRecord see each
 * other's changes.
 */
@KitLocateInterface
public final class KLGeofence implements Serializable
{
    /**
     * Origin of a geofence, stored in the record's received field as 1 or 2.
     */
    @KitLocateInterface
    public enum Received
    {
        SERVER(1),
        USER(2);

        private int value;

        Received(int nValue)
        {
            this.value = nValue;
        }

        public int getValue()
        {
            return this.value;
        }

        /**
         * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
         * static type is Received; isFromServer and isFromUser call this form.
         */
        public boolean equals(Received other)
        {
            return getValue() == other.getValue();
        }

        /**
         * Linear search over the constants; any stored value other than 1 or 2 falls back to USER
         * instead of throwing.
         */
        public static Received fromValue(int nValue)
        {
            for (Received value : values())
            {
                if (value.getValue() == nValue)
                {
                    return value;
                }
            }
            return USER;
        }
    }

    /**
     * Stored type 1 is IN and 2 is OUT. Each constant also supplies a base trigger, 1 for IN and 0
     * for OUT, which the Received/Type constructor passes into the new record.
     */
    @KitLocateInterface
    public enum Type
    {
        IN(1)
        {
            @Override
            public int getBaseTrigger()
            {
                return 1;
            }
        },
        OUT(2)
        {
            @Override
            public int getBaseTrigger()
            {
                return 0;
            }
        };

        private int value;

        public abstract int getBaseTrigger();

        private Type(int nValue)
        {
            this.value = nValue;
        }

        public int getValue()
        {
            return this.value;
        }

        public boolean equals(Type other)
        {
            return other.getValue() == getValue();
        }

        public static Type fromValue(int nValue)
        {
            for (Type value : values())
            {
                if (value.getValue() == nValue)
                {
                    return value;
                }
            }
            // Unknown stored values decode as IN.
            return IN;
        }
    }

    /**
     * Result of getProximity; NONE covers ratios that fall on a band edge or between bands.
     */
    public enum Proximity
    {
        IN,
        OUT,
        INTERMEDIATE,
        NONE
    }

    /**
     * Every getter and setter reads or writes this record directly, and getData returns the same
     * instance, so callers can change this geofence through it.
     */
    private final GeofenceRecord data;

    public GeofenceRecord getData()
    {
        return this.data;
    }

    /**
     * Seventeen entries in fixed order, from id at index 0 to additionalInfo at index 16. Inserting or moving
     * a field shifts every index after it.
     */
    public String[] toStringArray()
    {
        return new String[]{String.valueOf(this.data.getId()), this.data.getUserUniqueId(), String.valueOf(this.data.getLatitude()), String.valueOf(this.data.getLongitude()), String.valueOf(this.data.getType()), String.valueOf(this.data.getPushRadius()), String.valueOf(this.data.getNearRadius()), String.valueOf(this.data.getInVerifications()), String.valueOf(this.data.getInVerificationSeconds()), String.valueOf(this.data.getOutVerifications()), String.valueOf(this.data.getOutVerificationSeconds()), String.valueOf(this.data.getTrigger()), String.valueOf(this.data.getTriggerDefault()), String.valueOf(this.data.getDisposal()), String.valueOf(this.data.getSelfDisposalDate()), this.data.getGroup(), this.data.getAdditionalInfo()};
    }

    /**
     * Converts each record through ValueFactory and drops any for which it returns null, so the
     * result can be shorter than the input; an empty input gives an empty list.
     */
    public static ArrayList<KLGeofence> fromDataList(ArrayList<GeofenceRecord> listData)
    {
        ArrayList<KLGeofence> arrGeofences = new ArrayList();
        for (GeofenceRecord data : listData)
        {
            KLGeofence geofence = ValueFactory.getInstance().toGeofence(data);
            if (geofence != null)
            {
                arrGeofences.add(geofence);
            }
        }
        return arrGeofences;
    }

    /**
     * A disposal of -1 has no limit: consumeTriggerAndDisposal only decrements positive counts,
     * and isActive only fails at exactly 0.
     */
    @KitLocateInterface
    public static int getDisposalNone()
    {
        return -1;
    }

    /**
     * A trigger of -1 is never decremented, because only positive triggers count down, so it never
     * reaches the exhausted value 0.
     */
    @KitLocateInterface
    public static int getTriggerAlways()
    {
        return -1;
    }

    public static int getNoneValue()
    {
        return -1;
    }

    @KitLocateInterface
    public static int getVerificationDefault()
    {
        return -1;
    }

    /**
     * -1.0f marks a radius that getNearRadius and getPushRadiusInMeters resolve from
     * configuration.
     */
    @KitLocateInterface
    public static float getRadiusDefault()
    {
        return -1.0f;
    }

    /**
     * A negative fRadius becomes the default marker through setPushRadius.
     */
    @KitLocateInterface
    public KLGeofence(float fLatitude, float fLongitude, float fRadius, Type geoType)
    {
        this(fLatitude, fLongitude, geoType);
        setPushRadius(fRadius);
    }

    /**
     * Always marks the geofence as user-created.
     */
    @KitLocateInterface
    public KLGeofence(float fLatitude, float fLongitude, Type geoType)
    {
        this(Received.USER, geoType);
        this.data.setLatitude(fLatitude);
        this.data.setLongitude(fLongitude);
    }

    /**
     * Fills a new record from the static -1 markers and from the type's value and base trigger,
     * then calls resetChangeFlags(false) on it before any chained setter can run.
     */
    public KLGeofence(Received receivedType, Type type)
    {
        this(new GeofenceRecord(-1, "", "", "", "", type.getValue(), -6488, -6488, getRadiusDefault(), getRadiusDefault(), getVerificationDefault(), getVerificationDefault(), getVerificationDefault(), getVerificationDefault(), String.valueOf(getNoneValue()), String.valueOf(getNoneValue()), (long) getNoneValue(), getTriggerAlways(), -1, type.getBaseTrigger(), 1, 0, receivedType.getValue()));
        this.data.resetChangeFlags(false);
    }

    /**
     * Wraps the given record without copying it, so changes made here land in the caller's record.
     */
    public KLGeofence(GeofenceRecord dtoGeofence)
    {
        this.data = dtoGeofence;
    }

    @KitLocateInterface
    public KLGeofence setAlwaysOnLocationOnNear(boolean nearOnLocationAlways)
    {
        // Only bit 1 of the flags field is touched; other bits keep their values.
        this.data.setFlags(BitMask.getInstance().updateBit(this.data.getFlags(), 1, nearOnLocationAlways));
        return this;
    }

    /**
     * Reads the same bit 1 that setAlwaysOnLocationOnNear writes.
     */
    public boolean isAlwaysOnLocationOnNear()
    {
        return BitMask.getInstance().isBitSet(this.data.getFlags(), 1);
    }

    @KitLocateInterface
    public boolean isInDB()
    {
        return hasPrimaryId();
    }

    public boolean isActiveState()
    {
        return isActive();
    }

    public static long getCurrentTimeMillis()
    {
        return Clock.getInstance().getCurrentTimeMillis();
    }

    /**
     * Active when there is no expiry (-1) or the clock has not passed it, and disposal is not 0.
     * Example: with expiry 1000, time 1000 is still active and 1001 is not. A disposal of -1 or
     * any positive count passes.
     */
    @KitLocateInterface
    public boolean isActive()
    {
        return (getExpirationDateInMillisecondsSince1970() == -1 || getCurrentTimeMillis() <= getExpirationDateInMillisecondsSince1970()) && this.data.getDisposal() != 0;
    }

    @KitLocateInterface
    public KLGeofence setTrigger(int trigger)
    {
        this.data.setTrigger(trigger);
        return this;
    }

    public int getTrigger()
    {
        return this.data.getTrigger();
    }

    /**
     * Refills only an exhausted trigger (0) from the default and returns whether it did; -1 and
     * positive triggers are left alone.
     */
    public boolean resetTriggerToDefault()
    {
        if (this.data.getTrigger() == 0)
        {
            setTrigger(getTriggerDefault());
            return true;
        }
        return false;
    }

    /**
     * Needs a non-zero trigger, an active state and a stored id. Positive trigger and disposal
     * counts each drop by one, while -1 values stay. Example: trigger 2 and disposal 1 become 1
     * and 0, after which isActive is false. Returns true whenever the checks pass, even if nothing
     * was decremented.
     */
    public boolean consumeTriggerAndDisposal()
    {
        boolean isConsumed = false;
        if (getTrigger() != 0 && isActiveState() && isInDB())
        {
            if (getTrigger() > 0)
            {
                setTrigger(getTrigger() - 1);
            }
            if (getDisposal() > 0)
            {
                setDisposal(getDisposal() - 1);
            }
            isConsumed = true;
        }
        return isConsumed;
    }

    private String longToString(long nLong)
    {
        return String.valueOf(nLong);
    }

    /**
     * Null, empty or non-numeric text yields -1, the same value as an unset counter.
     */
    private long parseId(String strID)
    {
        if (!(strID == null || strID.equalsIgnoreCase("")))
        {
            try
            {
                return Long.valueOf(strID).longValue();
            }
            catch (NumberFormatException e)
            {
            }
        }
        return -1;
    }

    public boolean hasPrimaryId()
    {
        return this.data.getId() != -1;
    }

    public boolean hasServerId()
    {
        return !getIDServer().equalsIgnoreCase("");
    }

    /**
     * The in and out counters hold a start timestamp as decimal text in the inCounter and outCounter
     * fields. The intermediate counter holds it as a long in intermediateCounter.
     */
    public long getCounterIn()
    {
        return parseId(this.data.getInCounter());
    }

    private KLGeofence setCounterIn(long nCount)
    {
        this.data.setInCounter(longToString(nCount));
        return this;
    }

    public long getCounterOut()
    {
        return parseId(this.data.getOutCounter());
    }

    /**
     * The reset helpers write -1 back, which the counter getters then read as unset.
     */
    private KLGeofence resetCounterOut()
    {
        setCounterOut((long) getNoneValue());
        return this;
    }

    private KLGeofence resetCounterIn()
    {
        setCounterIn((long) getNoneValue());
        return this;
    }

    private KLGeofence setCounterOut(long nCount)
    {
        this.data.setOutCounter(longToString(nCount));
        return this;
    }

    public long getCounterIntermediate()
    {
        return this.data.getIntermediateCounter();
    }

    private KLGeofence resetCounterIntermediate()
    {
        setCounterIntermediate((long) getNoneValue());
        return this;
    }

    public KLGeofence setCounterIntermediate(long nCount)
    {
        this.data.setIntermediateCounter(nCount);
        return this;
    }

    /**
     * If no start is stored, or the stored start lies after nCurrentTime, the window starts now
     * and that start is written to the record. Clock then tests nCurrentTime against that start
     * using the in window minus nThreshold. Example: 3 verifications of 30 s give 90000 ms, and a
     * threshold of 5000 leaves 85000.
     */
    public boolean checkInWithinTime(Context context, long nCurrentTime, long nThreshold)
    {
        long nCounterIn = getCounterIn();
        if (nCurrentTime < nCounterIn || nCounterIn == -1)
        {
            nCounterIn = nCurrentTime;
            setCounterIn(nCurrentTime);
        }
        return Clock.getInstance().isWithinWindow(nCurrentTime, nCounterIn, getInVerificationWindow(context) - nThreshold);
    }

    /**
     * Count times seconds, converted to milliseconds: 3 verifications of 30 s give 90000 ms. A
     * count of 0 gives a zero-length window.
     */
    public long getInVerificationWindow(Context context)
    {
        return DateUtils.secondsToMillis((long) (getInVerificationCounter(context) * getInVerificationTime(context)));
    }

    public long getOutVerificationWindow(Context context)
    {
        return DateUtils.secondsToMillis((long) (getOutVerificationCounter(context) * getOutVerificationTime(context)));
    }

    /**
     * Mirror of checkInWithinTime, using the out counter and the out window.
     */
    public boolean checkOutWithinTime(Context context, long nCurrentTime, long nThreshold)
    {
        long nCounterOut = getCounterOut();
        if (nCurrentTime < nCounterOut || nCounterOut == -1)
        {
            nCounterOut = nCurrentTime;
            setCounterOut(nCurrentTime);
        }
        return Clock.getInstance().isWithinWindow(nCurrentTime, nCounterOut, getOutVerificationWindow(context) - nThreshold);
    }

    /**
     * Clears the intermediate counter first, then checks the in window. On success it also clears
     * the out counter, so any pending out count restarts. On failure the out counter is kept.
     */
    public boolean tryCountIn(Context context, long nCurrentTime, long nThreshold)
    {
        resetCounterIntermediate();
        if (checkInWithinTime(context, nCurrentTime, nThreshold))
        {
            resetCounterOut();
            return true;
        }
        return false;
    }

    /**
     * Mirror of tryCountIn: on success it clears the in counter.
     */
    public boolean tryCountOut(Context context, long nCurrentTime, long nThreshold)
    {
        resetCounterIntermediate();
        if (checkOutWithinTime(context, nCurrentTime, nThreshold))
        {
            resetCounterIn();
            return true;
        }
        return false;
    }

    /**
     * Reads the configured intermediateCounterSeconds, in milliseconds; the value is shared by all
     * geofences rather than stored per record.
     */
    public long getDefaultCounterInterval(Context context)
    {
        return DateUtils.secondsToMillis(new ScopedStorage(context).getLongValue(KLConstants.intermediateCounterSeconds));
    }

    /**
     * Starts the intermediate counter the same way as the in and out counters. A positive interval
     * times out once Clock reports nCurrentTime outside the window. A negative interval always
     * times out, and exactly 0 never does.
     */
    public boolean checkIntermediateCount(Context context, long nCurrentTime)
    {
        boolean isTimeOut = false;
        long nCounterIntermediate = getCounterIntermediate();
        if (nCurrentTime < nCounterIntermediate || nCounterIntermediate == -1)
        {
            nCounterIntermediate = nCurrentTime;
            setCounterIntermediate(nCurrentTime);
        }
        long nIntermediateTime = getDefaultCounterInterval(context);
        if (nIntermediateTime > 0)
        {
            if (!Clock.getInstance().isWithinWindow(nCurrentTime, nCounterIntermediate, nIntermediateTime))
            {
                isTimeOut = true;
            }
            else
            {
                isTimeOut = false;
            }
        }
        else if (nIntermediateTime < 0)
        {
            isTimeOut = true;
        }
        return isTimeOut;
    }

    /**
     * Same result as checkIntermediateCount, including its side effect of starting the counter.
     */
    public boolean canCountIntermediate(Context context, long nCurrentTime)
    {
        return checkIntermediateCount(context, nCurrentTime);
    }

    @KitLocateInterface
    public String getIDServer()
    {
        return this.data.getServerUniqueId();
    }

    @KitLocateInterface
    public long getIDPrimary()
    {
        return this.data.getId();
    }

    /**
     * Hands this object and the callback to KLLocation.addGeofence; the one-argument overload
     * passes a null callback.
     */
    @KitLocateInterface
    public void save(Context context, IKLAddRemoveGeofenceResponse addRemoveGeofenceResponse)
    {
        KLLocation.addGeofence(context, this, addRemoveGeofenceResponse);
    }

    @KitLocateInterface
    public void save(Context context)
    {
        save(context, null);
    }

    @KitLocateInterface
    public String getIDUser()
    {
        return this.data.getUserUniqueId();
    }

    @KitLocateInterface
    public KLGeofence setIDUser(String strUniqueID)
    {
        this.data.setUserUniqueId(strUniqueID);
        return this;
    }

    @KitLocateInterface
    public Type getType()
    {
        return Type.fromValue(this.data.getType());
    }

    public Received getReceived()
    {
        return Received.fromValue(this.data.getReceived());
    }

    @KitLocateInterface
    public boolean isFromServer()
    {
        return getReceived().equals(Received.SERVER);
    }

    @KitLocateInterface
    public boolean isFromUser()
    {
        return getReceived().equals(Received.USER);
    }

    @KitLocateInterface
    public float getLatitude()
    {
        return this.data.getLatitude();
    }

    @KitLocateInterface
    public float getLongitude()
    {
        return this.data.getLongitude();
    }

    /**
     * A stored -1 resolves to the configured defaultNearRadius, read from ScopedStorage on every
     * call; any other value, 0 included, is returned as stored.
     */
    public float getNearRadius(Context context)
    {
        float radiusNearMeters = this.data.getNearRadius();
        return isDefaultRadius(radiusNearMeters) ? new ScopedStorage(context).getFloatValue(KLConstants.defaultNearRadius) : radiusNearMeters;
    }

    /**
     * An exact float comparison works because the setters store the very constant that
     * getRadiusDefault returns.
     */
    public boolean isDefaultRadius(float radius)
    {
        return radius == getRadiusDefault();
    }

    @KitLocateInterface
    public float getPushRadiusInMeters(Context context)
    {
        float pushRadiusMeters = this.data.getPushRadius();
        return isDefaultRadius(pushRadiusMeters) ? new ScopedStorage(context).getFloatValue(KLConstants.defaultPushRadius) : pushRadiusMeters;
    }

    /**
     * Any negative input, not only -1, is stored as the default marker; 0 is kept as a real
     * radius.
     */
    @KitLocateInterface
    public KLGeofence setPushRadius(float radiusPushInMeters)
    {
        if (radiusPushInMeters < 0.0f)
        {
            radiusPushInMeters = getRadiusDefault();
        }
        this.data.setPushRadius(radiusPushInMeters);
        return this;
    }

    /**
     * A requested 0 is stored as 1, and nothing changes if that equals the stored default.
     * Otherwise non-zero input also resets the trigger: an OUT geofence whose old default is not
     * -1 gets 0, and any other gets the new value. Example: OUT with old 1 and new 3 gives trigger
     * 0 and default 3, while IN gives trigger 3. Input 0 changes only the default.
     */
    @KitLocateInterface
    public KLGeofence setTriggerDefaultValue(int triggerValue)
    {
        int numValue = triggerValue == 0 ? 1 : triggerValue;
        if (numValue != this.data.getTriggerDefault())
        {
            if (triggerValue != 0)
            {
                if (getType().equals(Type.OUT) && getTriggerDefault() != getTriggerAlways())
                {
                    setTrigger(0);
                }
                else
                {
                    setTrigger(numValue);
                }
            }
            this.data.setTriggerDefault(numValue);
        }
        return this;
    }

    public int getTriggerDefault()
    {
        return this.data.getTriggerDefault();
    }

    @KitLocateInterface
    public String getAdditionalInfo()
    {
        return this.data.getAdditionalInfo();
    }

    @KitLocateInterface
    public KLGeofence setAdditionalInfo(String strValue)
    {
        this.data.setAdditionalInfo(strValue);
        return this;
    }

    /**
     * An explicit count is returned as stored. When unset (-1), the configured default applies
     * only if verifyAllTypes is on, the type is IN, or the trigger is 0; otherwise it is 0.
     * Example: an OUT geofence with trigger 1 and verifyAllTypes off gets 0, which makes its out
     * window zero length.
     */
    public int getOutVerificationCounter(Context context)
    {
        if (this.data.getOutVerifications() == -1)
        {
            ScopedStorage configAccesser = new ScopedStorage(context);
            return configAccesser.getBooleanValue(KLConstants.verifyAllTypes) || getType().equals(Type.IN) || getTrigger() == 0 ? configAccesser.getIntValue(KLConstants.defaultOutVerificationCounter) : 0;
        } else
        {
            return this.data.getOutVerifications();
        }
    }

    /**
     * Negative input is stored as -1, so the getter falls back to configuration.
     */
    @KitLocateInterface
    public KLGeofence setOutVerificationCounter(int verificationNumber)
    {
        if (verificationNumber < 0)
        {
            this.data.setOutVerifications(-1);
        }
        else
        {
            this.data.setOutVerifications(verificationNumber);
        }
        return this;
    }

    /**
     * Unset (-1) seconds come from defaultOutVerificationTime in configuration.
     */
    public int getOutVerificationTime(Context context)
    {
        if (this.data.getOutVerificationSeconds() == -1)
        {
            return new ScopedStorage(context).getIntValue(KLConstants.defaultOutVerificationTime);
        } else
        {
            return this.data.getOutVerificationSeconds();
        }
    }

    @KitLocateInterface
    public KLGeofence setOutVerificationTime(int verificationTimeInSeconds)
    {
        if (verificationTimeInSeconds < 0)
        {
            this.data.setOutVerificationSeconds(-1);
        }
        else
        {
            this.data.setOutVerificationSeconds(verificationTimeInSeconds);
        }
        return this;
    }

    /**
     * Mirror of the out rule: when unset, the default applies if verifyAllTypes is on, the type is
     * OUT, or the trigger is 0.
     */
    public int getInVerificationCounter(Context context)
    {
        if (this.data.getInVerifications() == -1)
        {
            ScopedStorage configAccesser = new ScopedStorage(context);
            return configAccesser.getBooleanValue(KLConstants.verifyAllTypes) || getType().equals(Type.OUT) || getTrigger() == 0 ? configAccesser.getIntValue(KLConstants.defaultInVerificationCounter) : 0;
        } else
        {
            return this.data.getInVerifications();
        }
    }

    @KitLocateInterface
    public KLGeofence setInVerificationCounter(int verificationNumber)
    {
        if (verificationNumber < 0)
        {
            verificationNumber = getVerificationDefault();
        }
        this.data.setInVerifications(verificationNumber);
        return this;
    }

    public int getInVerificationTime(Context context)
    {
        if (this.data.getInVerificationSeconds() == -1)
        {
            return new ScopedStorage(context).getIntValue(KLConstants.defaultInVerificationTime);
        } else
        {
            return this.data.getInVerificationSeconds();
        }
    }

    @KitLocateInterface
    public KLGeofence setInVerificationTime(int verificationTimeInSeconds)
    {
        if (verificationTimeInSeconds < 0)
        {
            verificationTimeInSeconds = getVerificationDefault();
        }
        this.data.setInVerificationSeconds(verificationTimeInSeconds);
        return this;
    }

    @KitLocateInterface
    public int getDisposal()
    {
        return this.data.getDisposal();
    }

    /**
     * Negative input becomes -1 (no limit), while 0 makes isActive false at once.
     */
    @KitLocateInterface
    public KLGeofence setDisposal(int nCount)
    {
        if (nCount < 0)
        {
            nCount = getDisposalNone();
        }
        this.data.setDisposal(nCount);
        return this;
    }

    @KitLocateInterface
    public long getExpirationDateInMillisecondsSince1970()
    {
        return this.data.getSelfDisposalDate();
    }

    /**
     * Returns null for any negative stored value, so -1 means no expiry.
     */
    @KitLocateInterface
    public Date getExpirationDate()
    {
        if (getExpirationDateInMillisecondsSince1970() == -1 || getExpirationDateInMillisecondsSince1970() < 0)
        {
            return null;
        }
        return new Date(getExpirationDateInMillisecondsSince1970());
    }

    /**
     * Negative input clears the expiry by storing -1. 0 is kept as a real date at the epoch, which
     * isActive already treats as passed.
     */
    @KitLocateInterface
    public KLGeofence setExpirationDate(long dateInMillisecondsSince1970)
    {
        if (dateInMillisecondsSince1970 < 0)
        {
            this.data.setSelfDisposalDate(-1);
        }
        else
        {
            this.data.setSelfDisposalDate(dateInMillisecondsSince1970);
        }
        return this;
    }

    /**
     * A null date clears the expiry the same way as a negative time.
     */
    @KitLocateInterface
    public KLGeofence setExpirationDate(Date date)
    {
        if (date == null)
        {
            setExpirationDate(-1);
        }
        else
        {
            setExpirationDate(date.getTime());
        }
        return this;
    }

    @KitLocateInterface
    public KLGeofence removeExpirationDate()
    {
        setExpirationDate(-1);
        return this;
    }

    @KitLocateInterface
    public String getGroup()
    {
        return this.data.getGroup();
    }

    @KitLocateInterface
    public KLGeofence setGroup(String group)
    {
        this.data.setGroup(group);
        return this;
    }

    /**
     * Prints the raw stored radii and verification values, so unset ones show as -1.0 or -1 rather
     * than the configured defaults.
     */
    @Override
    @KitLocateInterface
    public String toString()
    {
        return "(KLGeofence Primary=" + getIDPrimary() + " Server=" + getIDServer() + " User=" + getIDUser()
                + " Group=" + getGroup() + " Type=" + getType().name() + " Received=" + getReceived().name()
                + " Latitude=" + String.valueOf(getLatitude()) + " Longitude=" + String.valueOf(getLongitude())
                + " Push=" + String.valueOf(this.data.getPushRadius()) + " Near=" + String.valueOf(this.data.getNearRadius())
                + " InCounter=" + String.valueOf(this.data.getInVerifications()) + " InSeconds=" + String.valueOf(this.data.getInVerificationSeconds())
                + " OutCounter=" + String.valueOf(this.data.getOutVerifications()) + " OutSeconds=" + String.valueOf(this.data.getOutVerificationSeconds())
                + " CounterIn=" + String.valueOf(getCounterIn()) + " CounterOut=" + String.valueOf(getCounterOut())
                + " CounterIntermediate=" + String.valueOf(getCounterIntermediate()) + " Trigger=" + String.valueOf(getTrigger())
                + " TriggerDefault=" + String.valueOf(getTriggerDefault()) + " Disposal=" + String.valueOf(getDisposal())
                + " DisposalDate=" + String.valueOf(this.data.getSelfDisposalDate()) + " AdditionalInfo=" + getAdditionalInfo() + ")";
    }

    // Thresholds depend on the location provider when provider-specific ratios are enabled
    public Proximity getProximity(Context context, ScopedStorage configAccesser, KLLocationValue klLocationEvent, float locationRadius)
    {
        // Each TimedValue is a configuration key; its float is read from configAccesser only when
        // the comparisons below run.
        TimedValue<Float> configMax;
        TimedValue<Float> configMin;
        TimedValue<Float> configMaxThresh;
        TimedValue<Float> configMinThresh;
        // The ratio comes from DateUtils.circleOverlapFraction, using the fix position with its
        // accuracy radius and the geofence centre with locationRadius.
        float outsideRatio = DateUtils.circleOverlapFraction(klLocationEvent.getLatitude(), klLocationEvent.getLongitude(), klLocationEvent.getAccuracyInMeters(context, true), getLatitude(), getLongitude(), locationRadius);
        // Cell fixes use the generic ratios, and so does every fix when useProviderRatios is off.
        // Otherwise GPS fixes use the GPS set and all other providers use the network set.
        if ((!klLocationEvent.isProviderCell()) && configAccesser.getBooleanValue(KLConstants.useProviderRatios))
        {
            if (klLocationEvent.isProviderGPS())
            {
                configMax = KLConstants.gpsInRatio;
                configMin = KLConstants.gpsOutRatio;
                configMaxThresh = KLConstants.gpsIntermediateUpperRatio;
                configMinThresh = KLConstants.gpsIntermediateLowerRatio;
            }
            else
            {
                configMax = KLConstants.networkInRatio;
                configMin = KLConstants.networkOutRatio;
                configMaxThresh = KLConstants.networkIntermediateUpperRatio;
                configMinThresh = KLConstants.networkIntermediateLowerRatio;
            }
        }
        else
        {
            configMax = KLConstants.inRatio;
            configMin = KLConstants.outRatio;
            configMaxThresh = KLConstants.intermediateUpperRatio;
            configMinThresh = KLConstants.intermediateLowerRatio;
        }
        // Checks run in order: at or below the out ratio, then above the in ratio, then strictly
        // between the intermediate bounds, else NONE. Example with out 0.2, in 0.8 and bounds
        // 0.4–0.6: 0.1 is OUT, 0.9 is IN, 0.5 is INTERMEDIATE, and 0.3 or 0.6 is NONE.
        if (outsideRatio <= configAccesser.getFloatValue(configMin))
        {
            return Proximity.OUT;
        }
        else if (outsideRatio > configAccesser.getFloatValue(configMax))
        {
            return Proximity.IN;
        }
        else if (outsideRatio < configAccesser.getFloatValue(configMaxThresh) && outsideRatio > configAccesser.getFloatValue(configMinThresh))
        {
            return Proximity.INTERMEDIATE;
        }
        return Proximity.NONE;
    }
}
