package it.getspl.model.communication.remote.map.strangersaround;

import it.getspl.model.dao.map.UserAround;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A bare list type, so the JSON array body binds directly to UserAround entries. It also wraps
 * users read from the cache.
 */
public class StrangersAroundResponse extends ArrayList<UserAround> {

    public StrangersAroundResponse() {
    }

    public StrangersAroundResponse(Collection<? extends UserAround> users) {
        super(users);
    }
}
