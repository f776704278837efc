/*
 * Event kinds that trigger a feature. buildFeatureParams handles only LOCATION and MOTION.
 */
package com.kl.kitlocate.obfuscated;

public enum TriggerType {
    LOCATION,
    MOTION,
    COMMUNICATION
}
