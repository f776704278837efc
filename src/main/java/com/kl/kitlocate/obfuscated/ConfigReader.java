package com.kl.kitlocate.obfuscated;

import android.content.Context;

/**
 * Typed read access to config values by ConfigKey, plus keyed timestamps.
 */
public interface ConfigReader
{
    boolean hasConfig(Context context);

    float getFloatConfig(Context context, ConfigKey<Float> key);

    long getLongConfig(Context context, ConfigKey<Long> key);

    String getStringConfig(Context context, ConfigKey<String> key);

    boolean getBooleanConfig(Context context, ConfigKey<Boolean> key);

    int getIntConfig(Context context, ConfigKey<Integer> key);

    boolean saveKeyedTimestamp(Context context, long options, String key);

    boolean isTimestampSet(Context context, long key);
}
