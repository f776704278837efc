/*
 * Holds the JSON keys InstagramUser reads: USER_NAME maps to username, and the others keep their
 * own spellings, so FULL_NAME gives full_name.
 */
package it.getspl.social.instagramhelper;

public enum InstagramUserField implements InstagramField
{
	ID
	{
		@Override
		public String value()
		{
			return "id";
		}
	},
	USER_NAME
	{
		@Override
		public String value()
		{
			return "username";
		}
	},

	FULL_NAME
	{
		@Override
		public String value()
		{
			return "full_name";
		}
	},
	PROFILE_PICTURE
	{
		@Override
		public String value()
		{
			return "profile_picture";
		}
	},
	BIO
	{
		@Override
		public String value()
		{
			return "bio";
		}
	},
	WEBSITE
	{
		@Override
		public String value()
		{
			return "website";
		}
	},
	COUNTS
	{
		@Override
		public String value()
		{
			return "counts";
		}
	}
	;
}
