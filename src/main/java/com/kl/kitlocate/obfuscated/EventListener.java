/*
 * Callback run by EventDispatcher.fireEvent; the payload is null when the event is fired without
 * one.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.obfuscated.EventTypes.EventType;

public interface EventListener {
    public void onEvent(Context context, EventType type, EventPayload payload);
}
