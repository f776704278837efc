/*
 * Estimates device speed from successive locations and keeps the result, together with two stored
 * locations, in ScopedStorage between calls. compute is the entry point. It derives a lower speed
 * and an upper optional speed, either from the fix's own speed or from the distance to a stored
 * reference location. It advances the stored locations as each case requires, and always saves the
 * result so load and getCurrentSpeedPackage later return it. clearStored removes the reference so
 * the next measurement starts over.
 */
package com.kl.kitlocate.class_interface;

import android.content.Context;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.obfuscated.ConfigProvider;
import com.kl.kitlocate.obfuscated.DateUtils;
import com.kl.kitlocate.obfuscated.ScopedStorage;
import com.kl.kitlocate.obfuscated.LocationDialogs;
import com.kl.kitlocate.shared.KLConstants;

/**
 * Speed estimate kept between calls through ScopedStorage. The speed is a lower bound and the
 * optional speed an upper bound.
 */
@KitLocateInterface
public final class KLSpeedsPackage {

	/**
	 * whether the last speed computation produced a usable speed
	 */
	private boolean valid;

	private float optionalSpeedKmPerHour;

	private float speedKmPerHour;

	/**
	 * consecutive computations without a found location
	 */
	private int failureCount;

	/**
	 * Instances come only from load or compute, so each one mirrors stored or freshly computed
	 * values.
	 */
	private KLSpeedsPackage() {
	}

	@KitLocateInterface
	public static KLSpeedsPackage getCurrentSpeedPackage(final Context context) {
		return load(new ScopedStorage(context));
	}

	/**
	 * Reads the four preferences that save writes. The keys in the two methods must stay paired.
	 */
	public static KLSpeedsPackage load(final ScopedStorage eventSender) {
		final KLSpeedsPackage ret = new KLSpeedsPackage();
		ret.setValid(eventSender.getBooleanPref(KLConstants.speedPackageValid));
		ret.setSpeedKmPerHour(eventSender.getFloatPref(KLConstants.speedPackageSpeed));
		ret.setOptionalSpeedKmPerHour(eventSender.getFloatPref(KLConstants.speedPackageOptionalSpeed));
		ret.setFailureCount(eventSender.getIntPref(KLConstants.speedPackageFailureCount));
		return ret;
	}

	public void save(final ScopedStorage eventSender) {
		eventSender.setBooleanPref(KLConstants.speedPackageValid, isValid());
		eventSender.setFloatPref(KLConstants.speedPackageSpeed, getSpeedInKmPerHour());
		eventSender.setFloatPref(KLConstants.speedPackageOptionalSpeed, getOptionalSpeedInKmPerHour());
		eventSender.setIntPref(KLConstants.speedPackageFailureCount, getFailureCount());
	}

	public static KLSpeedsPackage compute(final Context context, final ScopedStorage eventSender, final KLLocationValue lvNew) {

		KLSpeedsPackage ret = new KLSpeedsPackage();

		try {
			if(!KLLocationValue.isLocationFound(lvNew)) {
				// Without a location the previous package is reloaded, so the stored speeds
				// survive. Only the failure counter rises, and validity is dropped.
				ret = KLSpeedsPackage.load(eventSender);
				ret.setFailureCount(ret.getFailureCount() + 1);
				ret.setValid(false);
			}
			else {
				// Any found location restarts the consecutive-failure count.
				ret.setFailureCount(0);

				// 3007: location of the last computation, 3006: reference location the speed is measured from
				final KLLocationValue lvLast = eventSender.loadLocationValue(3007L, null);
				final KLLocationValue lvReference = eventSender.loadLocationValue(3006L, null);

				// use GPS when available or calculated distance to get speed <<<
				if(lvNew.getSpeedInKilometerPerHour() > 0) {
					eventSender.updateLocationEntry(3007L, lvNew);
					eventSender.updateLocationEntry(3006L, lvNew);

					ret.setSpeedKmPerHour(lvNew.getSpeedInKilometerPerHour());
					ret.setOptionalSpeedKmPerHour(lvNew.getSpeedInKilometerPerHour());
					ret.setValid(true);
				}
				else if(KLLocationValue.isLocationFound(lvReference) && KLLocationValue.isLocationFound(lvLast) && lvLast.getTimestamp() >= lvReference.getTimestamp()) {
					//speed = distance / time
					final float distance = DateUtils.accuracyAdjustedDistance(context, lvNew, lvReference, false, false);
					final float accuracySum = lvNew.getAccuracyInMeters(context, true) + lvReference.getAccuracyInMeters(context, true);
					final float distanceOnlyRising = Math.max(distance - accuracySum, 0);
					final float distanceOnlyFalling = distance + accuracySum;

					// A move within the combined accuracy gives a lower bound of 0, and only the
					// last location advances.
					if(distanceOnlyRising == 0) {
						ret.setSpeedKmPerHour(0);
						eventSender.updateLocationEntry(3007L, lvNew);

						// When the move is judged stationary, the reference moves here and the
						// result is invalid. Otherwise the reference stays, so the time gap keeps
						// growing and only the upper bound is computed.
						if(LocationDialogs.isStationary(context, eventSender, lvReference, lvNew)) {
							eventSender.updateLocationEntry(3006L, lvNew);
							ret.setOptionalSpeedKmPerHour(0);
							ret.setValid(false);
						}
						else {
							final long timeDifferenceMs = lvNew.getTimestamp() - lvReference.getTimestamp();
							final float timeDifference = DateUtils.millisToSeconds(timeDifferenceMs);
							// A zero or negative gap, as with equal timestamps, gives no rate. It
							// yields Float.MAX_VALUE and an invalid package.
							if(timeDifference > 0) {
								ret.setOptionalSpeedKmPerHour(DateUtils.toKmPerHour(distanceOnlyFalling / timeDifference));
								ret.setValid(true);
							}
							else {
								ret.setOptionalSpeedKmPerHour(Float.MAX_VALUE);
								ret.setValid(false);
							}
						}
					}
					else {
						// A move beyond the accuracies restarts the measurement from this fix for
						// both stored locations.
						eventSender.updateLocationEntry(3007L, lvNew);
						eventSender.updateLocationEntry(3006L, lvNew);

						final long timeDifferenceMs = lvNew.getTimestamp() - lvReference.getTimestamp();
						final float timeDifference = DateUtils.millisToSeconds(timeDifferenceMs);
						if(timeDifference > 0) {
							ret.setSpeedKmPerHour(DateUtils.toKmPerHour(distanceOnlyRising / timeDifference));
							ret.setOptionalSpeedKmPerHour(DateUtils.toKmPerHour(distanceOnlyFalling / timeDifference));
							ret.setValid(true);
						}
						else {
							ret.setSpeedKmPerHour(Float.MAX_VALUE);
							ret.setOptionalSpeedKmPerHour(Float.MAX_VALUE);
							ret.setValid(false);
						}
					}
				} else {
					// Without a usable reference pair, both stored locations restart here, and the
					// zero speeds are marked invalid.
					eventSender.updateLocationEntry(3007L, lvNew);
					eventSender.updateLocationEntry(3006L, lvNew);
					ret.setSpeedKmPerHour(0);
					ret.setOptionalSpeedKmPerHour(0);
					ret.setValid(false);
				}
				// use GPS when available or calculated distance to get speed >>>
			}

		} catch (Throwable t) {
			// Any throwable marks the package invalid but keeps whatever values were already set,
			// and the save below still runs.
			ret.setValid(false);
			ConfigProvider.getInstance().logErrorToStore(eventSender, "372", t);
		}
		// Saving on every path lets the next failed call reload the latest speeds and failure
		// count.
		ret.save(eventSender);
		return ret;
	}

	/*
	 getter / setter
	 */

	public boolean isValid() {
		return valid;
	}

	private void setValid(final boolean valid) {
		this.valid = valid;
	}

	@KitLocateInterface
	public float getOptionalSpeedInKmPerHour() {
		return optionalSpeedKmPerHour;
	}

	@KitLocateInterface
	public float getOptionalSpeedInMeterPerSecond() {
		return DateUtils.toMetersPerSecond(getOptionalSpeedInKmPerHour());
	}

	private void setOptionalSpeedKmPerHour(final float optionalSpeedKmPerHour) {
		this.optionalSpeedKmPerHour = optionalSpeedKmPerHour;
	}

	@KitLocateInterface
	public float getSpeedInKmPerHour() {
		return speedKmPerHour;
	}

	@KitLocateInterface
	public float getSpeedInMeterPerSecond() {
		return DateUtils.toMetersPerSecond(getSpeedInKmPerHour());
	}

	private void setSpeedKmPerHour(final float speedKmPerHour) {
		this.speedKmPerHour = speedKmPerHour;
	}

	public int getFailureCount() {
		return failureCount;
	}

	private void setFailureCount(final int failureCount) {
		this.failureCount = failureCount;
	}

	/*
	clear stored variables
	 */

	public static void clearStored(final ScopedStorage eventSender) {
		// Only the reference is removed. The next compute with a location but no positive fix
		// speed then takes the restart branch, which rewrites both entries.
		eventSender.deleteLocationEntry(3006L);
	}
}
