package it.getspl.model.communication.remote.map.realtimelocation;

import it.getspl.model.dao.map.UserAround;

import java.util.ArrayList;

/**
 * The users at a location, avoided and strangers together, as one JSON array of UserAround.
 */
public class RealtimeLocationResponse extends ArrayList<UserAround> {
}
