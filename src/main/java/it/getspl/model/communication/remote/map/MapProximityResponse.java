/*
 * Result holder: one UserTarget per avoided user, each listing the strangers MapProximityReceiver
 * found within 150 meters.
 */
package it.getspl.model.communication.remote.map;

import it.getspl.model.dao.map.UserTarget;

import java.util.ArrayList;
import java.util.List;

public class MapProximityResponse {

	public List<UserTarget> proximityResponse = new ArrayList<UserTarget>();

}
