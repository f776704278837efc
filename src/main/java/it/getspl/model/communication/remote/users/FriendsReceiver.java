/*
 * Adapts the generic Receiver contract to friend lists: requestData passes the listener unchanged
 * to receiveFriends, which each concrete subclass implements to deliver a List<UserInfo>.
 */
package it.getspl.model.communication.remote.users;

import it.getspl.model.DataListener;
import it.getspl.model.Receiver;
import it.getspl.model.dao.UserInfo;

import java.util.List;

public abstract class FriendsReceiver implements Receiver<List<UserInfo>> {

    @Override
    public void requestData(final DataListener<List<UserInfo>> listener) {
        receiveFriends(listener);
    }

    public abstract void receiveFriends(final DataListener<List<UserInfo>> listener);

}
