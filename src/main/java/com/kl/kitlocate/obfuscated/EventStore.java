package com.kl.kitlocate.obfuscated;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;

/**
 * Event log access. The TimedValue arguments gate whether an event is recorded.
 */
public interface EventStore
{
    ArrayList<StatisticsRecord> loadEvents(Context context, boolean createIfNull);

    boolean hasEventOn(Context context, Date date);

    boolean hasEventAt(Context context, Date resultTime, LocationRecord location, boolean reused);

    /**
     * ScopedStorage forwards its hasArgsField flag as unique.
     */
    boolean hasEventKeyed(Context context, String action, String[] details, boolean unique);

    boolean checkEventKeyed(Context context, String selection, String[] selectionArgs, TimedValue<Boolean> source);

    boolean checkEventArgs(Context context, String[] args, TimedValue<Boolean> valueSource);

    long getLastEventTime(Context context);

    long getLastTimeFor(Context context, boolean standard);

    boolean saveEvents(Context context, ArrayList<StatisticsRecord> records);
}
