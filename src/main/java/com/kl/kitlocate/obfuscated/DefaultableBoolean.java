/*
 * Four-state boolean that pairs a value with whether it is a default. In each code, bit 0 holds
 * the value and bit 1 is set for explicit values, so 0x03 is explicit true and 0x00 is default
 * false.
 */
package com.kl.kitlocate.obfuscated;

public enum DefaultableBoolean {
    /** False, taken as the default. */
    DEFAULT_FALSE(0x00, false, true),
    /** True, taken as the default. */
    DEFAULT_TRUE(0x01, true, true),
    /** Explicitly false. */
    FALSE(0x02, false, false),
    /** Explicitly true. */
    TRUE(0x03, true, false);

    private int code;
    private boolean value;
    private boolean isDefault;

    private DefaultableBoolean(int code, boolean value, boolean isDefault) {
        this.code = code;
        this.value = value;
        this.isDefault = isDefault;
    }

    public boolean isValue() {
        return value;
    }

    public int getCode() {
        return code;
    }

    public boolean isDefaultFlag() {
        return isDefault;
    }

    /**
     * Compares by code, so other must not be null.
     */
    public boolean matches(DefaultableBoolean other) {
        return getCode() == other.getCode();
    }

    /**
     * Returns the constant with the given code, or defaultValue when none matches; for example,
     * fromCode(7, FALSE) gives FALSE.
     */
    public static DefaultableBoolean fromCode(int code, DefaultableBoolean defaultValue) {
        for (DefaultableBoolean item : values()) {
            if (item.getCode() == code) {
                defaultValue = item;
                break;
            }
        }
        return defaultValue;
    }

    public static DefaultableBoolean of(boolean enabled, boolean isDefault) {
        if (enabled) {
            return isDefault ? DEFAULT_TRUE : TRUE;
        } else {
            return isDefault ? DEFAULT_FALSE : FALSE;
        }
    }
}
