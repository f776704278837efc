package com.kl.kitlocate.obfuscated;

import android.content.Context;

/**
 * Finds and stores TurRecord rows by their type id.
 */
public interface TurStore
{
    /**
     * ScopedStorage passes the feature type's id as fType.
     */
    TurRecord findRecord(Context context, long fType);

    boolean storeRecord(Context context, TurRecord fRecord);
}
