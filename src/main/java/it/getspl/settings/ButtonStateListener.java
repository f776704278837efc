/*
 * Callback that reports how many users are currently selected in a list.
 */
package it.getspl.settings;

public interface ButtonStateListener {
	public void changeState(int selectedUserCount);
}
