/*
 * Answers a dispatcher query; a null answer is left out of the list query returns.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.obfuscated.EventTypes.QueryType;

public interface QueryListener {
    public CheckResult onQuery(Context context, QueryType type, EventPayload payload);

}
