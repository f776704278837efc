package com.kl.kitlocate.obfuscated;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * What one communication session serves, as PreferenceStore.createAddress took it from the queue:
 * the names of the queued requests, the handles that wait for the session's result, and whether
 * the app started since the previous session.
 */
public class LocationAddress {
    private final LinkedHashSet<String> names;
    private final ArrayList<ResponseHandle> handles;
    private final boolean started;

    LocationAddress(LinkedHashSet<String> names, ArrayList<ResponseHandle> handles, boolean started) {
        this.names = names;
        this.handles = handles;
        this.started = started;
    }

    LinkedHashSet<String> getNames() {
        return names;
    }

    boolean isStarted() {
        return started;
    }

    void answer(LocationMeta meta) {
        for (ResponseHandle handle : handles) {
            handle.answer(meta);
        }
    }
}
