package it.getspl.model.dao.map;

import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contiene l'utente da evitare e gli utenti che sono con lui.
 */
public class UserTarget {

    public UserAround avoidedUser;
    public List<UserAround> usersWith;
    public UserInfo avoidedUserInfo;
    /**
     * IDs of everyone already in usersWith, one set per network. The constructor creates all three
     * sets, so addUserWith can call get on them without a null check.
     */
    public Map<NetworkCode, Set<Long>> usersWithMap = new HashMap<>();

    public UserTarget() {
        usersWithMap.put(NetworkCode.INSTAGRAM, new HashSet<Long>());
        usersWithMap.put(NetworkCode.TWITTER, new HashSet<Long>());
        usersWithMap.put(NetworkCode.FOURSQUARE, new HashSet<Long>());
    }

    /**
     * Aggiunge un utente alla lista di chi è con l'utente da evitare.
     * @param stranger l'utente da aggiungere.
     */
    public void addUserWith(UserAround stranger) {
        // A zero ID means no account on that network and never counts as a match. A match on any
        // one network, with the avoided user or someone already added, drops the whole stranger.
        // avoidedUser must be set first.
        if (     (stranger.getInstagramID() != 0 && (stranger.getInstagramID() == avoidedUser.getInstagramID() || usersWithMap.get(NetworkCode.INSTAGRAM).contains(stranger.getInstagramID()))) ||
                (stranger.getTwitterID() != 0 && (stranger.getTwitterID() == avoidedUser.getTwitterID() || usersWithMap.get(NetworkCode.TWITTER).contains(stranger.getTwitterID()))) ||
                    (stranger.getFoursquareID() != 0 && (stranger.getFoursquareID() == avoidedUser.getFoursquareID() || usersWithMap.get(NetworkCode.FOURSQUARE).contains(stranger.getFoursquareID())))) {
            /**
             * Evito di aggiungere lo stesso utente più volte o
             * l'utente che sto evitando riportato in un altra struttura dati legata a un social network diverso
             */
            return;
        }

        if (stranger.getInstagramID() != 0)
            usersWithMap.get(NetworkCode.INSTAGRAM).add(stranger.getInstagramID());
        if (stranger.getTwitterID() != 0)
            usersWithMap.get(NetworkCode.TWITTER).add(stranger.getTwitterID());
        if (stranger.getFoursquareID() != 0)
            usersWithMap.get(NetworkCode.FOURSQUARE).add(stranger.getFoursquareID());
        // The list is created on the first accepted user, so usersWith is null until then.
        if (usersWith == null)
            usersWith = new ArrayList<>();
        usersWith.add(stranger);
    }
}
