/*
 * Declares typed settings access. Getters are keyed by TimedValueBase for boolean, int, long,
 * float, String and DefaultableBoolean values. Matching setters, a presence check and a remove are
 * keyed by ActivatableBase. Each call takes an Android Context, and every write reports a boolean.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

public interface SettingsStore
{
    boolean setLongSetting(Context context, ActivatableBase settingSource, long val);

    float getFloatSetting(Context context, TimedValueBase<Float> key);

    String getStringSetting(Context context, TimedValueBase<String> key);

    boolean setFloatSetting(Context context, ActivatableBase key, float val);

    boolean setStringSetting(Context context, ActivatableBase key, String val);

    /**
     * Takes the ActivatableBase key used by the setters, not the TimedValueBase used by the
     * getters.
     */
    boolean hasSetting(Context context, ActivatableBase key);

    int getIntSetting(Context context, TimedValueBase<Integer> key);

    long getLongSetting(Context context, TimedValueBase<Long> key);

    boolean setBooleanSetting(Context context, ActivatableBase settingSource, boolean val);

    boolean setObjectSetting(Context context, ActivatableBase settingSource, DefaultableBoolean val);

    boolean setIntSetting(Context context, ActivatableBase settingSource, int val);

    boolean removeSetting(Context context, ActivatableBase settingSource);

    boolean getBooleanSetting(Context context, TimedValueBase<Boolean> key);

    DefaultableBoolean getObjectSetting(Context context, TimedValueBase<DefaultableBoolean> key);
}
