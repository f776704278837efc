/*
 * Event payload wrapping a StatisticsRecord given at construction.
 */
package com.kl.kitlocate.obfuscated;

public class ConfigResult extends EventPayload {
    private final StatisticsRecord config;
    public ConfigResult(StatisticsRecord config) { this.config = config; }
}
