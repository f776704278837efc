package com.kl.kitlocate.obfuscated;

/**
 * Event types with their numeric codes.
 *
 * <p>Use {@link #isAboveThreshold()} to check a type against the threshold code.</p>
 *
 */

public enum EventType {
    /**
     * Codes from 1000 up (INTERNAL_EVENT and later) are at or above the threshold. APP_LAUNCH at
     * 500 is below it, USER_EVENT at 1001 is above.
     */
    LOCATION(50),
    CUSTOM(400),
    APP_LAUNCH(500),
    INTERNAL_EVENT(1000),
    USER_EVENT(1000+1),
    IMM_OPEN(2000),
    USER_EVENT_FORCE(2000+1),
    INTERNAL_EVENT_FORCE(2000+2),
    ;

    /**
     * Gets the code associated with this event type.
     *
     * @return The integer code for the event type.
     */
    public int getCode() {
        return code;
    }

    /**
     * Gets the threshold code.
     *
     * @return Integer threshold.
     */
    public static int getThreshold() {
        // The threshold is tied to INTERNAL_EVENT's code, so changing that code moves the
        // threshold for every type.
        return INTERNAL_EVENT.getCode();
    }

    /**
     * Checks if this event type's code is at or above the threshold.
     *
     * @return {@code true} if the event type is at or above the threshold; {@code false} otherwise.
     */
    public boolean isAboveThreshold() {
        // The check is inclusive, so INTERNAL_EVENT itself counts as above the threshold.
        return getThreshold() <= getCode();
    }

    private int code;

    private EventType(int code) {
        this.code = code;
    }

    ;

}
