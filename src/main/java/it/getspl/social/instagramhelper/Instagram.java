/*
 * Declares an empty public class with no fields or methods of its own.
 */
package it.getspl.social.instagramhelper;

public class Instagram
{
}
