package com.kl.kitlocate.obfuscated;

/**
 * Result codes handed to the developer's success/fail callbacks.
 */
public enum ResultCode {
    SUCCESS(0),
    NO_INTERNET_CONNECTION(1),
    NO_DEVELOPER_KEY(2),
    COOL_DOWN(3),
    NO_COMMUNICATION_IN_BACKGROUND(4);

    private final int code;

    ResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
