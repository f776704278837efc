/*
 * Wraps a counts JSON object and reads its media, follows and followed_by numbers on demand
 * through an InstagramParamsParser. Each getter caches its value after the first successful read.
 * A key that is missing or not numeric gives null and is looked up again on the next call.
 */
package it.getspl.social.instagramhelper;

import org.json.JSONObject;

public class InstagramCount
{
	private Integer media;
	private Integer follows;
	private Integer followed_by;
	private InstagramParamsParser mParams;

	private InstagramCount(JSONObject params)
	{
		this.mParams = new InstagramParamsParser(params);
	}

	/**
	 * Null input gives null, so an InstagramCount always has an object behind it for its getters
	 * to read.
	 */
	public static InstagramCount create(JSONObject params)
	{
		return params == null ? null : new InstagramCount(params);
	}

	public Integer getMedia()
	{
		if (media == null)
			media = mParams.getNullableInteger(InstagramCountField.MEDIA);
		return media;
	}

	public Integer getFollows()
	{
		if (follows == null)
			follows = mParams.getNullableInteger(InstagramCountField.FOLLOWS);
		return follows;
	}

	public Integer getFollowedBy()
	{
		if (followed_by == null)
			followed_by = mParams.getNullableInteger(InstagramCountField.FOLLOWED_BY);
		return followed_by;
	}

}
