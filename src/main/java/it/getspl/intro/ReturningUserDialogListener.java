/*
 * Callback that reports each network's connection update as failed or completed.
 */
package it.getspl.intro;

import it.getspl.model.dao.NetworkCode;

public interface ReturningUserDialogListener {
	
	public void error(NetworkCode networkCode);
	
	public void complete(NetworkCode networkCode);

}
