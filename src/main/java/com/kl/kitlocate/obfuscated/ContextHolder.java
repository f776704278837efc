package com.kl.kitlocate.obfuscated;

import android.content.Context;

/**
 * Base of the helpers that keep the Context they were made with.
 */
public abstract class ContextHolder {
    private final Context context;

    protected ContextHolder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
