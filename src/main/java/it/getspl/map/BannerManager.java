/*
 * Controls the three banner views on the map screen: the warn-your-friends dialog, its social
 * variant and a general message dialog. The constructor finds them in the given root view. Every
 * show method except showWarnYourFriendsSocialDialog calls hideAll first, so the other banners
 * disappear before the new one appears. The message dialog is reused for the coast-is-clear notice
 * and the heat-map warning, each with its own title, title colour and text.
 */
package it.getspl.map;

import android.content.Context;
import android.view.View;

import it.getspl.R;
import it.getspl.model.dao.map.SplitMarker;
import it.getspl.views.dialog.map.MessageDialog;
import it.getspl.views.dialog.map.WarnYourFriendsDialog;
import it.getspl.views.dialog.map.WarnYourFriendsSocialDialog;

import java.util.List;

public class BannerManager {

    private WarnYourFriendsDialog mWarnYourFriendsDialog;
    private WarnYourFriendsSocialDialog mWarnYourFriendsSocialDialog;
    private MessageDialog mMessageDialog;

    /**
     * The three ids must exist in rootView's layout, since the fields are used later without null
     * checks. The context parameter is not stored.
     */
    public BannerManager(Context context, View rootView) {
        mWarnYourFriendsDialog = (WarnYourFriendsDialog) rootView.findViewById(R.id.warn_your_friends_dialog);
        mWarnYourFriendsSocialDialog = (WarnYourFriendsSocialDialog) rootView.findViewById(R.id.warn_your_friends_social_dialog);
        mMessageDialog = (MessageDialog) rootView.findViewById(R.id.message_dialog);
    }

    public void hideAll() {
        mWarnYourFriendsDialog.hide();
        mWarnYourFriendsSocialDialog.hide();
        mMessageDialog.hide();
    }

    public void showCoastIsClear() {
        hideAll();

        mMessageDialog.setTitle(R.string.coast_is_clear, R.color.white);
        mMessageDialog.setMassage(R.string.coast_is_clear_message);
        mMessageDialog.show();
    }

    public void hideCoastIsClear() {
        mMessageDialog.hide();
    }

    public void showWarnYourFriendsWithMoreAlerts(List<SplitMarker> splitMarkerList, String myName) {
        hideAll();

        // A null or empty list leaves every banner hidden, because hideAll has already run.
        if (splitMarkerList == null || splitMarkerList.size() == 0) {
            return;
        }

        mWarnYourFriendsDialog.setMyName(myName);
        mWarnYourFriendsDialog.setData(splitMarkerList);

        // Only the first marker decides the marker type and which user's name is shown, even when
        // the list holds several markers.
        int markerType = splitMarkerList.get(0).getMarkerType();
        // Reads the name through a chain of getters from the first marker's user data.
        String userName = splitMarkerList.get(0).getGetWhoWithData().getUserInfo().getUserInfo().getName();

        // 8 is the place marker type
        if (markerType == SplitMarker.PLACE_MARKER) {
            String placeName = splitMarkerList.get(0).getPlaceName();
            mWarnYourFriendsDialog.setPlaceInfoText(userName, placeName);
        } else {
            mWarnYourFriendsDialog.setInfoTxt(userName);
        }

        // Both warn variants hide the more-alerts section before showing the dialog.
        mWarnYourFriendsDialog.hideMoreAlerts();
        mWarnYourFriendsDialog.show();
    }

    public void hideWarnYourFriendsWithMoreAlerts() {
        mWarnYourFriendsDialog.hideMoreAlerts();
        mWarnYourFriendsDialog.hide();
    }

    public void showHeatMapBanner() {
        hideAll();

        mMessageDialog.setTitle(R.string.warning, R.color.red_button_enable);
        mMessageDialog.setMassage(R.string.heat_map_notiify);
        mMessageDialog.show();
    }

    /**
     * Requires a non-empty, non-null list. get(0) runs without the empty check made by
     * showWarnYourFriendsWithMoreAlerts, so an empty list throws IndexOutOfBoundsException.
     */
    public void showWarnYourFriendsWithUserCount(List<SplitMarker> splitMarkerList, String myName) {
        hideAll();

        mWarnYourFriendsDialog.setMyName(myName);
        mWarnYourFriendsDialog.setData(splitMarkerList);

        int markerType = splitMarkerList.get(0).getMarkerType();
        // The count shown is the list size. For example, three markers show 3, with the place or
        // non-place text chosen by the first marker's type.
        int usersCount = splitMarkerList.size();

        if (markerType == SplitMarker.PLACE_MARKER) {
            String placeName = splitMarkerList.get(0).getPlaceName();
            mWarnYourFriendsDialog.setPlaceInfoText(usersCount, placeName);
        } else {
            mWarnYourFriendsDialog.setInfoTxt(usersCount);
        }

        mWarnYourFriendsDialog.hideMoreAlerts();
        mWarnYourFriendsDialog.show();
    }

    public void hideWarnYourFriendsWithUserCount() {
        mWarnYourFriendsDialog.hide();
    }

    /**
     * Does not call hideAll, so this banner can appear on top of another one that is already
     * showing.
     */
    public void showWarnYourFriendsSocialDialog(int countOfPeople) {
        mWarnYourFriendsSocialDialog.setCountOfPeople(countOfPeople);
        mWarnYourFriendsSocialDialog.show();
    }

    public void hideWarnYourFriendsSocialDialog(int countOfPeople) {
        mWarnYourFriendsSocialDialog.hide();
    }
}
