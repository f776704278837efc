/*
 * Declares event log operations over StatisticsRecord entries. It records app launches, locations,
 * user events, custom events and immediate opens, and it loads, counts, deletes and clears stored
 * events. The two load and count calls take the same aboveThreshold flag. Deletion takes back a
 * list of records rather than ids. The clear call returns a long, while every other write reports
 * a boolean.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;

/**
 * Event log access. The TimedValue arguments gate whether an event is recorded.
 */
public interface EventStore
{
    ArrayList<StatisticsRecord> loadEvents(Context context, boolean aboveThreshold);

    boolean recordAppLaunch(Context context, Date date);

    boolean recordLocation(Context context, Date resultTime, LocationRecord location, boolean reused);

    /**
     * ScopedStorage forwards its hasArgsField flag as unique.
     */
    boolean recordUserEvent(Context context, String action, String[] details, boolean unique);

    boolean recordCustomEvent(Context context, String selection, String[] selectionArgs, TimedValue<Boolean> source);

    boolean recordImmediateOpen(Context context, String[] args, TimedValue<Boolean> valueSource);

    long clearEvents(Context context);

    long countEvents(Context context, boolean aboveThreshold);

    boolean deleteEvents(Context context, ArrayList<StatisticsRecord> records);
}
