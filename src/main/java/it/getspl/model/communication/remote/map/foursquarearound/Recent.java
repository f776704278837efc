/*
 * The recent check-ins array, bound as a list of Checkin.
 */
package it.getspl.model.communication.remote.map.foursquarearound;

import java.util.ArrayList;

class Recent extends ArrayList<Checkin> {
}
