/*
 * Starts an account-deletion call: requestData passes a fresh DeleteAccountRequest and the
 * caller's listener to the inherited execute.
 */
package it.getspl.model.communication.remote.accounts;

import it.getspl.model.DataListener;
import it.getspl.model.communication.SimpleReceiver;

public class DeleteAccountReceiver extends SimpleReceiver<DeleteAccountResponse> {

	public DeleteAccountReceiver() {
	}

	@Override
	public void requestData(DataListener<DeleteAccountResponse> listener) {
		execute(new DeleteAccountRequest(), listener);
	}

}
