/*
 * Lets enum constants serve as JSON keys: InstagramParamsParser looks up whatever string value()
 * returns.
 */
package it.getspl.social.instagramhelper;

public interface InstagramField
{
	public String value();
}
