/*
 * Sends the logout call for one device id and ignores the payload given to sendData; the id is
 * fixed at construction, either passed in directly or read from DeviceManager.
 */
package it.getspl.model.communication.remote.accounts;

import android.content.Context;

import it.getspl.model.DataListener;
import it.getspl.model.communication.SimpleTransmitter;
import it.getspl.userinfo.DeviceManager;

public class LogOutTransmitter extends SimpleTransmitter<Object, LogOutResponse> {

	private String mDeviceId;

    public LogOutTransmitter(Context context){
        // The id is read once here, so every later sendData reuses it.
        mDeviceId = new DeviceManager(context).getId();
    }
	
	public LogOutTransmitter(String deviceId) {
		mDeviceId = deviceId;
	}
	
	@Override
	public void sendData(Object ignored, DataListener<LogOutResponse> listener) {
		execute(new LogOutRequest(mDeviceId), listener);
	}

}
