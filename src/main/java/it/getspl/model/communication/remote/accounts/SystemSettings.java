/*
 * Holds the tuning values carried in the login reply: radii, refresh and update intervals, limits
 * and a version. Each private field is bound by Jackson to the capitalized JSON key in its
 * annotation, so Jackson writes the fields directly and needs no setters. Unknown keys are skipped
 * because of ignoreUnknown. Values are only stored, never checked, so zero or negative numbers
 * pass through unchanged.
 */
package it.getspl.model.communication.remote.accounts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class SystemSettings {

	/**
	 * The JSON key strings must match the server's spelling and case exactly; renaming a field is
	 * safe, but changing a key string is not.
	 */
	@JsonProperty("ProximityAlertPopUpMinimumInterval")
	private int proximityAlertPopUpMinimumInterval;

	@JsonProperty("UserLocationExpireInterval")
	private int userLocationExpireInterval;

	/**
	 * This int and the many interval and time fields after it hold whatever number the server
	 * sends, with no unit conversion done here.
	 */
	@JsonProperty("UsersAroundUpdateTime")
	private int usersAroundUpdateTime;

	@JsonProperty("UserPauseTime")
	private int userPauseTime;

	@JsonProperty("FeedUpdateTimeInterval")
	private int feedUpdateTimeInterval;

	@JsonProperty("MinFeedsUpdateInterval")
	private int minFeedsUpdateInterval;

	/**
	 * This is one of several radius values, along with AlertRadius, HeatMapRadius, WhoWithRadius
	 * and WhoThereRadius; all are ints, and this class states no unit for them.
	 */
	@JsonProperty("DangerZoneRadius")
	private int dangerZoneRadius;

	@JsonProperty("MinDangerZonesUpdateInterval")
	private int minDangerZonesUpdateInterval;

	@JsonProperty("AlertRadius")
	private int alertRadius;

	@JsonProperty("HeatMapRadius")
	private int heatMapRadius;

	/**
	 * The key keeps the spelling Forground, and the field and accessors follow it; changing the
	 * key text would stop this value from being read.
	 */
	@JsonProperty("UpdateLocationTimeInForground")
	private int updateLocationTimeInForground;

	@JsonProperty("UpdateLocationTimeInBackground")
	private int updateLocationTimeInBackground;

	@JsonProperty("UpdateLocationDistance")
	private int updateLocationDistance;

	@JsonProperty("WhoWithRadius")
	private int whoWithRadius;

	@JsonProperty("WhoThereRadius")
	private int whoThereRadius;

	/**
	 * Stored as a long, like the separate systemSettingsVersion field on RegistrationResponse, so
	 * JSON values beyond the int range still fit.
	 */
	@JsonProperty("Version")
	private long version;

	/**
	 * Counts such as this one, DangerZonesLimit and AvoidListLimit are plain ints, and no lower or
	 * upper bound is enforced here.
	 */
	@JsonProperty("CachedFeedsLimit")
	private int cachedFeedsLimit;

	@JsonProperty("WhoThereUsersAliveTime")
	private int whoThereUsersAliveTime;

	@JsonProperty("MaxWhoWithCountPerSocialSource")
	private int maxWhoWithCountPerSocialSource;

	/**
	 * Several keys begin with Min; they are stored the same way as the rest, and this class
	 * enforces no minimum.
	 */
	@JsonProperty("MinAvoidedAroundRefreshInterval")
	private int minAvoidedAroundRefreshInterval;

	@JsonProperty("MinStrangersAroundRefreshInterval")
	private int minStrangersAroundRefreshInterval;

	@JsonProperty("SocialUserSearchByLocationInterval")
	private int socialUserSearchByLocationInterval;

	@JsonProperty("FeedProximityAlertAliveInterval")
	private int feedProximityAlertAliveInterval;

	@JsonProperty("MinRefreshIntervalSocialUsers")
	private int minRefreshIntervalSocialUsers;

	@JsonProperty("MinSocialFriendsUpdateInterval")
	private int minSocialFriendsUpdateInterval;

	@JsonProperty("MinSelfFeedsUpdateInterval")
	private int minSelfFeedsUpdateInterval;

	@JsonProperty("DangerZonesLimit")
	private int dangerZonesLimit;

	@JsonProperty("AvoidListLimit")
	private int avoidListLimit;

	/**
	 * Jackson needs a no-argument constructor to create the object; this one sets nothing, so
	 * every field stays at 0 until a key fills it.
	 */
	public SystemSettings() {

	}
	
	public int getAvoidListLimit() {
		return avoidListLimit;
	}

	public void setAvoidListLimit(int avoidListLimit) {
		this.avoidListLimit = avoidListLimit;
	}

	/**
	 * RegistrationData also carries an AlertRadius key; the two values live in separate fields,
	 * and this class does not copy between them.
	 */
	public int getAlertRadius() {
		return alertRadius;
	}

	public void setAlertRadius(int alertRadius) {
		this.alertRadius = alertRadius;
	}

	public int getDangerZoneRadius() {
		return dangerZoneRadius;
	}

	public void setDangerZoneRadius(int dangerZoneRadius) {
		// Setters only assign; Jackson's parsing does not depend on them, because the fields
		// themselves carry the annotations.
		this.dangerZoneRadius = dangerZoneRadius;
	}

	public int getUpdateLocationTimeInBackground() {
		return updateLocationTimeInBackground;
	}

	public void setUpdateLocationTimeInBackground(
			int updateLocationTimeInBackground) {
		this.updateLocationTimeInBackground = updateLocationTimeInBackground;
	}

	public int getUpdateLocationTimeInForground() {
		return updateLocationTimeInForground;
	}

	public void setUpdateLocationTimeInForground(
			int updateLocationTimeInForground) {
		this.updateLocationTimeInForground = updateLocationTimeInForground;
	}

	public int getUserPauseTime() {
		return userPauseTime;
	}

	public void setUserPauseTime(int userPauseTime) {
		this.userPauseTime = userPauseTime;
	}

	public int getWhoThereRadius() {
		return whoThereRadius;
	}

	public void setWhoThereRadius(int whoThereRadius) {
		this.whoThereRadius = whoThereRadius;
	}

	public int getWhoWithRadius() {
		return whoWithRadius;
	}

	public void setWhoWithRadius(int whoWithRadius) {
		this.whoWithRadius = whoWithRadius;
	}

	/**
	 * Returns the version exactly as received; this class does no comparison with it.
	 */
	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	/**
	 * Getters return the raw parsed number, so 0 may mean either that the server sent 0 or that
	 * the key was absent, and the two cases cannot be told apart here.
	 */
	public int getCachedFeedsLimit() {
		return cachedFeedsLimit;
	}

	public void setCachedFeedsLimit(int cachedFeedsLimit) {
		this.cachedFeedsLimit = cachedFeedsLimit;
	}

	public int getWhoThereUsersAliveTime() {
		return whoThereUsersAliveTime;
	}

	public void setWhoThereUsersAliveTime(int whoThereUsersAliveTime) {
		this.whoThereUsersAliveTime = whoThereUsersAliveTime;
	}

	public int getFeedProximityAlertAliveInterval() {
		return feedProximityAlertAliveInterval;
	}

	public void setFeedProximityAlertAliveInterval(
			int feedProximityAlertAliveInterval) {
		this.feedProximityAlertAliveInterval = feedProximityAlertAliveInterval;
	}

	public int getFeedUpdateTimeInterval() {
		return feedUpdateTimeInterval;
	}

	public void setFeedUpdateTimeInterval(int feedUpdateTimeInterval) {
		this.feedUpdateTimeInterval = feedUpdateTimeInterval;
	}

	public int getHeatMapRadius() {
		return heatMapRadius;
	}

	public void setHeatMapRadius(int heatMapRadius) {
		this.heatMapRadius = heatMapRadius;
	}

	public int getMaxWhoWithCountPerSocialSource() {
		return maxWhoWithCountPerSocialSource;
	}

	public void setMaxWhoWithCountPerSocialSource(
			int maxWhoWithCountPerSocialSource) {
		this.maxWhoWithCountPerSocialSource = maxWhoWithCountPerSocialSource;
	}

	public int getMinAvoidedAroundRefreshInterval() {
		return minAvoidedAroundRefreshInterval;
	}

	public void setMinAvoidedAroundRefreshInterval(
			int minAvoidedAroundRefreshInterval) {
		this.minAvoidedAroundRefreshInterval = minAvoidedAroundRefreshInterval;
	}

	public int getMinFeedsUpdateInterval() {
		return minFeedsUpdateInterval;
	}

	public void setMinFeedsUpdateInterval(int minFeedsUpdateInterval) {
		this.minFeedsUpdateInterval = minFeedsUpdateInterval;
	}

	public int getMinDangerZonesUpdateInterval() {
		return minDangerZonesUpdateInterval;
	}

	public void setMinDangerZonesUpdateInterval(
			int minDangerZonesUpdateInterval) {
		this.minDangerZonesUpdateInterval = minDangerZonesUpdateInterval;
	}

	public int getMinRefreshIntervalSocialUsers() {
		return minRefreshIntervalSocialUsers;
	}

	public void setMinRefreshIntervalSocialUsers(
			int minRefreshIntervalSocialUsers) {
		this.minRefreshIntervalSocialUsers = minRefreshIntervalSocialUsers;
	}

	public int getMinSelfFeedsUpdateInterval() {
		return minSelfFeedsUpdateInterval;
	}

	public void setMinSelfFeedsUpdateInterval(int minSelfFeedsUpdateInterval) {
		this.minSelfFeedsUpdateInterval = minSelfFeedsUpdateInterval;
	}

	public int getMinSocialFriendsUpdateInterval() {
		return minSocialFriendsUpdateInterval;
	}

	public void setMinSocialFriendsUpdateInterval(
			int minSocialFriendsUpdateInterval) {
		this.minSocialFriendsUpdateInterval = minSocialFriendsUpdateInterval;
	}

	public int getMinStrangersAroundRefreshInterval() {
		return minStrangersAroundRefreshInterval;
	}

	public void setMinStrangersAroundRefreshInterval(
			int minStrangersAroundRefreshInterval) {
		this.minStrangersAroundRefreshInterval = minStrangersAroundRefreshInterval;
	}

	public int getProximityAlertPopUpMinimumInterval() {
		return proximityAlertPopUpMinimumInterval;
	}

	public void setProximityAlertPopUpMinimumInterval(
			int proximityAlertPopUpMinimumInterval) {
		this.proximityAlertPopUpMinimumInterval = proximityAlertPopUpMinimumInterval;
	}

	public int getSocialUserSearchByLocationInterval() {
		return socialUserSearchByLocationInterval;
	}

	public void setSocialUserSearchByLocationInterval(
			int socialUserSearchByLocationInterval) {
		this.socialUserSearchByLocationInterval = socialUserSearchByLocationInterval;
	}

	public int getUserLocationExpireInterval() {
		return userLocationExpireInterval;
	}

	public void setUserLocationExpireInterval(int userLocationExpireInterval) {
		this.userLocationExpireInterval = userLocationExpireInterval;
	}

	public int getUsersAroundUpdateTime() {
		return usersAroundUpdateTime;
	}

	public void setUsersAroundUpdateTime(int usersAroundUpdateTime) {
		this.usersAroundUpdateTime = usersAroundUpdateTime;
	}

	public int getDangerZonesLimit() {
		return dangerZonesLimit;
	}

	public void setDangerZonesLimit(int dangerZonesLimit) {
		this.dangerZonesLimit = dangerZonesLimit;
	}

	/**
	 * This is the only field with a getter but no setter; Jackson still fills it through the
	 * annotated field, but other code cannot change it after parsing.
	 */
	public int getUpdateLocationDistance() {
		return updateLocationDistance;
	}
}
