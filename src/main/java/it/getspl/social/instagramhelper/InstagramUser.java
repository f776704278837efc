/*
 * Wraps one user JSON object, with package-private access, and reads each profile field lazily
 * through an InstagramParamsParser. Each getter fills its field on the first call and returns the
 * cached value afterwards. A field that comes back null is read again on the next call. Counts
 * come back as an InstagramCount built from the counts sub-object.
 */
package it.getspl.social.instagramhelper;

import org.json.JSONObject;

class InstagramUser
{
	private String full_name;
	private Long id;
	private String user_name;
	private String profile_picture;
	private String bio;
	private String website;
	private InstagramCount counts;

	private InstagramParamsParser mParams;
	private InstagramUser(JSONObject params)
	{
		this.mParams = new InstagramParamsParser(params);
	}

	/**
	 * Null input gives null, so an instance never exists without an object to read.
	 */
	public static InstagramUser create(JSONObject params)
	{
		return params == null ? null : new InstagramUser(params);
	}

	public Long getId()
	{
		// The id is read as a Long, so it is null when the key is missing or not numeric.
		if (this.id == null)
			this.id = mParams.getNullableLong(InstagramUserField.ID);
		return this.id;
	}

	public String getUserName()
	{
		if (this.user_name == null)
			this.user_name = mParams.getString(InstagramUserField.USER_NAME);
		return this.user_name;
	}

	public String getFullName()
	{
		if (this.full_name == null)
			this.full_name = mParams.getString(InstagramUserField.FULL_NAME);
		return this.full_name;
	}

	public String getProfilePicture()
	{
		if (this.profile_picture == null)
			this.profile_picture = mParams.getString(InstagramUserField.PROFILE_PICTURE);
		return this.profile_picture;
	}

	public String getBio()
	{
		if (this.bio == null)
			this.bio = mParams.getString(InstagramUserField.BIO);
		return this.bio;
	}

	public String getWebsite()
	{
		if (this.website == null)
			this.website = mParams.getString(InstagramUserField.WEBSITE);
		return this.website;
	}

	public InstagramCount getCounts()
	{
		// With no counts object, getObject returns null and InstagramCount.create passes that null
		// back, so the field stays empty and is tried again on the next call.
		if (this.counts == null)
			this.counts = InstagramCount.create(mParams.getObject(InstagramUserField.COUNTS));
		return this.counts;
	}
}
