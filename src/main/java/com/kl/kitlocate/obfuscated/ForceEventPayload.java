/*
 * Event payload holding one boolean fixed at construction; EventDispatcher sends it with
 * APP_UPDATE.
 */
package com.kl.kitlocate.obfuscated;

public class ForceEventPayload extends EventPayload {
    private final boolean flag;

    public ForceEventPayload(boolean val) {
        this.flag = val;
    }
}
