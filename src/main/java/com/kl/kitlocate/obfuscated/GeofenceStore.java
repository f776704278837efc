/*
 * Declares geofence persistence. It has separate saves for server and user geofences, each
 * returning a long. It offers lookups by id, by key, or by type and key, counts and deletes by
 * type, and range queries against a LocationRecord. It also covers a counter reset, an update and
 * a single-row delete, each taking an Android Context.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

import java.util.ArrayList;

public interface GeofenceStore
{
    /**
     * ScopedStorage.saveGeofence returns this result for server geofences.
     */
    long saveServerGeofence(Context context, GeofenceRecord geofenceData);

    long countGeofencesOfType(Context context, int type);

    GeofenceRecord findGeofenceByTypeKey(Context context, int type, String key);

    GeofenceRecord findGeofenceById(Context context, long id);

    GeofenceRecord findGeofenceByKey(Context context, String key);

    ArrayList<GeofenceRecord> listGeofencesInPushRange(Context context, LocationRecord locationData);

    /**
     * Unlike the push-range and near-range queries, this one takes an explicit float clearance
     * alongside the location.
     */
    ArrayList<GeofenceRecord> listGeofencesNear(Context context, LocationRecord locationData, float clearance);

    boolean resetGeofenceCounters(Context context);

    int deleteGeofencesOfType(Context context, int select);

    long countAllGeofences(Context context);

    long saveUserGeofence(Context context, GeofenceRecord geofenceValue);

    ArrayList<GeofenceRecord> listGeofencesInNearRange(Context context, LocationRecord locationData);

    ArrayList<GeofenceRecord> listAllGeofences(Context context);

    boolean updateStoredGeofence(Context context, GeofenceRecord geofenceRecord);

    /**
     * ScopedStorage counts a true result as a successful disposal.
     */
    boolean deleteGeofenceRow(Context context, GeofenceRecord geofenceData);
}
