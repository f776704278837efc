/*
 * Declares location storage: save, update, fetch and delete LocationRecord rows by long id, count
 * them, and fetch the latest one. Each call uses an Android Context.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

public interface LocationStore
{
    boolean deleteLocation(Context context, long id);

    int getLocationCount(Context context);

    boolean saveLatestLocation(Context context, LocationRecord locationData);

    boolean updateLocation(Context context, long id, LocationRecord locationData);

    /**
     * ScopedStorage passes a row id here.
     */
    LocationRecord getLocationById(Context context, long id);

    LocationRecord getLatestLocation(Context context);
}
