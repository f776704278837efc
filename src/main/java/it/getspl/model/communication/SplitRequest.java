/*
 * Base for every network call: subclasses implement loadDataFromNetwork using one RestTemplate
 * shared by all requests. They may pass response headers to readHeaders, which compares
 * server-sent versions with those in ProfileSettings. It stores any that changed, then reloads
 * system settings, the profile, avoid lists and feeds as needed and sends app broadcasts.
 */
package it.getspl.model.communication;

import android.content.Intent;
import android.util.Log;

import it.getspl.main.SplitApplication;
import it.getspl.model.DataListener;
import it.getspl.model.Receiver;
import it.getspl.model.communication.remote.accounts.GetMyProfileResponse;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.utils.SyncUtils;
import it.getspl.settings.preferences.ProfileSettings;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.social.SocialManager;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public abstract class SplitRequest<T> {

    ///////////////////////////////////////////////////////////////////
    // Members
    ///////////////////////////////////////////////////////////////////

    private static RestTemplate mRestTemplate;
    /**
     * Cleared by readHeaders when the notification badge count grows; while true it keeps
     * readHeaders from sending the notification broadcast.
     */
    public static boolean sLock = false;


    ///////////////////////////////////////////////////////////////////
    // Static initialization
    ///////////////////////////////////////////////////////////////////

    static {

        // Built once when the class loads and shared by every request, whatever the subclass.
        mRestTemplate = new RestTemplate();

        Charset utf8 = MappingJackson2HttpMessageConverter.DEFAULT_CHARSET;
        MediaType[] supportedMediaTypes = {new MediaType("application", "json", utf8), new MediaType("text", "json", utf8)};
        MappingJackson2HttpMessageConverter jsonConverter = new MappingJackson2HttpMessageConverter();
        FormHttpMessageConverter formHttpMessageConverter = new FormHttpMessageConverter();
        StringHttpMessageConverter stringHttpMessageConverter = new StringHttpMessageConverter();

        // The JSON converter accepts both application/json and text/json, each with Jackson's
        // default charset.
        jsonConverter.setSupportedMediaTypes(Arrays.asList(supportedMediaTypes));
        List<HttpMessageConverter<?>> listHttpMessageConverters = mRestTemplate.getMessageConverters();

        // The three converters go after RestTemplate's built-in ones, which therefore are tried
        // first for any type they also handle.
        listHttpMessageConverters.add(formHttpMessageConverter);
        listHttpMessageConverters.add(jsonConverter);
        listHttpMessageConverters.add(stringHttpMessageConverter);

        mRestTemplate.setMessageConverters(listHttpMessageConverters);
    }

    protected RestTemplate getRestTemplate() {

        return mRestTemplate;
    }


    ///////////////////////////////////////////////////////////////////
    // Functions
    ///////////////////////////////////////////////////////////////////

    public abstract T loadDataFromNetwork() throws Exception;

    /**
     * Override to return true when the request itself refreshes the avoid list; readHeaders then
     * skips the feed reload that follows an avoid list reload.
     */
    protected boolean isAvoidListUpdateRequest() {
        return false;
    }

    protected void readHeaders(HttpHeaders headers) {

        boolean reloadProfile = false;
        boolean reloadAvoidLists = false;

        // For every header only the first value is read. Long.decode and Integer.decode also
        // accept hex ("0x10" is 16) and treat a leading 0 as octal. A value that cannot be decoded
        // throws NumberFormatException out of readHeaders.
        List<String> l = headers.get("Timestamp");

        if (null != l) {

            Log.e("Timestamp", l.toString());

            // Accepts the new token only if its timestamp is not older than the stored one
            if (Long.decode(l.get(0)) >= ProfileSettings.getTimeStamp()) {

                // A timestamp equal to the stored one is accepted: with 100 stored, a header of
                // 100 passes but 99 is ignored. The timestamp is stored only when an Authorization
                // header comes with it.
                List<String> auth = headers.get("Authorization");

                // Loads new data only if there's a new token
                if (null != auth) {

                    ProfileSettings.setTimeStamp(Long.decode(l.get(0)));
                    reloadProfile = true;
                    reloadAvoidLists = true;

                    SplitSettings.setSplitAccessToken(auth.get(0));
                }
            }
        }

        List<String> user_prof_ver = headers.get("UserProfileVersion");

        if (null != user_prof_ver) {

            long newVersion = Long.decode(user_prof_ver.get(0));

            // Any change triggers the reloads, whether the new version is higher or lower than the
            // stored one.
            if (newVersion != ProfileSettings.getUserProfileVersion()) {

                ProfileSettings.setUserProfileVersion(newVersion);
                reloadProfile = true;
                reloadAvoidLists = true;
            }

            Log.e("UserProfileVersion", user_prof_ver.toString());
        }

        List<String> user_av = headers.get("UserAvoidListVersion");

        if (null != user_av) {

            if (Long.decode(user_av.get(0)) != ProfileSettings.getUserAvoidListVersion()) {

                ProfileSettings.setUserAvoidListVersion(Long.decode(user_av.get(0)));
                reloadAvoidLists = true;

                Log.e("UserAvoidListVersion", user_av.toString());
            }
        }

        List<String> syst = headers.get("SystemSettingsVersion");

        if (null != syst) {

            // Only a changed system settings version triggers the refetch, which goes through the
            // account manager before readHeaders continues.
            if (Long.decode(syst.get(0)) != ProfileSettings.getSystemSettingsVersion()) {

                ProfileSettings.setSystemSettingsVersion(Long.decode(syst.get(0)));

                SyncUtils.waitForRequest(new Receiver<Boolean>() {

                    @Override
                    public void requestData(DataListener<Boolean> listener) {

                        SplitApplication.getModelHolder().getAccountManager().getSystemSettings(listener);
                    }
                });

                Log.e("SystemSettingsVersion", syst.toString());
            }
        }

        List<String> notify = headers.get("NotificationBadge");

        if (null != notify) {

            // Compares against the stored count before it is updated: with 3 stored and a header
            // of 5, sLock is cleared. A stored 200 never clears it, so once capped a higher count
            // sends no new broadcast while sLock stays true.
            if(ProfileSettings.getNotificationBadge()<Integer.decode(notify.get(0))
                    && ProfileSettings.getNotificationBadge()!=200)
            {
                sLock = false;
            }

            // Caps the stored count at 200: a header of 250 stores 200.
            if (Integer.decode(notify.get(0)) > 200) {
                ProfileSettings.setNotificationBadge(200);
            } else {
                ProfileSettings.setNotificationBadge(Integer.decode(notify.get(0)));
            }

            // Reads the count just stored, so a header of 0 sends no broadcast.
            if (ProfileSettings.getNotificationBadge()>0 && !sLock )
                ProfileSettings.getContext().sendBroadcast(new Intent("it.getspl.map.broadcast_notification_action"));



            Log.e("NotificationBadge", notify.toString());
        }

        if (reloadProfile) {

            // The profile is fetched before the Instagram check below.
            SyncUtils.waitForRequest(new Receiver<GetMyProfileResponse>() {

                @Override
                public void requestData(DataListener<GetMyProfileResponse> listener) {

                    SplitApplication.getModelHolder().getAccountManager().getMyProfile(listener);
                }
            });

            // True only when Instagram reports a login, the settings agree, and a nonzero
            // Instagram id is stored.
            boolean loginNetworkCount=false;
            if (SocialManager.getInstance().getInstagram().hasLogged() && SplitSettings.isLoggedInstagram())
            {
                if (SplitSettings.getMyInstagramId() != 0)
                    loginNetworkCount=true;
            }

            if(!loginNetworkCount) {
                // Without a usable Instagram login the app is told to log out, and the avoid list
                // reload is cancelled even if a version change asked for it.
                reloadAvoidLists = false;

                Intent intent = new Intent("it.getspl.map.broadcast_logout");
                ProfileSettings.getContext().sendBroadcast(intent);
            }
            else
            {
                Intent intent = new Intent("it.getspl.map.broadcast_refresh_networks");
                ProfileSettings.getContext().sendBroadcast(intent);
            }
        }

        if (reloadAvoidLists) {

            SyncUtils.waitForRequest(new Receiver<List<UserInfo>>() {

                @Override
                public void requestData(DataListener<List<UserInfo>> listener) {

                    SplitApplication.getModelHolder().getUserListManager().getAvoidedUsers(true, listener);
                }
            });

            // Feeds are reloaded only after the avoided users have been requested.
            if (!isAvoidListUpdateRequest()) {

                SyncUtils.waitForRequest(new Receiver<Boolean>() {

                    @Override
                    public void requestData(DataListener<Boolean> listener) {

                        SplitApplication.getModelHolder().getFeedsManager().reloadAllFeedsFromServer(listener);
                    }
                });
            }
        }
    }
}
