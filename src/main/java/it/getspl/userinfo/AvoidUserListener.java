/*
 * Declares AvoidUserListener, an empty interface with no methods.
 */
package it.getspl.userinfo;

public interface AvoidUserListener {
}
