/*
 * Holds users in memory for each social network, mapping a network-specific id to a UserInfo.
 * Every change builds new maps and then points mAvoidedUserCache at them, so maps obtained earlier
 * through getMap are not altered by later calls. The UserInfo objects inside those maps can still
 * change. update merges avoided flags, and syncSplit rebuilds the maps from a full user list while
 * reusing cached objects. syncSocial refreshes one network from a friend list, and the remove
 * methods drop one network or one user. Networks with no map in the current cache are skipped by
 * the updating methods.
 */
package it.getspl.model.cache.users;

import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Here we keep avoided users in memory, per social network.
 */
public class UsersInMemory {

    /**
     * Replaced as a whole by every method that changes it, never edited in place; initEmptyCache
     * gives it a map for Instagram, Twitter and Foursquare.
     */
    private Map<NetworkCode, Map<Long, UserInfo>> mAvoidedUserCache;

    public UsersInMemory() {
        initEmptyCache();
    }
    public void clear() {
        initEmptyCache();
    }

    /**
     * Builds the three empty network maps and then assigns them at once, so clear drops every
     * entry but keeps all three networks present.
     */
    private void initEmptyCache() {
        Map<NetworkCode, Map<Long, UserInfo>> cache = new HashMap<NetworkCode, Map<Long, UserInfo>>();
        cache.put(NetworkCode.INSTAGRAM, new HashMap<Long, UserInfo>());
        cache.put(NetworkCode.TWITTER, new HashMap<Long, UserInfo>());
        cache.put(NetworkCode.FOURSQUARE, new HashMap<Long, UserInfo>());
        mAvoidedUserCache = cache;
    }

    public UserInfo get(NetworkCode code, long networkId) {
        Map<Long, UserInfo> networkUserCache = mAvoidedUserCache.get(code);
        // Returns null both when the network has no map and when the id is not cached.
        return (networkUserCache == null) ? null : networkUserCache.get(networkId);
    }

    public Map<NetworkCode, Map<Long, UserInfo>> getMap() {
        // Returns the field's current map, not a copy; later calls replace the field rather than
        // change this map.
        return mAvoidedUserCache;
    }

    public List<UserInfo> getAll() {
        // Reads the field once so the loop works on a single map. A user cached under two networks
        // appears twice in the result.
        Map<NetworkCode, Map<Long, UserInfo>> oldAvoidedUserCache = mAvoidedUserCache;
        List<UserInfo> result = new ArrayList<UserInfo>();
        for (NetworkCode networkCode : NetworkCode.values()) {
            Map<Long, UserInfo> networkCache = oldAvoidedUserCache.get(networkCode);
            if (networkCache != null)
                result.addAll(networkCache.values());
        }
        return result;
    }

    /**
     * Applies each user's avoided flag per network. Avoided users are added or replace the cached
     * entry under their id, users marked not avoided are removed, and other cached entries stay.
     */
    public void update(Collection<UserInfo> users) {
        Map<NetworkCode, Map<Long, UserInfo>> oldAvoidedUserCache = mAvoidedUserCache;
        Map<NetworkCode, Map<Long, UserInfo>> newAvoidedUserCache = new HashMap<NetworkCode, Map<Long, UserInfo>>();
        for (NetworkCode networkCode : NetworkCode.values()) {
            Map<Long, UserInfo> oldCache = oldAvoidedUserCache.get(networkCode);
            if (oldCache != null) {
                Map<Long, UserInfo> avoidedUsers = new HashMap<Long, UserInfo>();
                Set<Long> unavoidedUsers = new HashSet<Long>();
                for (UserInfo user : users) {
                    long userId = user.getNetworkId(networkCode);
                    // -99 marks a user without an id on this network
                    if (userId != -99L) {
                        if (user.isAvoided()) {
                            avoidedUsers.put(userId, user);
                        } else {
                            unavoidedUsers.add(userId);
                        }
                    }
                }
                Map<Long, UserInfo> newCache = new HashMap<Long, UserInfo>();
                newCache.putAll(oldCache);
                newCache.putAll(avoidedUsers);
                // Removal runs last, so an id listed as both avoided and not avoided ends up
                // absent. Example: old {1: A} with B (id 2, avoided) and A2 (id 1, not avoided)
                // gives {1: A, 2: B} after the puts and {2: B} after removal.
                newCache.keySet().removeAll(unavoidedUsers);
                newAvoidedUserCache.put(networkCode, newCache);
            }
        }
        mAvoidedUserCache = newAvoidedUserCache;
    }

    /**
     * Rebuilds each network map from the given users alone, so cached ids missing from the list
     * are dropped, and users that are not avoided are stored too. A cached object is kept and
     * takes the incoming avoided flag and image url; an unknown user is stored as given. Returns
     * the stored objects with duplicates removed by the set, in no set order.
     */
    public List<UserInfo> syncSplit(Collection<UserInfo> users) {
        Set<UserInfo> result = new HashSet<UserInfo>();
        Map<NetworkCode, Map<Long, UserInfo>> oldAvoidedUserCache = mAvoidedUserCache;
        Map<NetworkCode, Map<Long, UserInfo>> newAvoidedUserCache = new HashMap<NetworkCode, Map<Long, UserInfo>>();
        for (NetworkCode networkCode : NetworkCode.values()) {
            Map<Long, UserInfo> oldCache = oldAvoidedUserCache.get(networkCode);
            if (oldCache != null) {
                Map<Long, UserInfo> newCache = new HashMap<Long, UserInfo>();
                // Each network gets a new map even when no given user has an id there, which
                // leaves it empty.
                newAvoidedUserCache.put(networkCode, newCache);
                for (UserInfo user : users) {
                    long userId = user.getNetworkId(networkCode);
                    if (userId != -99L) {
                        UserInfo cached = oldCache.get(userId);
                        if (cached != null) {
                            // Changing the cached object in place also changes it for anyone still
                            // holding it, including the previous maps.
                            cached.setAvoided(user.isAvoided());
                            cached.setImgUrl(user.getImgUrl());
                            newCache.put(userId, cached);
                            result.add(cached);
                        } else {
                            newCache.put(userId, user);
                            result.add(user);
                        }
                    }
                }
            }
        }
        mAvoidedUserCache = newAvoidedUserCache;
        return new ArrayList<UserInfo>(result);
    }

    /**
     * Only the given network changes. Its new map keeps the cached users marked avoided. Each
     * listed user whose id is already cached then replaces that entry, taking over the cached
     * avoided flag whatever its value. Listed users with uncached ids are not added. If the
     * network has no map, nothing changes and the list is returned untouched.
     */
    public List<UserInfo> syncSocial(NetworkCode networkCode, List<UserInfo> users) {
        Map<NetworkCode, Map<Long, UserInfo>> oldAvoidedUserCache = mAvoidedUserCache;
        Map<NetworkCode, Map<Long, UserInfo>> newAvoidedUserCache = new HashMap<NetworkCode, Map<Long, UserInfo>>();
        Map<Long, UserInfo> oldCache = oldAvoidedUserCache.get(networkCode);
        if (oldCache != null) {
            Map<Long, UserInfo> newCache = new HashMap<Long, UserInfo>();
            // Other networks keep their existing map objects; only the given network is swapped
            // for newCache.
            newAvoidedUserCache.putAll(oldAvoidedUserCache);
            newAvoidedUserCache.put(networkCode, newCache);
            for (UserInfo user : oldCache.values()) {
                if (user.isAvoided()) {
                    newCache.put(user.getNetworkId(networkCode), user);
                }
            }
            for (UserInfo user : users) {
                long userId = user.getNetworkId(networkCode);
                UserInfo cached = oldCache.get(userId);
                if (cached != null) {
                    // Changes the caller's object, so the returned list is the same list with
                    // updated flags.
                    user.setAvoided(cached.isAvoided());
                    newCache.put(userId, user);
                }
            }
            mAvoidedUserCache = newAvoidedUserCache;
        }
        return users;
    }

    /**
     * Gives the chosen network an empty map and reuses the other networks' maps as they are.
     */
    public void removeSocialNetwork(NetworkCode networkCodeToRemove) {
        Map<NetworkCode, Map<Long, UserInfo>> oldAvoidedUserCache = mAvoidedUserCache;
        Map<NetworkCode, Map<Long, UserInfo>> newAvoidedUserCache = new HashMap<NetworkCode, Map<Long, UserInfo>>();
        for (NetworkCode networkCode : NetworkCode.values()) {
            Map<Long, UserInfo> oldCache = oldAvoidedUserCache.get(networkCode);
            if (oldCache != null) {
                if (networkCode == networkCodeToRemove) {
                    Map<Long, UserInfo> newCache = new HashMap<Long, UserInfo>();
                    newAvoidedUserCache.put(networkCode, newCache);
                } else {
                    newAvoidedUserCache.put(networkCode, oldCache);
                }
            }
        }
        mAvoidedUserCache = newAvoidedUserCache;
    }

    /**
     * Removes the user's id from every network where the user has one, working on copies of those
     * maps; networks where the id is -99 keep their map object.
     */
    public void removeUser(UserInfo userToRemove) {
        Map<NetworkCode, Map<Long, UserInfo>> oldAvoidedUserCache = mAvoidedUserCache;
        Map<NetworkCode, Map<Long, UserInfo>> newAvoidedUserCache = new HashMap<NetworkCode, Map<Long, UserInfo>>();
        for (NetworkCode networkCode : NetworkCode.values()) {
            Map<Long, UserInfo> oldCache = oldAvoidedUserCache.get(networkCode);
            if (oldCache != null) {
                long userId = userToRemove.getNetworkId(networkCode);
                if (userId != -99L) {
                    Map<Long, UserInfo> newCache = new HashMap<Long, UserInfo>();
                    newCache.putAll(oldCache);
                    // Removing an id that is not cached leaves the copy equal to the original.
                    newCache.keySet().remove(userId);
                    newAvoidedUserCache.put(networkCode, newCache);
                } else {
                    newAvoidedUserCache.put(networkCode, oldCache);
                }
            }
        }
        mAvoidedUserCache = newAvoidedUserCache;
    }

}
