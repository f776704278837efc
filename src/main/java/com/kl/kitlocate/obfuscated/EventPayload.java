/*
 * Common base type for event and query payloads; it carries no data itself.
 */
package com.kl.kitlocate.obfuscated;

public abstract class EventPayload {

    public EventPayload() {
    }
}
