/*
 * Names the three keys of a counts object; each constant returns its key from value() for
 * InstagramParamsParser lookups.
 */
package it.getspl.social.instagramhelper;

public enum InstagramCountField implements InstagramField
{
	MEDIA
	{
		@Override
		public String value()
		{
			return "media";
		}
	},
	FOLLOWS
	{
		@Override
		public String value()
		{
			return "follows";
		}
	},
	FOLLOWED_BY
	{
		@Override
		public String value()
		{
			return "followed_by";
		}
	}
	;
}
