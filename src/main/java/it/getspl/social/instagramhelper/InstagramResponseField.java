/*
 * Holds the JSON key names read by InstagramResponse and its Meta and Pagination parts: top-level
 * meta, data and pagination, the code and error fields inside meta, and the next-page fields
 * inside pagination.
 */
package it.getspl.social.instagramhelper;

public enum InstagramResponseField implements InstagramField
{
	META
	{
		@Override
		public String value()
		{
			return "meta";
		}
	},
	DATA
	{
		@Override
		public String value()
		{
			return "data";
		}
	},
	PAGITATION
	{
		@Override
		public String value()
		{
			return "pagination";
		}
	},
	CODE
	{
		@Override
		public String value()
		{
			return "code";
		}
	},
	ERROR_TYPE
	{
		@Override
		public String value()
		{
			return "error_type";
		}
	},
	ERROR_MESSAGE
	{
		@Override
		public String value()
		{
			return "error_message";
		}
	},
	NEXT_URL
	{
		@Override
		public String value()
		{
			return "next_url";
		}
	},
	NEXT_MAX_ID
	{
		@Override
		public String value()
		{
			return "next_max_id";
		}
	}
	;
}
