package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.class_interface.KLGeofence;
import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.shared.KLConstants;

import java.util.ArrayList;
import java.util.Date;

/**
 * Binds a Context to the stores held by ServiceContainer. Every call looks the store up on the
 * singleton again.
 */
public class ScopedStorage
{
    private final Context context;


    public Context getContext()
    {
        return this.context;
    }


    public ScopedStorage(Context context)
    {
        this.context = context;
    }

    /**
     * Active geofences are saved. Inactive ones are deleted and logged, with a FAIL_
     * prefix when deleting fails. Returns true only when every entry was saved or deleted, so an
     * empty list returns true. Failed saves of active geofences are not logged.
     */
    public boolean disposeGeofences(ArrayList<KLGeofence> geofences)
    {
        int totalDisposedGeofences = 0;

        boolean success = true;

        for (KLGeofence geofence : geofences)
        {
            if (geofence.isActiveState())
            {
                if (ServiceContainer.getInstance().getGeofenceStore().updateStoredGeofence(getContext(), geofence.getData()))
                    totalDisposedGeofences++;
            }
            else if (ServiceContainer.getInstance().getGeofenceStore().deleteGeofenceRow(getContext(), geofence.getData()))
            {
                totalDisposedGeofences++;

                executeSingle("GEOFENCING_DISPOSED",  String.valueOf(geofence.getIDPrimary()), KLConstants.hi);
            }
            else
                executeSingle("GEOFENCING_DISPOSED",  "FAIL_" +  String.valueOf(geofence.getIDPrimary()), KLConstants.hi);
        }

        if (totalDisposedGeofences != geofences.size())
            success = false;

        return success;
    }


    /**
     * Saves a server or a user geofence (insert or update) and returns its row id, -1 when
     * nothing was stored. Any other source returns -1.
     */
    public long saveGeofence(KLGeofence geofence)
    {
        long rowId = -1;

        if (geofence.isFromServer())
        {
            rowId = ServiceContainer.getInstance().getGeofenceStore().saveServerGeofence(getContext(), geofence.getData());
        }
        else if (geofence.isFromUser())
            rowId = ServiceContainer.getInstance().getGeofenceStore().saveUserGeofence(getContext(), geofence.getData());

        return rowId;
    }


    public boolean deleteGeofenceRow(KLGeofence geofence)
    {
        // This deletes the geofence's row and returns the store's result.
        return ServiceContainer.getInstance().getGeofenceStore().deleteGeofenceRow(getContext(), geofence.getData());
    }


    public long countReceived(KLGeofence.Received received)
    {
        // The Received value is passed as the type argument.
        return ServiceContainer.getInstance().getGeofenceStore().countGeofencesOfType(getContext(), received.getValue());
    }




    // below this line are direct table access functions



    public int deleteReceived(KLGeofence.Received received)
    {
        return ServiceContainer.getInstance().getGeofenceStore().deleteGeofencesOfType(getContext(), received.getValue());
    }


    public ArrayList<KLGeofence> loadGeofences()
    {
        // Every list loader converts store records through KLGeofence.fromDataList.
        return KLGeofence.fromDataList(ServiceContainer.getInstance().getGeofenceStore().listAllGeofences(getContext()));
    }


    public KLGeofence findGeofence(KLGeofence.Received received, String key)
    {
        GeofenceRecord geofenceRecord = ServiceContainer.getInstance().getGeofenceStore().findGeofenceByTypeKey(getContext(), received.getValue(), key);
        return ValueFactory.getInstance().toGeofence(geofenceRecord);
    }


    public KLGeofence findGeofenceByKey(String key)
    {
        GeofenceRecord geofenceRecord = ServiceContainer.getInstance().getGeofenceStore().findGeofenceByKey(getContext(), key);
        return ValueFactory.getInstance().toGeofence(geofenceRecord);
    }

    public KLGeofence findGeofenceById(long id)
    {
        GeofenceRecord geofenceRecord = ServiceContainer.getInstance().getGeofenceStore().findGeofenceById(getContext(), id);
        return ValueFactory.getInstance().toGeofence(geofenceRecord);
    }


    public ArrayList<KLGeofence> loadGeofencesNear(KLLocationValue locationValue, float range)
    {
        return KLGeofence.fromDataList(ServiceContainer.getInstance().getGeofenceStore().listGeofencesNear(getContext(), locationValue.getData(), range));
    }


    public ArrayList<KLGeofence> loadGeofencesInNearRange(KLLocationValue locationValue)
    {
        // Maps to listGeofencesInNearRange, while loadGeofencesInPushRange maps to listGeofencesInPushRange.
        return KLGeofence.fromDataList(ServiceContainer.getInstance().getGeofenceStore().listGeofencesInNearRange(getContext(), locationValue.getData()));
    }


    public ArrayList<KLGeofence> loadGeofencesInPushRange(KLLocationValue locationValue)
    {
        return KLGeofence.fromDataList(ServiceContainer.getInstance().getGeofenceStore().listGeofencesInPushRange(getContext(), locationValue.getData()));
    }


    // settings table

    public boolean setStringPref(ActivatableBase source, String value)
    {
        // Settings are written through ActivatableBase keys and read through typed TimedValueBase
        // keys. Each writer returns the store's success flag.
        return ServiceContainer.getInstance().getSettingsStore().setStringSetting(getContext(), source, value);
    }

    public boolean setFloatPref(ActivatableBase source, float value)
    {
        return ServiceContainer.getInstance().getSettingsStore().setFloatSetting(getContext(), source, value);
    }


    public boolean setIntPref(ActivatableBase source, int value)
    {
        return ServiceContainer.getInstance().getSettingsStore().setIntSetting(getContext(), source, value);
    }

    public boolean setLongPref(ActivatableBase source, long value)
    {
        return ServiceContainer.getInstance().getSettingsStore().setLongSetting(getContext(), source, value);
    }

    public boolean setBooleanPref(ActivatableBase source, boolean value)
    {
        return ServiceContainer.getInstance().getSettingsStore().setBooleanSetting(getContext(), source, value);
    }


    public boolean setObjectPref(ActivatableBase source, DefaultableBoolean value)
    {
        return ServiceContainer.getInstance().getSettingsStore().setObjectSetting(getContext(), source, value);
    }


    public boolean removePref(ActivatableBase source)
    {
        return ServiceContainer.getInstance().getSettingsStore().removeSetting(getContext(), source);
    }


    public boolean hasPref(ActivatableBase source)
    {
        return ServiceContainer.getInstance().getSettingsStore().hasSetting(getContext(), source);
    }


    public long getLongPref(TimedValueBase<Long> source)
    {
        return ServiceContainer.getInstance().getSettingsStore().getLongSetting(getContext(), source);
    }

    public float getFloatPref(TimedValueBase<Float> source)
    {
        return ServiceContainer.getInstance().getSettingsStore().getFloatSetting(getContext(), source);
    }


    public String getStringPref(TimedValueBase<String> source)
    {
        return ServiceContainer.getInstance().getSettingsStore().getStringSetting(getContext(), source);
    }


    public boolean getBooleanPref(TimedValueBase<Boolean> source)
    {
        return ServiceContainer.getInstance().getSettingsStore().getBooleanSetting(getContext(), source);
    }


    public DefaultableBoolean getObjectPref(TimedValueBase<DefaultableBoolean> source)
    {
        return ServiceContainer.getInstance().getSettingsStore().getObjectSetting(getContext(), source);
    }


    public int getIntPref(TimedValueBase<Integer> source)
    {
        return ServiceContainer.getInstance().getSettingsStore().getIntSetting(getContext(), source);
    }


    // config table

    public boolean clearConfig()
    {
        return ServiceContainer.getInstance().getConfigStore().clearConfig(getContext());
    }


    public long getLongValue(TimedValue<Long> valueSource)
    {
        // Config values are only read through this class and are never written.
        return ServiceContainer.getInstance().getConfigStore().getLongConfig(getContext(), valueSource);
    }


    public int getIntValue(TimedValue<Integer> valueSource)
    {
        return ServiceContainer.getInstance().getConfigStore().getIntConfig(getContext(), valueSource);
    }

    public float getFloatValue(TimedValue<Float> valueSource)
    {
        return ServiceContainer.getInstance().getConfigStore().getFloatConfig(getContext(), valueSource);
    }


    public String getStringValue(TimedValue<String> valueSource)
    {
        return ServiceContainer.getInstance().getConfigStore().getStringConfig(getContext(), valueSource);
    }

    public boolean getBooleanValue(TimedValue<Boolean> valueSource)
    {
        return ServiceContainer.getInstance().getConfigStore().getBooleanConfig(getContext(), valueSource);
    }


    // event manager

    public long countEvents(boolean aboveThreshold)
    {
        return ServiceContainer.getInstance().getEventStore().countEvents(getContext(), aboveThreshold);
    }

    public boolean recordAppLaunch(Date date)
    {
        return ServiceContainer.getInstance().getEventStore().recordAppLaunch(getContext(), date);
    }


    public boolean recordLocation(KLLocationValue locationValue)
    {
        // Returns false when there is no location or di is off. A location counts as selected when
        // it was found and reused with dR off, or when it was not found and dQ is off. A selected
        // location returns false, and any other location returns the recordLocation result. For
        // example, a found location that is not reused goes to the event store.
        if (locationValue != null && getBooleanValue(KLConstants.di))
        {
            boolean selected = (locationValue.isLocationFound() ? (locationValue.isReused() && !getBooleanValue(KLConstants.dR)) : (!getBooleanValue(KLConstants.dQ)));

            if(!selected)
                return ServiceContainer.getInstance().getEventStore().recordLocation(getContext(), locationValue.getReceivedTime(), locationValue.getData(), locationValue.isReused());
        }

        return false;
    }


    public boolean recordUserEvent(String key, String[] args, boolean hasArgsField)
    {
        return ServiceContainer.getInstance().getEventStore().recordUserEvent(getContext(), key, args, hasArgsField);
    }


    public boolean executeKeyedIf(String key, String[] args, TimedValue<Boolean> requirement)
    {
        return ServiceContainer.getInstance().getEventStore().recordCustomEvent(getContext(), key, args, requirement);
    }


    public boolean executePrefixed(String key, String arg, String[] args, TimedValue<Boolean> requirement)
    {
        // Prepends arg into a new array, so the caller's array is untouched. For example, arg x
        // with {a, b} gives {x, a, b}, and null args give {x}.
        String[] newArgs = null;

        if (args == null || args.length == 0)
            newArgs = new String[1];
        else
        {
            newArgs = new String[args.length + 1];
            System.arraycopy(args, 0, newArgs, 1, args.length);
        }

        newArgs[0] = arg;
        return ServiceContainer.getInstance().getEventStore().recordCustomEvent(getContext(), key, newArgs, requirement);
    }


    public boolean executeSingle(String key, String action, TimedValue<Boolean> requirement)
    {
        String[] args = new String[]{action};
        return ServiceContainer.getInstance().getEventStore().recordCustomEvent(getContext(), key, args, requirement);
    }


    public boolean recordImmediateOpen(Date date)
    {
        // The date is matched in its default formatted form and gated by gC.
        String[] args = new String[] { DateUtils.formatDateDefault(date) };

        return ServiceContainer.getInstance().getEventStore().recordImmediateOpen(getContext(), args, KLConstants.gC);
    }


    public long clearEvents()
    {
        return ServiceContainer.getInstance().getEventStore().clearEvents(getContext());
    }


    // location table

    public boolean deleteLocationEntry(long id)
    {
        // Deletes the location row with this id and returns the store's result.
        return ServiceContainer.getInstance().getLocationStore().deleteLocation(getContext(), id);
    }


    public boolean saveLatestLocation(KLLocationValue locationValue)
    {
        // Saves this location's data under the latest-location id.
        return ServiceContainer.getInstance().getLocationStore().saveLatestLocation(getContext(), locationValue.getData());
    }


    public boolean updateLocationEntry(long id, KLLocationValue locationValue)
    {
        return ServiceContainer.getInstance().getLocationStore().updateLocation(getContext(), id, locationValue.getData());
    }


    public KLLocationValue loadLocationValue(long id, KLLocationValue locationValue)
    {
        // When a value object is passed in, it is filled and returned. Otherwise a new one is
        // built from the record.
        LocationRecord locationRecord = ServiceContainer.getInstance().getLocationStore().getLocationById(getContext(), id);

        if (locationValue == null)
            locationValue = ValueFactory.getInstance().toLocationValue(locationRecord);
        else
            locationValue.setData(locationRecord);

        return locationValue;
    }

    public KLLocationValue loadLatestLocation(KLLocationValue locationValue)
    {
        LocationRecord locationRecord = ServiceContainer.getInstance().getLocationStore().getLatestLocation(getContext());

        if (locationValue == null)
            locationValue = ValueFactory.getInstance().toLocationValue(locationRecord);
        else
            locationValue.setData(locationRecord);

        return locationValue;
    }

    public int getRecordCount()
    {
        return ServiceContainer.getInstance().getLocationStore().getLocationCount(getContext());
    }


    // record store:

    public boolean saveRecord(FeatureIterationParameters iterationParameters)
    {
        // Only the state of the parameters is stored.
        return ServiceContainer.getInstance().getRecordStore().storeRecord(getContext(), iterationParameters.getState());
    }


    public FeatureIterationParameters createRecord(String reference, FeatureType type)
    {
        // The stored record is looked up by the feature type's id.
        return new FeatureIterationParameters(reference, type, ServiceContainer.getInstance().getRecordStore().findRecord(getContext(), type.getId()));
    }
}
