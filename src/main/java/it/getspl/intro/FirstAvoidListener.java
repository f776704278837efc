/*
 * Callback interface with a single no-argument avoid() notification.
 */
package it.getspl.intro;

public interface FirstAvoidListener {

	public void avoid();
}
