/*
 * Event payload carrying the ResponseHandle taken from a MergedResult at construction, which is
 * null when that result merged nothing.
 */
package com.kl.kitlocate.obfuscated;

public class ResultHolder extends EventPayload {
    private final ResponseHandle result;
    public ResponseHandle getResult() {
        return result;
    }
    public ResultHolder(MergedResult merged) {
        this.result = merged.getMerged();
    }
}
