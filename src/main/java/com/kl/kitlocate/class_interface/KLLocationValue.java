/*
 * Wraps one LocationRecord and reads it as a location value. Constructors start from an empty
 * record, share a record they are given, copy an Android Location plus network diagnostics into a
 * new one, or hand this object to LocationResolver to be filled. Every getter and setter reads or
 * writes that single record. Times are stored as millisecond strings through DateUtils, and the
 * wifi, internet, reused and Google Play markers are packed into its flags through BitMask. A
 * location counts as found when its fix time gives a date, while the separate Clock timestamp
 * drives emptiness, freshness and ordering.
 */
package com.kl.kitlocate.class_interface;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.obfuscated.ScopedStorage;
import com.kl.kitlocate.obfuscated.DateUtils;
import com.kl.kitlocate.obfuscated.LocationResolver;
import com.kl.kitlocate.obfuscated.LocationRecord;
import com.kl.kitlocate.obfuscated.NetworkChecker;
import com.kl.kitlocate.obfuscated.PlayServicesChecker;
import com.kl.kitlocate.obfuscated.BitMask;
import com.kl.kitlocate.obfuscated.SignalMonitor;
import com.kl.kitlocate.obfuscated.Clock;
import com.kl.kitlocate.shared.KLConstants;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * represents a location
 * time when receiving the location (dataPackage time)
 * time of the values
 * valid values can be set by using {@link KLLocationValue#setData(LocationRecord)}
 */
@KitLocateInterface
public final class KLLocationValue implements Serializable {

	/**
	 * Masks into the record's type field, tested and updated through BitMask's bit helpers.
	 */
	private static int wifiFlag = 0x0001;
	private static int internetFlag = 0x0002;
	private static int reusedFlag = 0x0003;
	private static int googlePlayFlag = 0x0004;

	/**
	 * The only state. Because it is final, setData and clear change the record's contents instead
	 * of replacing it. A record passed to the one-argument constructor stays shared with the
	 * caller, so setters here also change the caller's record.
	 */
	private final LocationRecord data;

	public KLLocationValue() {
		data = new LocationRecord();
	}

	public KLLocationValue(final LocationRecord data) {
		this.data = data;
	}

	public LocationRecord getData() {
		return data;
	}

	/**
	 * return the latest information from GooglePlay or android-gps-network
	 * @param context used to call location providers
	 */
	@KitLocateInterface
	public KLLocationValue(final Context context) {
		this(context, false);
	}

	/**
	 * return the latest information from GooglePlay or android-gps-network
	 * @param context used to call location providers
	 * @param allowOldLocation true means an older location is accepted regardless of its age
	 */
	@KitLocateInterface
	public KLLocationValue(final Context context, final boolean allowOldLocation) {
		// Starts from a new record and then gives this very object to the resolver to fill.
		this();
		setLatestLocation(context, allowOldLocation);
	}

	/**
	 * create a location-object from an android location
	 * please ask KLLocationValue.isLocationFound() to ensure the values to be valid
	 * @param location has lat/lng values
	 */
	public KLLocationValue(final Context context, final Location location, final boolean providerIsGooglePlayServices) {
		this();

		// time
		final Date timePoint = new Date(location.getTime());
		// Fix time comes from the Location and received time from the device clock. The timestamp
		// comes from Clock and is what the age and ordering checks use.
		final Date timeReceived = new Date();
		// The id is set to -1 and the reused marker to false in the set() call below, so a value
		// built from a Location never carries either from elsewhere.
		final long timestamp = currentTime();

		// geo-free & GPS
		final float latitude = (float) location.getLatitude();
		final float longitude = (float) location.getLongitude();

		// A missing accuracy or speed is stored as -6488. hasAccuracy tests for exactly that
		// value, and hasSpeed treats any negative speed, this one included, as absent.
		final float accuracy = location.hasAccuracy()?location.getAccuracy():-6488;
		String provider = location.getProvider();
		final float speed = location.hasSpeed()?location.getSpeed():-6488;

		// The connectivity state at the moment of construction is stored with the fix, in the
		// internet and wifi flag bits.
		final boolean gprsActive = NetworkChecker.isConnected(context);
		final boolean wifiActive = PlayServicesChecker.getInstance().isWifiConnected(context);

		// diagnostic
		int networkSignalStrength = -6488;
		// The diagnostics keep these defaults (-6488 and the text "null") when no telephony
		// service is returned.
		String networkOperatorName = "null";
		String networkType = "null";
		final TelephonyManager teleMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(teleMgr != null) {
			networkOperatorName = teleMgr.getNetworkOperatorName();
			// The raw type is turned into a short label by getNetworkTypeName. Any type it does
			// not list becomes "unknown".
			networkType = getNetworkTypeName(teleMgr.getNetworkType());
			networkSignalStrength = SignalMonitor.getInstance().getSignalStrength();
		}

		set(
				-1, timePoint, timeReceived, timestamp
				, latitude, longitude, accuracy, provider, speed
				, gprsActive, wifiActive
				, networkSignalStrength, networkOperatorName, networkType
				, false, providerIsGooglePlayServices);
	}

	/**
	 * Only position, raw accuracy and the received time are written, not the fix time. Two objects
	 * holding one fix but received at different moments therefore differ only in Time.
	 */
	public JSONObject toJson() throws JSONException {
		final JSONObject ret = new JSONObject();
		ret.put("Latitude", getLatitude());
		ret.put("Longitude", getLongitude());
		ret.put("Accuracy", getAccuracy());

		ret.put("Time", DateUtils.formatDate(getReceivedTime()));
		return ret;
	}

	// time <<<
	public static long currentTime() {
		return Clock.getInstance().getMsCurrent();
	}

	// copy && SET <<<

	public void copyFrom(final KLLocationValue another) {
		// Copies field by field through set(), so this object keeps its own record and another is
		// only read.
		this.set(    another.getId(), another.getTime(), another.getReceivedTime(),
				another.getTimestamp(), another.getLatitude(), another.getLongitude(),
				another.getAccuracy(), another.getProvider(), another.getSpeedInMetersPerSecond(),
				another.isInternet(), another.isWifi(),
				another.getNetworkSignalStrength(), another.getNetworkOperatorName(), another
						.getNetworkType(),
				another.isReused(), another.isProviderGooglePlayServices());
	}

	public void set(    final long id, final Date realtime, final Date timeReceived,
						final long timestamp, final float latitude, final float longitude,
						final float accuracy, final String provider, final float speed,
						final boolean gprsActive, final boolean wifiActive,
						final int networkSignalStrength, final String networkOperatorName,
						final String networkType, final boolean alreadyReused, final boolean providerIsGooglePlayServices) {
		// The record is reset first, so any field these parameters do not cover ends up at its
		// reset value instead of keeping an earlier one.
		clear();

		setId(id);

		setTime(realtime);
		setReceivedTime(timeReceived);
		setTimestamp(timestamp);

		setLatitude(latitude);
		setLongitude(longitude);

		setAccuracy(accuracy);
		setProvider(provider);
		setSpeed(speed);

		setInternet(gprsActive);
		setWifi(wifiActive);

		setNetworkSignalStrength(networkSignalStrength);
		setNetworkOperatorName(networkOperatorName);
		setNetworkType(networkType);

		setReused(alreadyReused);
		setProviderGooglePlayServices(providerIsGooglePlayServices);
	}

	public void clear() {
		data.reset();
	}

	/**
	 * A null argument empties the held record. Otherwise the contents are copied into the held
	 * record, which stays the same object because the field is final.
	 */
	public void setData(final LocationRecord data) {
		if(data == null) {
			this.data.reset();
		} else {
			this.data.copyFrom(data);
		}
	}

	/**
	 * @param lvLocation to compare with
	 * @return negativ, zero, and count more than zero if timestamp is ordered ascending
	 */
	public int compareTo(KLLocationValue lvLocation) {
		// Compares instead of subtracting, so large timestamp gaps cannot overflow the int result.
		// Orders by Clock timestamp, not by fix time.
		return getTimestamp() < lvLocation.getTimestamp()?-1:(getTimestamp()==lvLocation.getTimestamp()?0:1);
	}

	/**
	 * @param context used to build the settings access
	 * @param waitForIt passed on to the location resolver
	 * @return the last known location, or null if no location was found
	 */
	@KitLocateInterface
	public static KLLocationValue getLastKnownLocation(final Context context, final boolean waitForIt) {
		final KLLocationValue lastKnown = LocationResolver.getInstance().requestLocation(new ScopedStorage(context), waitForIt);
		// Turns an unfound result into null, so callers test for null rather than calling
		// isLocationFound.
		return !isLocationFound(lastKnown) ? null : lastKnown;
	}

	/**
	 * @param context Context the called view is running within
	 * @param allowOldLocation true means an older location is accepted regardless of its age
	 * @return location object containing the recently received location
	 */
	@KitLocateInterface
	public static KLLocationValue getLatestLocation(final Context context, final boolean allowOldLocation) {
		// Passes null, so the resolver supplies the returned object. setLatestLocation passes this
		// instead and may get this object back updated.
		return LocationResolver.resolveLocation(context, null, allowOldLocation);
	}

	/**
	 * @param context used for config & settings
	 * @param allowOldLocation allow any old location instead real one
	 * @return this-location is maybe updated by location-resolver
	 */
	@KitLocateInterface
	public KLLocationValue setLatestLocation(final Context context, final boolean allowOldLocation) {
		return LocationResolver.resolveLocation(context, this, allowOldLocation);
	}

	public long getId() {
		return data.getId();
	}
	public void setId(final long id) {
		data.setId(id);
	}

	public boolean isFreshFor(final ScopedStorage eventBusSender) {
		final long maxAge  = eventBusSender.getLongValue(KLConstants.locationMaxAge);
		final long storedAge = getTimestamp();
		final long msCurrent = currentTime();
		// A negative configured max age makes every value stale. Otherwise Clock decides, using
		// the Clock timestamp rather than the fix time, so after updateTimes an old fix can count
		// as fresh again.
		return maxAge >= 0
				&& Clock.getInstance().isWithinMaxAge(msCurrent, storedAge, maxAge);
	}

	/**
	 * put current-time in ms-artificial-time & real-time into this object
	 */
	public void updateTimes() {
		// Received time uses the device clock and timestamp uses Clock, matching the Location
		// constructor.
		this.setReceivedTime(new Date());
		this.setTimestamp(currentTime());
	}

	@Override
	@KitLocateInterface
	public String toString() {
		String location = "(KLLocationValue " + "empty";
		// Three outcomes are possible: a -6488 timestamp prints as empty; a timestamp without a
		// fix time prints "No Location found" with the received time; anything else prints every
		// field.
		if (isNotEmpty()) {
			location = isLocationFound() ? "" + "(KLLocationValue " + "Provider=" + getProvider() + " " + "Time=" + getTime() + " Received= " + getReceivedTime() + " " + "Latitude=" + getLatitude() + " " + "Longitude=" + getLongitude() + " " + "Accuracy=" + getAccuracy()
					+ " " + "Speed=" + getSpeedInKilometerPerHour() + " " + "Internet=" + isInternet() + " " + "Wifi=" + isWifi()
					: "" + "(KLLocationValue " + "No Location found " + " Received= " + getReceivedTime();
		}
		return "" + location + ")";
	}

	@KitLocateInterface
	public boolean isProviderWifi() {
		// For the network provider, wifi plus accuracy of at most 200 m is enough. A provider that
		// is neither network nor GPS also needs accuracy of at least 20 m. For example, such a
		// provider at 15 m with wifi is not counted here, and isProviderGPS counts it instead.
		if(isLocationFound()) {
			if(getProvider().equalsIgnoreCase(LocationManager.NETWORK_PROVIDER)) {
				if(isWifi() && getAccuracy() <= 200.0F) {
					return true;
				}
			}
			else if(!getProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
				if(isWifi() && getAccuracy() <= 200.0F && getAccuracy() >= 20.0F) {
					return true;
				}
			}
		}
		return false;
	}

	@KitLocateInterface
	public boolean isProviderCell() {
		// Also returns true when no location is found, since both other checks return false in
		// that case.
		return !isProviderWifi() && !isProviderGPS();
	}

	@KitLocateInterface
	public boolean isProviderGPS() {
		if(isLocationFound()) {
			// The GPS provider always qualifies. A provider that is neither GPS nor network
			// qualifies at accuracy of at most 20 m, which includes the missing value -6488.
			if(getProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
				return true;
			}
			else if(!getProvider().equalsIgnoreCase(LocationManager.NETWORK_PROVIDER)) {
				if(getAccuracy() <= 20.0F) {
					return true;
				}
			}
		}
		return false;
	}

	@KitLocateInterface
	public boolean isNotEmpty() {
		// Emptiness is judged by the Clock timestamp, while isLocationFound judges by the fix
		// time, so an object can be non-empty yet hold no location.
		return getTimestamp() != -6488;
	}

	@KitLocateInterface
	public boolean isLocationFound() {
		return getTimeMillis() != -6488;
	}

	@KitLocateInterface
	public boolean hasAccuracy() {
		return getAccuracy() != -6488;
	}

	private long getTimeMillis() {
		final Date time = getTime();
		// A fix time that gives no date yields -6488, which is exactly what isLocationFound tests
		// against.
		return time != null ? time.getTime() : -6488;
	}

	// getter & setter <<<

	// timestamping <<<

	@KitLocateInterface
	public Date getTime() {
		return DateUtils.parseMillisDate(data.getFixTime());
	}

	public void setTime(final Date time) {
		data.setFixTime(DateUtils.dateToMillisString(time));
	}

	@KitLocateInterface
	public Date getReceivedTime() {
		return DateUtils.parseMillisDate(data.getReceivedTime());
	}

	public void setReceivedTime(final Date receivedTime) {
		this.data.setReceivedTime(DateUtils.dateToMillisString(receivedTime));
	}

	public void setTimestamp(final long timestamp) {
		this.data.setTime(timestamp);
	}

	public long getTimestamp() {
		return this.data.getTime();
	}

	// free-geo & GPS <<<

	@KitLocateInterface
	public float getLatitude() {
		return this.data.getLatitude();
	}

	public void setLatitude(final float latitude) {
		this.data.setLatitude(latitude);
	}

	/**
	 * Raw stored accuracy, which may be -6488. Public callers get it through getAccuracyInMeters,
	 * optionally scaled.
	 */
	private float getAccuracy() {
		return this.data.getAccuracy();
	}

	@KitLocateInterface
	public float getAccuracyInMeters(final Context context, boolean doReduce) {
		float accuracy = getAccuracy();
		// Tiers are tried in order, and the first limit the accuracy does not exceed applies its
		// factor. For example, with level-1 limit 50 and factor 0.5, an accuracy of 30 becomes 15.
		// A limit of -1 stops the chain, so larger values are returned unscaled. Values of 0 or
		// less, including -6488, are never scaled.
		if(accuracy > 0 && doReduce) {
			final ScopedStorage eventBusSender = new ScopedStorage(context);
			final float level1Limit = eventBusSender.getFloatValue(KLConstants.accuracyLevel1Limit);
			if(accuracy <= level1Limit) {
				accuracy *= eventBusSender.getFloatValue(KLConstants.accuracyLevel1Factor);
			}
			else if(level1Limit != -1) {
				final float level2Limit = eventBusSender.getFloatValue(KLConstants.accuracyLevel2Limit);
				if(accuracy <= level2Limit) {
					accuracy *= eventBusSender.getFloatValue(KLConstants.accuracyLevel2Factor);
				}
				else if(level2Limit != -1) {
					final float level3Limit = eventBusSender.getFloatValue(KLConstants.accuracyLevel3Limit);
					if(accuracy <= level3Limit) {
						accuracy *= eventBusSender.getFloatValue(KLConstants.accuracyLevel3Factor);
					}
				}
			}
		}
		return accuracy;
	}

	public void setAccuracy(final float accuracy) {
		this.data.setAccuracy(accuracy);
	}

	@KitLocateInterface
	public float getLongitude() {
		return this.data.getLongitude();
	}

	public void setLongitude(final float longitude) {
		this.data.setLongitude(longitude);
	}

	@KitLocateInterface
	public String getProvider() {
		return this.data.getProvider();
	}

	public void setProvider(final String provider) {
		this.data.setProvider(provider);
	}

	@KitLocateInterface
	public boolean isInternet() {
		return BitMask.getInstance().isBitSet(data.getFlags(), internetFlag);
	}

	public void setInternet(final boolean gprsActive) {
		this.data.setFlags(BitMask.getInstance().updateBit(this.data.getFlags(), internetFlag, gprsActive));
	}

	public void setSpeed(final float speedInMetersPerSecond) {
		this.data.setSpeed(speedInMetersPerSecond);
	}

	@KitLocateInterface
	public float getSpeedInMetersPerSecond() {
		return this.data.getSpeed();
	}

	@KitLocateInterface
	public float getSpeedInKilometerPerHour() {
		// Returns -6488 when no speed is stored, matching the value the Location constructor uses
		// for a missing speed.
		if (hasSpeed())
			return DateUtils.toKmPerHour(getSpeedInMetersPerSecond());
		else
			return -6488;
	}

	@KitLocateInterface
	public boolean hasSpeed() {
		return getSpeedInMetersPerSecond() >= 0;
	}

	public void setWifi(final boolean wifiActive) {
		this.data.setFlags(BitMask.getInstance().updateBit(this.data.getFlags(), wifiFlag, wifiActive));
	}

	@KitLocateInterface
	public boolean isWifi() {
		return BitMask.getInstance().isBitSet(this.data.getFlags(), wifiFlag);
	}

	@KitLocateInterface
	public String getNetworkOperatorName() {
		return this.data.getNetworkOperator();
	}

	private void setNetworkOperatorName(final String networkOperatorName) {
		// A null name is stored as an empty string, so getNetworkOperatorName never returns null
		// for a value set here.
		final String name = networkOperatorName==null?"":networkOperatorName;
		this.data.setNetworkOperator(name);
	}

	@KitLocateInterface
	public String getNetworkType() {
		return this.data.getNetworkType();
	}

	private void setNetworkType(final String networkType) {
		final String name = networkType==null?"":networkType;
		this.data.setNetworkType(name);
	}

	@KitLocateInterface
	public int getNetworkSignalStrength() {
		return this.data.getSignalStrength();
	}

	public void setNetworkSignalStrength(final int networkSignalStrength) {
		this.data.setSignalStrength(networkSignalStrength);
	}

	@KitLocateInterface
	public boolean isSameLocationAs(final KLLocationValue lvLocation) {
		// Uses exact float equality on accuracy, latitude and longitude, and ignores time. Two
		// separate fixes at one spot and precision therefore count as the same location.
		if(isLocationFound() && lvLocation.isLocationFound()) {
			if(lvLocation.getAccuracy() == getAccuracy()) {
				if(lvLocation.getLatitude() == getLatitude()) {
					return lvLocation.getLongitude() == getLongitude();
				}
			}
		}
		return false;
	}

	/**
	 * same time and same location
	 * @param lvLocation to compare with
	 * @return true if both bundle are equal
	 */
	@KitLocateInterface
	public boolean isEqual(final KLLocationValue lvLocation) {
		if(KLLocationValue.isLocationFound(lvLocation) && isLocationFound()) {
			// Same as isSameLocationAs but also requires identical fix times in milliseconds. The
			// argument may be null, because the static isLocationFound is checked first.
			if(getTimeMillis() == lvLocation.getTimeMillis()) {
				if(lvLocation.getAccuracy() == getAccuracy()) {
					if(lvLocation.getLatitude() == getLatitude()) {
						return lvLocation.getLongitude() == getLongitude();
					}
				}
			}
		}
		return false;
	}

	@KitLocateInterface
	public static boolean isLocationFound(final KLLocationValue lvLocation) {
		return lvLocation != null && lvLocation.isLocationFound();
	}

	public String getNetworkTypeName(final int NetType) {
		// Only four raw values are mapped: 8, 15, 1 and 2. Every other value, including any newer
		// network type, gives "unknown".
		return
				(NetType == 8
						?"3G"
						:(NetType == 15
						?"4G"
						:(NetType == 1
						?"GPRS"
						:(NetType == 2
						?"EDGE 2G"
						:"unknown"))
				)
				);
	}

	@KitLocateInterface
	public boolean isReused() {
		return BitMask.getInstance().isBitSet(data.getFlags(), reusedFlag);
	}

	public void setReused(final boolean reused) {
		this.data.setFlags(BitMask.getInstance().updateBit(this.data.getFlags(), reusedFlag, reused));
	}

	@KitLocateInterface
	public boolean isProviderGooglePlayServices() {
		return BitMask.getInstance().isBitSet(data.getFlags(), googlePlayFlag);
	}

	public void setProviderGooglePlayServices(final boolean isGeoPlay) {
		this.data.setFlags(BitMask.getInstance().updateBit(this.data.getFlags(), googlePlayFlag, isGeoPlay));
	}
}
