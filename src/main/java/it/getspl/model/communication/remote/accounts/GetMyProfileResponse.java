/*
 * Holds the profile reply: a social profile, user info and a version number, each mapped from its
 * capitalized JSON key.
 */
package it.getspl.model.communication.remote.accounts;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GetMyProfileResponse {

	@JsonProperty("SocialProfile")
	private SocialProfile mSocialProfile;
	@JsonProperty("UserInfo")
	private UserInfo mUserInfo;
	@JsonProperty("Version")
	private long mVersion;
	
	/**
	 * Both nested objects start non-null, so the getters return empty objects when the JSON omits
	 * those keys; an explicit JSON null would replace them.
	 */
	public GetMyProfileResponse() {
		mSocialProfile = new SocialProfile();
		mUserInfo = new UserInfo();
	}

	public SocialProfile getSocialProfile() {
		return mSocialProfile;
	}

	public void setSocialProfile(SocialProfile socialProfile) {
		mSocialProfile = socialProfile;
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
	}

	public long getVersion() {
		return mVersion;
	}

	public void setVersion(long version) {
		mVersion = version;
	}
	
}
