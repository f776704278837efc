package com.kl.kitlocate.interfaces;

import android.content.Context;
import android.location.Location;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.class_interface.KLGeofence;
import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.location.KLRequestedLocation;
import com.kl.kitlocate.obfuscated.ScopedStorage;
import com.kl.kitlocate.obfuscated.DefaultableBoolean;
import com.kl.kitlocate.obfuscated.TimedValue;
import com.kl.kitlocate.obfuscated.ActivatableBase;
import com.kl.kitlocate.obfuscated.TimedValueBase;
import com.kl.kitlocate.obfuscated.FeatureManager;
import com.kl.kitlocate.obfuscated.GeofenceFeature;
import com.kl.kitlocate.obfuscated.PeriodicFeature;
import com.kl.kitlocate.obfuscated.ServiceStrategies;
import com.kl.kitlocate.obfuscated.LocationResolver;
import com.kl.kitlocate.obfuscated.DateUtils;
import com.kl.kitlocate.obfuscated.ConfigProvider;
import com.kl.kitlocate.shared.KLConstants;
import com.kl.kitlocate.utilities.interfaces.IKLAddRemoveGeofenceResponse;
import com.kl.kitlocate.utilities.interfaces.IKLFoundLocation;
import com.kl.kitlocate.utilities.interfaces.IKLGeofenceResponse;
import com.kl.kitlocate.utilities.interfaces.IKLPeriodicResponse;
import com.kl.kitlocate.utilities.interfaces.IKLSuccessFailResponse;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * <p>The KLLocation class contains the methods used to interface with the KitLocate API.
 * Configuration options of the KitLocate API are also controlled from this class.</p>
 */
@KitLocateInterface
public class KLLocation {


    /**
     * <p>Controls whether the WIFI is automatically opened to search for available WIFI connections.</p>
     *
     * @param context
     * @param openState the state that WIFI will be open as defaults or be turned on on demand as necessary
     */
    @KitLocateInterface
    public static void setKitLocateOpenWIFI(final Context context, final UseType openState) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                ScopedStorage db = new ScopedStorage(context);
                String previous = db.getStringPref(KLConstants.WIFI_OPEN_USE_TYPE);
                // A missing previous value counts as a change, so the first call always logs and
                // stores. Setting the same value again writes nothing.
                boolean changed = previous == null || (!UseType.valueOf(previous).equals(openState));
                if(changed) {
                    // The change is logged before the new name is stored.
                    db.executeSingle("FUN_WIFI_OPEN", openState.name(), KLConstants.LOG_SETTINGS);
                    db.setStringPref(KLConstants.WIFI_OPEN_USE_TYPE, openState.name());
                }
            }
        }, "setKitLocateOpenWIFI");
    }


    /**
     * <p>Controls whether the GPS is automatically opened to determine location.</p>
     * @param context
     * @param useState the state that GPS will be open as defaults or be turned on on demand as necessary
     */
    @KitLocateInterface
    public static void setKitLocateUseGPS(final Context context, final UseType useState) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                ScopedStorage db = new ScopedStorage(context);
                String previous = db.getStringPref(KLConstants.GPS_USE_TYPE);
                boolean changed = previous == null || (!UseType.valueOf(previous).equals(useState));
                if(changed) {
                    // Same order as the WIFI setter: log, then store the name that valueOf reads
                    // back.
                    db.executeSingle("FUN_GPS_USE", useState.name(), KLConstants.LOG_SETTINGS);
                    db.setStringPref(KLConstants.GPS_USE_TYPE, useState.name());
                }
            }
        }, "setKitLocateUseGPS");
    }

    /**
     * <p>Controls the amount of time KitLocate will take to determine location.</p>
     *
     * @param context
     * @param responseTime the amount of time that KitLocate can take to determine location
     */
    @KitLocateInterface
    public static Future<Void> setKitLocateAverageResponseTime(final Context context, final ResponseTime responseTime) {
        // Unlike the other setters, this one returns a Future that completes after the preference
        // is written. Callers can wait on it before reading ResponseTime.getFromDB.
        Callable<Void> callable = new Callable<Void>() {
            public Void call() {
                ScopedStorage db = new ScopedStorage(context);
                String previous = db.getStringPref(KLConstants.AVERAGE_RESPONSE_TIME);
                boolean changed = previous == null || (!ResponseTime.valueOf(previous).equals(responseTime));
                if(changed) {
                    db.executeSingle("FUN_AVERAGE_RESPONSE_TIME", responseTime.name(), KLConstants.LOG_SETTINGS);
                    db.setStringPref(KLConstants.AVERAGE_RESPONSE_TIME, responseTime.name());
                }
                return null;
            }
        };
        FutureTask<Void> future = new FutureTask<Void>(callable);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(future);
        executor.shutdown();
        return future;
    }

    /**
     * <p>Begins a single location request.</p>
     *
     * @param context
     * @see KLRequestedLocation
     * @see KLLocationValue
     */
    @KitLocateInterface
    public static void startSingleLocation(final Context context) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                ScopedStorage db = new ScopedStorage(context);
                // The start is logged before the request begins. Single requests pass false to
                // start(), while the foreground request passes true.
                db.executeSingle("FUN_SINGLE", "1", KLConstants.LOG_SINGLE_LOCATION_STARTED);
                KLRequestedLocation.getNewSingleLocation().start(context, false);
            }
        }, "startSingleLocation");

    }


    /**
     * <p>Begins a single location request.</p>
     *
     * Results will be passed into the callbackObject.
     *
     * @param context
     * @see KLRequestedLocation
     * @see KLLocationValue
     *
     */
    @KitLocateInterface
    public static void startSingleLocation(final Context context, final IKLFoundLocation callbackObject) {
       ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                ScopedStorage db = new ScopedStorage(context);
                db.executeSingle("FUN_SINGLE", "1", KLConstants.LOG_SINGLE_LOCATION_STARTED);
                // Each call obtains its request through getNewSingleLocation with its own
                // callback; stopSingleLocation stops them all together.
                KLRequestedLocation.getNewSingleLocation().setObjectCallBack(callbackObject).start(context, false);
            }
        }, "startSingleLocation");
    }
    

    /**
     * Stops the foreground on-going location request.
     */
    @KitLocateInterface
    public static void stopForegroundOnGoingLocation() {
        // Runs on the calling thread and writes no log entry, unlike stopSingleLocation.
        KLRequestedLocation.getOnGoingLocation().stop();
    }

    /**
     * Begins the foreground on-going location request.
     * <p>
     * Stop the request with {@link #stopForegroundOnGoingLocation()} when it is no longer needed.
     * </p>
     *
     * @param context
     * @param callbackObject
     * @see KLRequestedLocation
     * @see KLLocationValue
     */
    @KitLocateInterface
    public static void startForegroundOnGoingLocation(final Context context, final IKLFoundLocation callbackObject) {
        // This runs on the calling thread, not through runAsync. When the service is not ready it
        // returns without logging and without calling back.
        ScopedStorage db = new ScopedStorage(context);
        if(!ConfigProvider.getInstance().isServiceReady(db)) {
            return;
        }
        db.executeSingle("FUN_FOREGROUND", "1", KLConstants.LOG_FOREGROUND_LOCATION_STARTED);
        KLRequestedLocation.getOnGoingLocation().setObjectCallBack(callbackObject).start(context, true);
    }


    /**
     * Stops all single location requests
     */
    @KitLocateInterface
    public static void stopSingleLocation(final Context context) {
        // The stop is logged only when stopAllSingleLocation reports that something was stopped.
        if(KLRequestedLocation.stopAllSingleLocation()) {
            ScopedStorage db = new ScopedStorage(context);
            db.executeSingle("FUN_SINGLE", "0", KLConstants.LOG_SINGLE_LOCATION_STOPPED);
        }
    }

    /**
     * Removes all USER geofences
     * <p>
     * Result of the request will be returned in the <code>IKLSuccessFailResponse</code> interface if it was provided when the request was made.
     * <p>
     * Success will be returned as the number of geofences deleted
     */
    @KitLocateInterface
    public static void deleteAllGeofences(final Context context, final IKLSuccessFailResponse response) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                ScopedStorage db = new ScopedStorage(context);

                // Zero counts as success and is reported without a log entry. Only a negative
                // count is reported as fail, with that count as the code.
                int number = db.deleteReceived(KLGeofence.Received.USER);
                if(number > 0) {
                    db.executeSingle("GEOFENCING_DELETE_ALL", String.valueOf(number), KLConstants.LOG_GEOFENCES_DELETED);
                }
                if(response != null) {
                    if (number >= 0){
                        response.success(number);
                    } else {
                        response.fail(number);
                    }
                }
            }
        }, "deleteAllGeofences");


    }

    /**
     * Delete a geofence
     * <p>
     * Result of the request will be returned in the <code>IKLAddRemoveGeofenceResponse</code> interface if it was provided when the request was made.
     */
    @KitLocateInterface
    public static void deleteGeofence(final Context context, final KLGeofence geo, final IKLAddRemoveGeofenceResponse response) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                ConfigProvider.getInstance().removeGeofence(context, geo, response);
            }
        }, "deleteGeofence");
    }

    /**
     * Delete a geofence by its primary ID
     * <p>
     * Result of the request will be returned in the <code>IKLAddRemoveGeofenceResponse</code> interface if it was provided when the request was made.
     * @see KLGeofence#getIDPrimary()
     */
    @KitLocateInterface
    public static void deleteGeofence(final Context context, final long id, final IKLAddRemoveGeofenceResponse response) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                // The lookup may yield null when the ID is unknown; that null is passed on to
                // removeGeofence unchanged.
                KLGeofence geofenceToRemove = KLLocation.returnGeofenceByID(context, id);
                ConfigProvider.getInstance().removeGeofence(context, geofenceToRemove, response);
            }
        }, "deleteGeofence");
    }

    /**
     * Delete a USER geofence by its unique ID
     * <p>
     * Result of the request will be returned in the <code>IKLAddRemoveGeofenceResponse</code> interface if it was provided when the request was made.
     */
    @KitLocateInterface
    public static void deleteGeofence(final Context context, final String uniqueID, final IKLAddRemoveGeofenceResponse response) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                // Only USER geofences are searched, so an ID received any other way is not found
                // here.
                KLGeofence geofenceToRemove = KLLocation.returnGeofenceByUniqueID(context, uniqueID, KLGeofence.Received.USER);
                ConfigProvider.getInstance().removeGeofence(context, geofenceToRemove, response);
            }
        }, "deleteGeofence");
    }


    /**
     * Return an array of all stored geofences.
     * @return ArrayList of geofences
     */
    @KitLocateInterface

    public static ArrayList<KLGeofence> returnAllGeofences(Context context) {
        // Whatever loadGeofences returns, null included, is handed back. A log entry is written
        // only for a non-empty list.
        ArrayList<KLGeofence> alGeofences = null;
        ScopedStorage db = new ScopedStorage(context);
        alGeofences = db.loadGeofences();

        if(alGeofences != null && alGeofences.size() > 0) {
            db.executeSingle("GEOFENCING_RETURN_ALL", String.valueOf(alGeofences.size()), KLConstants.LOG_GEOFENCES_RETURNED);
        }
        return alGeofences;
    }

    @KitLocateInterface
    public static KLGeofence returnGeofenceByServerID(Context context, String uniqueID) {
        KLGeofence returnGeofence = null;
        // A null or empty key returns null without opening storage or logging.
        if(uniqueID != null && !uniqueID.equalsIgnoreCase("")) {
            ScopedStorage db = new ScopedStorage(context);
            returnGeofence = db.findGeofenceByKey(uniqueID);
        }
        return returnGeofence;
    }

    @KitLocateInterface
    public static KLGeofence returnGeofenceByID(Context context, long uniqueID) {
        ScopedStorage db = new ScopedStorage(context);
        KLGeofence returnGeofence = db.findGeofenceById(uniqueID);
        if(returnGeofence != null) {
            // Both branches log the lookup; -1 in place of the primary ID records that nothing was
            // found.
            db.executeKeyedIf("GEOFENCING_RETURN_ONE", new String[]{String.valueOf(returnGeofence.getIDPrimary()), String.valueOf(uniqueID)}, KLConstants.LOG_GEOFENCES_RETURNED);
        } else {
            db.executeKeyedIf("GEOFENCING_RETURN_ONE", new String[]{String.valueOf(-1), String.valueOf(uniqueID)}, KLConstants.LOG_GEOFENCES_RETURNED);
        }
        return returnGeofence;
    }

    @KitLocateInterface
    public static KLGeofence returnGeofenceByUserID(Context context, String uniqueID) {
        return returnGeofenceByUniqueID(context, uniqueID, KLGeofence.Received.USER);
    }

    @KitLocateInterface
    public static KLGeofence returnGeofenceByUniqueID(Context context, String uniqueID, KLGeofence.Received received) {
        KLGeofence returnGeofence = null;
        ScopedStorage db = new ScopedStorage(context);
        // Unlike returnGeofenceByServerID, a null or empty ID still opens storage and writes a
        // not-found log entry. A null ID is logged as "Unull".
        if(uniqueID != null && !uniqueID.equalsIgnoreCase("")) {
            returnGeofence = db.findGeofence(received, uniqueID);
        }
        if(returnGeofence != null) {
            // The "U" prefix separates a unique-ID lookup from a numeric-ID lookup in the same log
            // entry. A primary ID of -1 marks not found.
            db.executeKeyedIf("GEOFENCING_RETURN_ONE", new String[]{String.valueOf(returnGeofence.getIDPrimary()), "U" + uniqueID}, KLConstants.LOG_GEOFENCES_RETURNED);
        } else {
            db.executeKeyedIf("GEOFENCING_RETURN_ONE", new String[]{String.valueOf(-1), "U" + uniqueID}, KLConstants.LOG_GEOFENCES_RETURNED);
        }
        return returnGeofence;
    }



    /**
     * Adds a geofence.
     * <p>
     * Result of the request will be returned in the <code>IKLAddRemoveGeofenceResponse</code> interface if it was provided when the request was made.
     *
     * @param 	context
     * @param 	geoToAdd - geofence to add to the list
     */
    @KitLocateInterface
    public static void addGeofence(final Context context, final KLGeofence geoToAdd, final IKLAddRemoveGeofenceResponse response) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                ConfigProvider.getInstance().addGeofence(context, geoToAdd, response);
            }
        }, "addGeofence");
    }


    /**
     * Synchronizes the geofences with the server on a background thread.
     *
     * @param 	context
     */
    @KitLocateInterface
    public static void asyncGeofencesWithServer(final Context context, final IKLSuccessFailResponse response) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                ConfigProvider.getInstance().sendSyncIfDue(context, response);
            }
        }, "asyncGeofencesWithServer");
    }

    /**
     * Synchronizes the geofences with the server.
     *
     * @param 	context
     */
    @KitLocateInterface
    public static void syncGeofencesWithServer(final Context context, final IKLSuccessFailResponse response) {
        // This differs from asyncGeofencesWithServer only in going through runSync instead of
        // runAsync.
        ConfigProvider.getInstance().runSync(new Runnable() {
            @Override
            public void run() {
                ConfigProvider.getInstance().sendSyncIfDue(context, response);
            }
        }, "syncGeofencesWithServer");
    }

    /**
     * Add a geofence at a latitude and longitude with the default radius.
     *
     * @param 	context
     * @param 	latitude - true latitude position
     * @param 	longitude - true longitude position
     * @param 	type
     * @param response - results if the geofence was added
     */
    @KitLocateInterface
    public static void addGeofence(Context context, float latitude, float longitude, KLGeofence.Type type, IKLAddRemoveGeofenceResponse response) {
        // The default radius applies, and no user ID is set.
        KLGeofence geoToAdd = new KLGeofence(latitude, longitude, KLGeofence.getRadiusDefault(), type);
        addGeofence(context, geoToAdd, response);
    }

    /**
     * Add a custom geofence at a latitude and longitude with the default radius.
     *
     * @param 	context
     * @param 	latitude - true latitude position
     * @param 	longitude - true longitude position
     * @param 	type
     * @param 	uniqueID - section to uniquely identify this geofence
     * @param response - results if the geofence was added
     */
    @KitLocateInterface
    public static void addGeofence(Context context, float latitude, float longitude, KLGeofence.Type type, String uniqueID, IKLAddRemoveGeofenceResponse response) {
        KLGeofence geoToAdd = new KLGeofence(latitude, longitude, KLGeofence.getRadiusDefault(), type);
        // The user ID is set before the add, so the geofence can later be found through
        // returnGeofenceByUserID.
        geoToAdd.setIDUser(uniqueID);
        addGeofence(context, geoToAdd, response);
    }


    /**
     * Add a custom geofence at a latitude and longitude.
     *
     * @param 	context
     * @param 	latitude - true latitude position
     * @param 	longitude - true longitude position
     * @param 	pushRadiusInMeters - radius in meters to create the geofence
     * @param 	type
     * @param 	uniqueID - section to uniquely identify this geofence
     * @param response - results if the geofence was added
     */
    @KitLocateInterface
    public static void addGeofence(Context context, float latitude, float longitude, float pushRadiusInMeters, KLGeofence.Type type, String uniqueID, IKLAddRemoveGeofenceResponse response) {
        KLGeofence geoToAdd = new KLGeofence(latitude, longitude, pushRadiusInMeters, type);
        geoToAdd.setIDUser(uniqueID);
        addGeofence(context, geoToAdd, response);
    }

    /**
     * Add a custom geofence at a latitude and longitude.
     *
     * @param 	context
     * @param 	latitude - true latitude position
     * @param 	longitude - true longitude position
     * @param 	pushRadiusInMeters - radius in meters to create the geofence
     * @param 	type
     * @param 	uniqueID - section to uniquely identify this geofence
     */
    @KitLocateInterface
    public static void addGeofence(Context context, float latitude, float longitude, float pushRadiusInMeters, KLGeofence.Type type, String uniqueID) {
        // Passing a null response means the caller gets no result for this add.
        addGeofence(context, latitude, longitude, pushRadiusInMeters, type, uniqueID, null);
    }

    @KitLocateInterface
    public static void addGeofence(final Context context, final ArrayList<KLGeofence> alGeofences, final IKLSuccessFailResponse response) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                // Each geofence is added on its own with no per-item response. Any single failure
                // turns the whole result into fail(-1) without a count, and the ones already added
                // stay added. A null or empty list reports success(0).
                if(alGeofences != null && !alGeofences.isEmpty()) {
                    int countSuccess = 0;
                    for(KLGeofence geofence : alGeofences) {
                        countSuccess = ConfigProvider.getInstance().addGeofence(context, geofence, null) ? countSuccess + 1 : countSuccess;
                    }
                    if(response != null) {
                        if(countSuccess == alGeofences.size()) {
                            response.success(countSuccess);
                        } else {
                            response.fail(-1);
                        }
                    }
                } else if(response != null) {
                    // Nothing to add
                    response.success(0);
                }
            }
        }, "addGeofence");
    }

    /**
     * <p>Registers for periodic location updates.</p>
     *
     * @param 	context
     */
    @KitLocateInterface
    public static void registerPeriodicLocation(final Context context) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                // A null response class registers without a delivery target; the overload below
                // passes the caller's class.
                PeriodicFeature.getInstance().startFeature(context, true, null);
            }
        }, "registerPeriodicLocation");
    }

    /**
     * <p>Registers for periodic location updates, delivered to the given <code>IKLPeriodicResponse</code> class.</p>
     *
     * @param 	context
     */
    @KitLocateInterface
    public static void registerPeriodicLocation(Context context, Class<? extends IKLPeriodicResponse> periodicResponseClass) {
        // context and periodicResponseClass are captured by the Runnable, so they must stay
        // effectively final.
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                PeriodicFeature.getInstance().startFeature(context, true, periodicResponseClass);
            }
        }, "registerPeriodicLocation");
    }

    /**
     * Sets a minimum time between period location runs. Values less than 0 reset it to the default.
     *
     * @param 	context
     *
     * @param   minimumTimeInSecondsFromUser the amount of time that must pass before again running a location request
     */
    @KitLocateInterface
    public static void setPeriodicMinimumTimeInterval(final Context context, final float minimumTimeInSecondsFromUser) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                ScopedStorage db = new ScopedStorage(context);
                // Read the stored value first so that only a change is logged
                Long returnValue = db.getLongPref(KLConstants.PERIODIC_MINIMUM_TIME);
                // Like the read above, hasPref must run before setLongPref; checked afterwards, it
                // would always report a stored value and hide the first setting.
                boolean hasItemOnDisk = db.hasPref((ActivatableBase) KLConstants.PERIODIC_MINIMUM_TIME);
                long newTimeValue;
                float newTimeInSeconds;
                // Only negative input falls back to the default; zero is stored as given. The
                // stored value is in milliseconds and the logged value in seconds, so both are
                // derived from the same branch.
                if(minimumTimeInSecondsFromUser >= 0) {
                    newTimeValue = DateUtils.secondsToMillis(minimumTimeInSecondsFromUser);
                    newTimeInSeconds = minimumTimeInSecondsFromUser;
                } else {
                    newTimeValue = KLConstants.PERIODIC_MINIMUM_TIME.getValue();
                    newTimeInSeconds = DateUtils.millisToSecondsFloat(newTimeValue);
                }
                db.setLongPref(KLConstants.PERIODIC_MINIMUM_TIME, newTimeValue);
                // Keep the hasItemOnDisk test first. The comparison unboxes returnValue, so with
                // nothing stored it is skipped and the first call always logs.
                if(!hasItemOnDisk || returnValue != newTimeValue) {
                    db.executeSingle("PERIODIC_MINIMUM_TIME", String.valueOf(newTimeInSeconds), KLConstants.LOG_SETTINGS);
                }
            }
        }, "setPeriodicMinimumTimeInterval");
    }

    /**
     * Sets a minimum distance between period location runs. Values less than 0 reset it to the default.
     *
     * @param 	context
     *
     * @param   minimumDistanceInMetersFromUser the amount of distance that must pass before again running a location request
     */
    @KitLocateInterface
    public static void setPeriodicMinimumDistance(final Context context, final float minimumDistanceInMetersFromUser) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                float minimumDistanceInMeters = minimumDistanceInMetersFromUser;
                ScopedStorage db = new ScopedStorage(context);
                // Read the stored value first so that only a change is logged
                Float returnValue = db.getFloatPref(KLConstants.PERIODIC_MINIMUM_DISTANCE);

                boolean hasItemOnDisk = db.hasPref((ActivatableBase) KLConstants.PERIODIC_MINIMUM_DISTANCE);
                // The default replaces a negative input before both the write and the comparison,
                // so repeating a negative input after the default is stored logs nothing. Zero is
                // kept as a real value.
                if(minimumDistanceInMeters < 0) {
                    minimumDistanceInMeters = KLConstants.PERIODIC_MINIMUM_DISTANCE.getValue();
                }
                db.setFloatPref(KLConstants.PERIODIC_MINIMUM_DISTANCE, minimumDistanceInMeters);
                // The hasItemOnDisk test short-circuits before returnValue is unboxed. The float
                // comparison is exact, so only an identical distance skips the log entry.
                if(!hasItemOnDisk || returnValue != minimumDistanceInMeters) {
                    db.executeSingle("PERIODIC_MINIMUM_DISTANCE", String.valueOf(minimumDistanceInMeters), KLConstants.LOG_PERIODIC_SETTINGS);
                }
            }
        }, "setPeriodicMinimumDistance");
    }

    /**
     * Sets whether both the minimum distance and the minimum time must be met before a periodic location run.
     *
     * @param   bothDistanceAndTimeRequired boolean indicating if both distance and time need to be checked or not
     */
    @KitLocateInterface
    public static void setPeriodicBothDistanceAndTimeRequired(final Context context, final boolean bothDistanceAndTimeRequired) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                ScopedStorage db = new ScopedStorage(context);
                // Read the stored value first so that only a change is logged
                boolean defaultValue = db.getBooleanPref(KLConstants.PERIODIC_BOTH_REQUIRED_DEFAULT);

                // With nothing stored, the fallback is built from the stored default with second
                // argument true, while the new value below uses false. The log decision rests on
                // matches() between these two.
                DefaultableBoolean returnVal = db.getObjectPref(KLConstants.PERIODIC_BOTH_REQUIRED.setValue(DefaultableBoolean.of(defaultValue, true)));
                DefaultableBoolean newObject = DefaultableBoolean.of(bothDistanceAndTimeRequired, false);
                DefaultableBoolean toSet = DefaultableBoolean.of(bothDistanceAndTimeRequired, false);
                db.setObjectPref(KLConstants.PERIODIC_BOTH_REQUIRED, toSet);

                if(!returnVal.matches(newObject)) {
                    db.executeSingle("PERIODIC_BOTH_TIME_AND_DISTANCE_REQUIRED", String.valueOf(bothDistanceAndTimeRequired), KLConstants.LOG_PERIODIC_SETTINGS);
                }
            }
        }, "setPeriodicBothDistanceAndTimeRequired");
    }

    /**
     * Unregisters the periodic location updates.
     * @param    context
     */
    @KitLocateInterface
    public static void unregisterPeriodicLocation(final Context context) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                // Unregistering goes through runFeature with a fresh ScopedStorage instead of a
                // stop method on the feature.
                PeriodicFeature.getInstance().runFeature(new ScopedStorage(context), true);
            }
        }, "unregisterPeriodicLocation");

    }

    /**
     * Registers for geofencing without a response class.
     *
     * @param 	context
     */
    @KitLocateInterface
    public static void registerGeofencing(final Context context) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                // Passing null registers with no response class; the overload below supplies one.
                GeofenceFeature.getInstance().startFeature(context, true, null);
            }
        }, "registerGeofencing");
    }

    /**
     * Registers for geofencing, delivered to the given <code>IKLGeofenceResponse</code> class.
     *
     * @param 	context
     */
    @KitLocateInterface
    public static void registerGeofencing(Context context, Class<? extends IKLGeofenceResponse> intentServiceClass) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                GeofenceFeature.getInstance().startFeature(context, true, intentServiceClass);
            }
        }, "registerGeofencing");
    }

    /**
     * Unregisters geofencing.
     *
     * @param 	context
     */
    @KitLocateInterface
    public static void unregisterGeofencing(final Context context) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                // Same pattern as unregisterPeriodicLocation: runFeature with a fresh
                // ScopedStorage.
                GeofenceFeature.getInstance().runFeature(new ScopedStorage(context), true);
            }
        }, "unregisterGeofencing");
    }


    /**
    * <p>
    * Turns on/off using the accelerometer.
     *
     * @param context
     */
    @KitLocateInterface
    public static void setKitLocateUseAccelerometer(final Context context, final boolean useAccelerometer) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                ServiceStrategies.getInstance().getIdleStrategy().setIdleMode(context, useAccelerometer);
            }
        }, "setKitLocateUseAccelerometer");
    }


    /**
    * <p>Sets whether the sample indicator is on.</p>
    *
     * @param isIndicatorForSampleOn true if the indicator should be on
     * @param context
    */
    @KitLocateInterface
    public static void setKitLocateIndicatorSample(Context context,
                                                   boolean isIndicatorForSampleOn) {
        setKitLocateIndicatorSample(context, isIndicatorForSampleOn, null, null);
    }

    /**
     * <p>Sets whether the sample indicator is on, and its title and text when given.</p>
     *
     * @param isIndicatorForSampleOn true if the indicator should be on
     * @param context
     * @param sampleIndicatorTitle - title for the indicator, ignored if null.
     * @param sampleIndicatorDescription - text for the indicator, ignored if null.
     */
    @KitLocateInterface
    public static void setKitLocateIndicatorSample(final Context context,
                                                   final boolean isIndicatorForSampleOn,
                                                   final String sampleIndicatorTitle,
                                                   final String sampleIndicatorDescription) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                ScopedStorage db = new ScopedStorage(context);
                // The on/off flag is always written. A null title or text leaves the stored one
                // unchanged, so the two-argument overload changes only the flag.
                db.setBooleanPref(KLConstants.INDICATOR_SAMPLE_ON, isIndicatorForSampleOn);
                if(sampleIndicatorTitle != null ) {
                    db.setStringPref(KLConstants.INDICATOR_SAMPLE_TITLE, sampleIndicatorTitle);
                }
                if(sampleIndicatorDescription != null ) {
                    db.setStringPref(KLConstants.INDICATOR_SAMPLE_TEXT, sampleIndicatorDescription);
                }
            }
        }, "setKitLocateIndicatorSample");

    }

    /**
    * <p>Sets whether the debug indicator is on.</p>
     *
     * @param isIndicatorForIDLEOn true if the indicator should be on
     * @param context
    */
    @KitLocateInterface
    public static void setKitLocateIndicatorDebug(final Context context,
                                                  final boolean isIndicatorForIDLEOn) {

        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                ScopedStorage db = new ScopedStorage(context);
                db.setBooleanPref(KLConstants.INDICATOR_DEBUG_ON, isIndicatorForIDLEOn);
            }
        }, "setKitLocateIndicatorDebug");

    }

    /**
     * <p>Sets the drawable resource name of the indicator icon.</p>
     * <p>Use null or a name that is not a drawable resource to remove the setting.</p>
     *
     * @param drawableIconName the drawable resource name
     * @param context
    */
    @KitLocateInterface
    public static void setKitLocateIndicatorIcon(final Context context,
                                                 final String drawableIconName) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                ScopedStorage db = new ScopedStorage(context);
                // getIdentifier returns 0 when no drawable has that name, so an unknown name
                // removes the setting just like null does. The null test keeps null out of
                // getIdentifier.
                boolean isNotZero = drawableIconName != null && context.getResources().getIdentifier(drawableIconName, "drawable", context.getPackageName()) != 0;
                if (isNotZero) {
                    db.setStringPref(KLConstants.INDICATOR_ICON, drawableIconName);
                } else {
                    db.removePref((ActivatableBase) KLConstants.INDICATOR_ICON);
                }
            }
        }, "setKitLocateIndicatorIcon");

    }

    /**
     * <p>Sets the drawable resource name of the message icon.</p>
     * <p>Use null or a name that is not a drawable resource to remove the setting.</p>
     *
     * @param drawableIconName the drawable resource name
     * @param context
    */
    @KitLocateInterface
    public static void setKitLocateMessageIcon(final Context context,
                                               final String drawableIconName) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                ScopedStorage db = new ScopedStorage(context);
                // Same rule as the indicator icon: only a name that resolves to a drawable is
                // stored, and anything else clears the setting.
                boolean isNotZero = drawableIconName != null && context.getResources().getIdentifier(drawableIconName, "drawable", context.getPackageName()) != 0;
                if (isNotZero) {
                    db.setStringPref(KLConstants.MESSAGE_ICON, drawableIconName);
                } else {
                    db.removePref((ActivatableBase) KLConstants.MESSAGE_ICON);
                }
            }
        }, "setKitLocateMessageIcon");


    }


    /**
    * <p>Sets a test location, for testing applications that receive locations.</p>
     *
     * @param context
     * @param testLocation
    */
    @KitLocateInterface
    public static void setStubLocation(final Context context, final Location testLocation) {
        // The plain Location is wrapped with false as its third argument. The Future from the
        // overload is dropped, so this call neither waits nor reports whether stubs were enabled.
        setStubLocation(context, new KLLocationValue(context, testLocation, false));
    }

    /**
    * <p>Sets a test location, for testing applications that receive locations.</p>
    * <p>Returns null when stub locations are not enabled.</p>
     *
     * @param context
     * @param testLocation
    */
    @KitLocateInterface
    public static Future<Void> setStubLocation(final Context context, final KLLocationValue testLocation) {
        // The enable flag is read on the calling thread, and only the store runs on the new
        // executor. When stubs are disabled nothing runs and null is returned, so callers must
        // check it before calling get().
        ScopedStorage db = new ScopedStorage(context);
        boolean stubEnabled = db.getBooleanValue(KLConstants.STUB_LOCATION_ENABLED);
        FutureTask<Void> future = null;
        if(stubEnabled) {
            Callable<Void> callable = new Callable<Void>() {
                public Void call() throws Exception {
                    LocationResolver.getInstance().storeStubLocation(context, db, testLocation);
                    return null;
                }
            };
            future = new FutureTask<Void>(callable);
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(future);
            executor.shutdown();
        }
        return future;
    }

    /**
     * <p>Clears the test location.</p>
     *
     * @param context
     */
    @KitLocateInterface
    public static Future<Void> clearStubLocation(final Context context) {
        Callable<Void> callable = new Callable<Void>() {
            public Void call() {
                ScopedStorage db = new ScopedStorage(context);
                // Clearing does not check STUB_LOCATION_ENABLED, unlike setStubLocation, so it
                // always runs.
                LocationResolver.getInstance().setStubLocation(db, true);
                return null;
            }
        };
        FutureTask<Void> future = new FutureTask<Void>(callable);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(future);
        executor.shutdown();
        return future;
    }

    /**
     * <p>Turns the motion battery saving mode on or off.</p>
     *
     * @param context
     *
     * @param isBatterySavingMode true if the service should use battery saving mode
     */
    @KitLocateInterface
    public static void setMotionBatterySavingMode(final Context context, final boolean isBatterySavingMode) {
        ConfigProvider.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                ScopedStorage db = new ScopedStorage(context);
                db.setBooleanPref(KLConstants.MOTION_BATTERY_SAVING_MODE, isBatterySavingMode);
            }
        }, "setMotionBatterySavingMode");

    }


    /**
     * <p>How a device resource such as WIFI or GPS may be used.</p>
     */
	@KitLocateInterface
	public enum UseType {
		NEVER,
        HIDE,
        HIDE_SOFT,
        SMART_HIDE,
        SMART_SOFT_HIDE,
		SMART,
		ALWAYS;

        /**
         * Resolution order: an unhandled feature gives NEVER without reading any setting.
         * Otherwise the stored global value is used, then the built-in default of that setting,
         * and SMART_SOFT_HIDE only when neither parses. Each failure is logged with its own code.
         */
        private static UseType readUseType( ScopedStorage db,  TimedValue<String> globalSettingDefault) {
            UseType returnValue;
            FeatureManager featureManager = FeatureManager.getInstance();

            boolean handled =  featureManager.isHandled(db);
            if(!handled) {
                returnValue = NEVER;
            } else {
                try {
                    String getFromValue = db.getStringValue(globalSettingDefault);
                    returnValue = valueOf(getFromValue);
                } catch (Exception e) {
                    ConfigProvider.getInstance().logErrorToStore(db, "397", e);
                    try {
                        String getFromVal = globalSettingDefault.getValue();
                        returnValue = valueOf(getFromVal);
                    } catch(Exception e1) {
                        ConfigProvider.getInstance().logErrorToStore(db, "394", e1);
                        // Neither the stored nor the default value could be read
                        returnValue = SMART_SOFT_HIDE;
                    }
                }
            }
            return returnValue;
        }

		/**
		 * A per-caller setting wins when present. When it is missing, or holds a name that is not
		 * a constant, the global chain in readUseType decides. The bad name is logged first.
		 */
		public static UseType getFromDB(final ScopedStorage db, TimedValue<String> globalSettingDefault, TimedValueBase<String> localSettingDefault) {
			UseType returnValue;
			try {
			    String returnString = db.getStringPref(localSettingDefault);
			    if(returnString == null) {
			        returnValue = readUseType(db, globalSettingDefault);
			    } else {
			        returnValue = valueOf(returnString);
                }
			} catch(Exception e) {
                ConfigProvider.getInstance().logErrorToStore(db, "349", e);
                returnValue = readUseType(db, globalSettingDefault);
            }
			return returnValue;
		}

	}

    /**
     * <p>The time allotted to determine location, set in {@link #setKitLocateAverageResponseTime(Context, ResponseTime)}.
     * <p>Default is MEDIUM if this setting is not set</p>
     *
     */
    @KitLocateInterface
	public enum ResponseTime {
		SHORT {
			@Override
			public float getResponseTimeInSeconds(ScopedStorage db) {
				return db.getFloatValue(KLConstants.RESPONSE_TIME_SHORT_SECONDS);
			}
		},
		MEDIUM {
			@Override
			public float getResponseTimeInSeconds(ScopedStorage db) {
				return db.getFloatValue(KLConstants.RESPONSE_TIME_MEDIUM_SECONDS);
			}
		},
		LONG {
			@Override
			public float getResponseTimeInSeconds(ScopedStorage db) {
				return db.getFloatValue(KLConstants.RESPONSE_TIME_LONG_SECONDS);
			}
		};

		public static ResponseTime getDefault() {
			return MEDIUM;
		}

        public static ResponseTime getFromDB(ScopedStorage db) {
			ResponseTime returnValue;
			try {
			    // A missing setting and an unreadable stored name both give MEDIUM; the bad name
			    // is logged first.
			    String response = db.getStringPref(KLConstants.AVERAGE_RESPONSE_TIME);
			    if(response == null) {
			        returnValue = getDefault();
                } else {
                    returnValue = valueOf(response);
                }
			} catch(Exception e) {
                ConfigProvider.getInstance().logErrorToStore(db, "350", e);
                returnValue = getDefault();
            }
			return returnValue;
		}
		/**
		 * Each constant reads its own seconds setting from storage, so the length of SHORT, MEDIUM
		 * or LONG can change without changing this code.
		 */
		public abstract float getResponseTimeInSeconds(ScopedStorage db);
	}


}
