/*
 * Declares the config contract: typed reads keyed by TimedValue for float, long, String, boolean
 * and int values, plus writes and deletes keyed by a numeric id and a clear call. Each takes an
 * Android Context.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

/**
 * Typed read access to config values by TimedValue, plus keyed timestamps.
 */
public interface ConfigReader
{
    boolean clearConfig(Context context);

    float getFloatConfig(Context context, TimedValue<Float> key);

    long getLongConfig(Context context, TimedValue<Long> key);

    String getStringConfig(Context context, TimedValue<String> key);

    boolean getBooleanConfig(Context context, TimedValue<Boolean> key);

    int getIntConfig(Context context, TimedValue<Integer> key);

    boolean saveConfig(Context context, long id, String value);

    boolean deleteConfig(Context context, long id);
}
