package com.kl.kitlocate.obfuscated;

import android.os.Parcelable;

/**
 * Should be implemented by data that should be {@link android.os.Parcelable}.
 *
 */
public interface ParcelableData extends Parcelable {
}
