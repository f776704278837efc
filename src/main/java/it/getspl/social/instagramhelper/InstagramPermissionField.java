/*
 * Names the four permission scopes; each constant's value() gives the scope word, so LIKES gives
 * likes, and InstagramPermissions joins these words.
 */
package it.getspl.social.instagramhelper;

public enum InstagramPermissionField implements InstagramField
{
	BASIC
	{
		@Override
		public String value()
		{
			return "basic";
		}
	},
	COMMENTS
	{
		@Override
		public String value()
		{
			return "comments";
		}
	},
	RELATIONSHIPS
	{
		@Override
		public String value()
		{
			return "relationships";
		}
	},
	LIKES
	{
		@Override
		public String value()
		{
			return "likes";
		}
	}
	;
}
