package com.kl.kitlocate.obfuscated;

/**
 * Why a LocationClient could not connect: the availability status of PlayServicesChecker.
 */
public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }
}
