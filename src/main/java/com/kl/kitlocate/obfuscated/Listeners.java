/*
 * Groups two callback shapes: one receiving a ConnectionResult, one signalling completion with or
 * without a Bundle.
 */
package com.kl.kitlocate.obfuscated;

import android.os.Bundle;

public interface Listeners
{
    interface ResultCallback
    {
        void onResult(ConnectionResult result);
    }

    interface LifecycleCallback
    {
        void onDone();

        void onDoneWithBundle(Bundle bundle);
    }
}
