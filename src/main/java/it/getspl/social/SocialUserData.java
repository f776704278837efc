package it.getspl.social;

/**
 * The signed-in user's own profile on one social network.
 */
public class SocialUserData {

    private final long mUserID;
    private final String mUserName;
    private final String mUserImage;

    public SocialUserData(long userID, String userName, String userImage) {
        mUserID = userID;
        mUserName = userName;
        mUserImage = userImage;
    }

    public long getUserID() {
        return mUserID;
    }

    public String getUserName() {
        return mUserName;
    }

    /**
     * URL of the user's picture.
     */
    public String getUserImage() {
        return mUserImage;
    }
}
