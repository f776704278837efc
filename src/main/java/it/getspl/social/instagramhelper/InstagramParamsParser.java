/*
 * Reads typed values from one JSON object by InstagramField key, turning every JSONException into
 * a printed stack trace and a fallback result instead of a thrown error. The primitive getters
 * fall back to 0 or false, so a missing key looks the same as a stored zero. The Nullable getters
 * and the object, array, string and date getters fall back to null instead. The array getters
 * start from getArray and convert element by element, so one bad element blanks only its own slot.
 * The wrapped object must not be null, since every instance getter dereferences it.
 */
package it.getspl.social.instagramhelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstagramParamsParser
{
	private JSONObject mParams;

	/**
	 * Keeps the given object as it is without checking it; the create methods in this package
	 * reject null before calling this.
	 */
	public InstagramParamsParser(JSONObject params)
	{
		this.mParams = params;
	}

	/**
	 * A missing key makes getString throw inside, which yields null here.
	 */
	public String getString(InstagramField key)
	{
		String str = null;
		try
		{
			str = mParams.getString(key.value());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Returns 0 both for a missing key and for a value getInt cannot read as a number, so callers
	 * cannot tell those cases from a stored 0; getNullableInteger keeps them apart.
	 */
	public int getInteger(InstagramField key)
	{
		int integer = 0;
		try
		{
			integer = mParams.getInt(key.value());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return integer;
	}

	/**
	 * Parses the string value in base 16, so "ff" gives 255 and "-1f" gives -31; a missing key,
	 * non-hex text, or a value past the int range such as "80000000" gives 0.
	 */
	public int getIntegerFromHex(InstagramField key)
	{
		int integer = 0;
		try
		{
			String value = mParams.getString(key.value());
			integer = Integer.parseInt(value, 16);
		} catch (JSONException e)
		{
			e.printStackTrace();
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		return integer;
	}

	/**
	 * False stands both for a stored false and for a missing or non-boolean value.
	 */
	public boolean getBoolean(InstagramField key)
	{
		boolean result = false;
		try
		{
			result = mParams.getBoolean(key.value());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same 0 fallback as getInteger, over the long range.
	 */
	public long getLong(InstagramField key)
	{
		long longInt = 0;
		try
		{
			longInt = mParams.getLong(key.value());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return longInt;
	}

	/**
	 * Same 0 fallback, for doubles.
	 */
	public double getDouble(InstagramField key)
	{
		double db = 0;
		try
		{
			db = mParams.getDouble(key.value());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return db;
	}

	/**
	 * Null means the key was missing or not a boolean; a stored value is autoboxed.
	 */
	public Boolean getNullableBoolean(InstagramField key)
	{
		Boolean result = null;
		try
		{
			result = mParams.getBoolean(key.value());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Null, not 0, marks a missing or non-numeric key, which lets the lazy getters in this package
	 * treat null as not yet read.
	 */
	public Integer getNullableInteger(InstagramField key)
	{
		Integer result = null;
		try
		{
			result = mParams.getInt(key.value());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns from inside the try, so the final null is reached only through one of the two
	 * catches; the base-16 rules match getIntegerFromHex.
	 */
	public Integer getNullableIntegerFromHex(InstagramField key)
	{
		try
		{
			String value = mParams.getString(key.value());
			return Integer.parseInt(value, 16);
		} catch (JSONException e)
		{
			e.printStackTrace();
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public Long getNullableLong(InstagramField key)
	{
		Long result = null;
		try
		{
			result = mParams.getLong(key.value());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public Double getNullableDouble(InstagramField key)
	{
		Double result = null;
		try
		{
			result = mParams.getDouble(key.value());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds a new SimpleDateFormat from the pattern on every call; a missing key or text that
	 * does not fit the pattern gives null. The pattern itself must be valid, because an invalid
	 * one throws IllegalArgumentException, and only ParseException and JSONException are caught
	 * here.
	 */
	public Date getDate(String simpleDateFormat, InstagramField key)
	{
		try
		{
			SimpleDateFormat formatter = new SimpleDateFormat(simpleDateFormat);
			return formatter.parse(mParams.getString(key.value()));
		} catch (ParseException e)
		{
			e.printStackTrace();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Null when the key is absent or holds something other than an object; InstagramResponse and
	 * InstagramUser use that null to skip building a wrapper.
	 */
	public JSONObject getObject(InstagramField key)
	{
		JSONObject object = null;
		try
		{
			object = mParams.getJSONObject(key.value());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Static helpers for a plain JSONArray: an index past the end or an element of the wrong type
	 * gives null.
	 */
	public static JSONObject getObject(JSONArray list, int index)
	{
		JSONObject item = null;
		try
		{
			item = list.getJSONObject(index);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return item;
	}

	public static JSONArray getArray(JSONArray list, int index)
	{
		JSONArray array = null;
		try
		{
			array = list.getJSONArray(index);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array;
	}

	public static String getString(JSONArray list, int index)
	{
		String item = null;
		try
		{
			item = list.getString(index);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * First step of every array getter below; when this returns null, the whole result array is
	 * null.
	 */
	public JSONArray getArray(InstagramField key)
	{
		JSONArray array = null;
		try
		{
			array = mParams.getJSONArray(key.value());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * The result has the JSON array's length: [1, "x", 3] gives {1, null, 3}, an empty JSON array
	 * gives a zero-length array, and a missing key gives null.
	 */
	public Integer[] getNullableIntegerArray(InstagramField key)
	{
		Integer[] intArr = null;
		JSONArray array = getArray(key);
		if (array != null)
		{
			intArr = new Integer[array.length()];
			for (int i = 0; i < array.length(); i++)
			{
				try
				{
					intArr[i] = array.getInt(i);
				} catch (JSONException e)
				{
					e.printStackTrace();
					intArr[i] = null;
				}
			}
		}
		return intArr;
	}

	/**
	 * Same walk, but failed elements become 0, so [1, "x", 3] gives {1, 0, 3}.
	 */
	public int[] getIntegerArray(InstagramField key)
	{
		int[] intArr = null;
		JSONArray array = getArray(key);
		if (array != null)
		{
			intArr = new int[array.length()];
			for (int i = 0; i < array.length(); i++)
			{
				try
				{
					intArr[i] = array.getInt(i);
				} catch (JSONException e)
				{
					e.printStackTrace();
					intArr[i] = 0;
				}
			}
		}
		return intArr;
	}

	/**
	 * Failed elements become null, as in getNullableIntegerArray.
	 */
	public Double[] getNullableDoubleArray(InstagramField key)
	{
		Double[] doubleArr = null;
		JSONArray array = getArray(key);
		if (array != null)
		{
			doubleArr = new Double[array.length()];
			for (int i = 0; i < array.length(); i++)
			{
				try
				{
					doubleArr[i] = array.getDouble(i);
				} catch (JSONException e)
				{
					e.printStackTrace();
					doubleArr[i] = null;
				}
			}
		}
		return doubleArr;
	}

	/**
	 * Failed elements become 0.0.
	 */
	public double[] getDoubleArray(InstagramField key)
	{
		double[] doubleArr = null;
		JSONArray array = getArray(key);
		if (array != null)
		{
			doubleArr = new double[array.length()];
			for (int i = 0; i < array.length(); i++)
			{
				try
				{
					doubleArr[i] = array.getDouble(i);
				} catch (JSONException e)
				{
					e.printStackTrace();
					doubleArr[i] = 0;
				}
			}
		}
		return doubleArr;
	}

	/**
	 * Failed elements become null.
	 */
	public String[] getStringArray(InstagramField key)
	{
		String[] strArr = null;
		JSONArray array = getArray(key);
		if (array != null)
		{
			strArr = new String[array.length()];
			for (int i = 0; i < array.length(); i++)
			{
				try
				{
					strArr[i] = array.getString(i);
				} catch (JSONException e)
				{
					e.printStackTrace();
					strArr[i] = null;
				}
			}
		}
		return strArr;
	}

	/**
	 * Failed elements become null.
	 */
	public Long[] getNullableLongArray(InstagramField key)
	{
		Long[] longArr = null;
		JSONArray array = getArray(key);
		if (array != null)
		{
			longArr = new Long[array.length()];
			for (int i = 0; i < array.length(); i++)
			{
				try
				{
					longArr[i] = array.getLong(i);
				} catch (JSONException e)
				{
					e.printStackTrace();
					longArr[i] = null;
				}
			}
		}
		return longArr;
	}

	/**
	 * Failed elements become 0.
	 */
	public long[] getLongArray(InstagramField key)
	{
		long[] longArr = null;
		JSONArray array = getArray(key);
		if (array != null)
		{
			longArr = new long[array.length()];
			for (int i = 0; i < array.length(); i++)
			{
				try
				{
					longArr[i] = array.getLong(i);
				} catch (JSONException e)
				{
					e.printStackTrace();
					longArr[i] = 0;
				}
			}
		}
		return longArr;
	}
}
