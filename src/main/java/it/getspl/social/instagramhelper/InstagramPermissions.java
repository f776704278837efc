/*
 * Joins permission values with +, so BASIC and LIKES give basic+likes.
 */
package it.getspl.social.instagramhelper;

public class InstagramPermissions
{
	public static String toString(InstagramField... permissions)
	{
		if (permissions == null || permissions.length < 1)
			return "";

		// The flag puts the separator before every value but the first, leaving no leading or
		// trailing +.
		boolean isFirst = true;
		StringBuilder builder = new StringBuilder();
		String devider = "+";
		for (InstagramField per : permissions)
		{
			if (isFirst)
				isFirst = false;
			else
				builder.append(devider);

			builder.append(per.value());
		}

		return builder.toString();
	}
}
