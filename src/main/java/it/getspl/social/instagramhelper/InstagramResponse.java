/*
 * Wraps one Instagram API reply and exposes its meta, data and pagination parts, each parsed from
 * the JSON only when first asked for. The create methods return null for null input, and the
 * String form also returns null for empty or malformed text, so a response always has a JSON
 * object behind it. Meta and Pagination wrap their own sub-objects the same way and cache each
 * field after its first non-null read.
 */
package it.getspl.social.instagramhelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstagramResponse
{
	private InstagramParamsParser mParams;
	private Meta meta;
	private JSONArray data_array;
	private JSONObject data_object;
	private Pagination pagination;

	private InstagramResponse(JSONObject params)
	{
		mParams = new InstagramParamsParser(params);
	}

	public static InstagramResponse create(JSONObject params)
	{
		return params == null ? null : new InstagramResponse(params);
	}

	public static InstagramResponse create(String params)
	{
		// Stays null unless the text parses as a JSON object; a parse failure only prints its
		// stack trace.
		InstagramResponse response = null;
		if (params != null && params.length() >= 1)
		{
			try
			{
				JSONObject json = new JSONObject(params);
				response = new InstagramResponse(json);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return response;
	}

	public Meta getMeta()
	{
		if (meta == null)
		{
			// An absent meta object returns null without caching anything, so a later call looks
			// it up again.
			JSONObject params = mParams.getObject(InstagramResponseField.META);
			if (params == null)
				return null;
			meta = new Meta(params);
		}
		return meta;
	}

	/**
	 * Both data getters read the same data key, and only the one matching its shape succeeds: a
	 * list reply gives an array from getDataArray, while this returns null after a printed stack
	 * trace.
	 */
	public JSONObject getDataObject()
	{
		if (data_object == null)
			data_object = mParams.getObject(InstagramResponseField.DATA);
		return data_object;
	}

	public JSONArray getDataArray()
	{
		if (data_array == null)
			data_array = mParams.getArray(InstagramResponseField.DATA);
		return data_array;
	}

	public Pagination getPagination()
	{
		if (pagination == null)
		{
			// Reads the pagination key through the PAGITATION constant; an absent object returns
			// null and is not cached.
			JSONObject params = mParams.getObject(InstagramResponseField.PAGITATION);
			if (params == null)
				return null;
			pagination = new Pagination(params);
		}
		return pagination;
	}

	/**
	 * Inner class, so each Meta keeps a reference to the response that built it.
	 */
	public class Meta
	{
		private InstagramParamsParser mParams;
		private Integer code;
		private String error_type;
		private String error_message;

		private Meta(JSONObject params)
		{
			mParams = new InstagramParamsParser(params);
		}

		public Integer getCode()
		{
			// A missing code stays null and is read again on each call.
			if (code == null)
				code = mParams.getNullableInteger(InstagramResponseField.CODE);
			return code;
		}

		public String getErrorType()
		{
			if (error_type == null)
				error_type = mParams.getString(InstagramResponseField.ERROR_TYPE);
			return error_type;
		}

		public String getErrorMessage()
		{
			if (error_message == null)
				error_message = mParams.getString(InstagramResponseField.ERROR_MESSAGE);
			return error_message;
		}
	}

	public class Pagination
	{
		private InstagramParamsParser mParams;
		private String next_url;
		private Long next_max_id;

		private Pagination(JSONObject params)
		{
			mParams = new InstagramParamsParser(params);
		}

		public String getNextUrl()
		{
			if (next_url == null)
				next_url = mParams.getString(InstagramResponseField.NEXT_URL);
			return next_url;
		}

		public Long getNextMaxId()
		{
			// Null when next_max_id is absent or not a number.
			if (next_max_id == null)
				next_max_id = mParams.getNullableLong(InstagramResponseField.NEXT_MAX_ID);
			return next_max_id;
		}
	}
}
