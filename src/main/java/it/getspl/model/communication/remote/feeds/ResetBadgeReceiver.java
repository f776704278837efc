/*
 * Sends the reset-badge request. The data argument is never read, so callers may pass null.
 */
package it.getspl.model.communication.remote.feeds;

import it.getspl.model.DataListener;
import it.getspl.model.communication.SimpleTransmitter;

public class ResetBadgeReceiver extends SimpleTransmitter<Object, ResetBadgeResponse> {

	@Override
	public void sendData(Object ignore,
			DataListener<ResetBadgeResponse> listener) {
		execute(new ResetBadgeRequest(), listener);
	}

}
