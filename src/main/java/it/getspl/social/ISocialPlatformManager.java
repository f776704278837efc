/*
 * Contract for one social platform: login from an activity, logout, user data, login state and
 * session.
 */
package it.getspl.social;

import android.app.Activity;

public interface ISocialPlatformManager {
    void login(Activity activity, SocialLoginListener listener);
    boolean logout();
    SocialUserData getUserData();
    boolean hasLogged();
    SocialPlatformSession getSession();
}
