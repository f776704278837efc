/*
 * Binds the server's user record: a version plus a social profile and user info, which start as
 * empty objects rather than null.
 */
package it.getspl.model.communication.remote.accounts;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class UserData {
    @JsonProperty("Version")
    public long version;

    @JsonProperty("SocialProfile")
    public SocialProfile socialProfile = new SocialProfile();

    @JsonProperty("UserInfo")
    public UserInfo userInfo = new UserInfo();
}
