/*
 * A list of UserAround entries, bound directly from the JSON array body.
 */
package it.getspl.model.communication.remote.map.avoidedaround;

import it.getspl.model.dao.map.UserAround;

import java.util.ArrayList;

public class AvoidedAroundResponse extends ArrayList<UserAround> {
}
