/*
 * Runs the settings screen, built on SlidingMenuFragment. It loads the user's profile from the
 * server and shows its pause flag in the "be invisible" checkbox, which the user can toggle. It
 * also switches push notifications on or off, opens the feedback, sharing, legal and website
 * pages, opens the store page for rating, and logs out. onCreateView builds every view through
 * initView, then onViewCreated fetches the profile. Each server call shows the one shared
 * ProgressDialog and dismisses it in its callback. Push toggling runs GCM work on an AsyncTask and
 * then informs the backend, with SplitSettings.isNotificationEnable deciding whether a checkbox
 * change acts at all. Log-out passes a confirmation dialog, then clears caches, preferences,
 * geofences and notifications before restarting MainActivity as a new task.
 */
package it.getspl.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.kl.kitlocate.interfaces.KLLocation;
import com.kl.kitlocate.utilities.interfaces.IKLSuccessFailResponse;

import it.getspl.MainActivity;
import it.getspl.R;
import it.getspl.feed.notification.GcmIntentService;
import it.getspl.main.HomeActivity;
import it.getspl.main.SlidingMenuFragment;
import it.getspl.main.SplitApplication;
import it.getspl.map.MapData;
import it.getspl.model.DataListener;
import it.getspl.model.communication.remote.accounts.GetMyProfileReceiver;
import it.getspl.model.communication.remote.accounts.GetMyProfileResponse;
import it.getspl.model.communication.remote.accounts.LogOutResponse;
import it.getspl.model.communication.remote.accounts.LogOutTransmitter;
import it.getspl.model.communication.remote.feeds.SetPushNotificationTokenData;
import it.getspl.model.communication.remote.feeds.SetPushNotificationTokenReceiver;
import it.getspl.model.communication.remote.feeds.SetPushNotificationTokenResponse;
import it.getspl.model.communication.remote.settings.RemovePushNotificationTokenData;
import it.getspl.model.communication.remote.settings.RemovePushNotificationTokenReceiver;
import it.getspl.model.communication.remote.settings.RemovePushNotificationTokenResponse;
import it.getspl.model.communication.remote.settings.UpdateOnPauseReceiver;
import it.getspl.model.communication.remote.settings.UpdateOnPauseResponse;
import it.getspl.model.dao.NetworkCode;
import it.getspl.settings.preferences.ProfileSettings;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.social.SocialManager;
import it.getspl.userinfo.DeviceManager;
import it.getspl.utils.FragmentManagerUtils;
import it.getspl.views.dialog.error.ErrorRequestDialog;

import java.io.IOException;

/**
 * The fragment is the listener for all its clickable views and both checkboxes, so onClick and
 * onCheckedChanged each dispatch on the view id.
 */
public class SettingsFragment extends SlidingMenuFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Inflated in onCreateView; initView finds every screen child through it, so it must be set
     * before initView runs.
     */
    private View mRoot;

    /**
     * mCancelBtn and mOkBtn live in the log-out dialog's own view, not in mRoot, and are assigned
     * in createLogOutDialog.
     */
    private Button mCancelBtn;
    private Button mOkBtn;
    private Button mLogOutBtn;

    /**
     * Built non-cancelable, so only its yes and no buttons close it.
     */
    private Dialog mLogOutDialog;

    private RelativeLayout mSendFeedbackBtn;
    private RelativeLayout mInviteFriends;
    private RelativeLayout mPrivacyPolicy;
    private RelativeLayout mTermsConditions;
    private RelativeLayout mVisitUsWebsite;
    private RelativeLayout mInviteSendBanner;

    /**
     * Mirrors ProfileSettings.isOnPause; a user toggle sends the new value to the server.
     */
    private CheckBox beInvisibleCheckBox;

    /**
     * Checked when a notification token is stored.
     */
    private CheckBox mPushNotificationCheckBox;

    private TextView mVersionName;

    /**
     * A single dialog shared by every request in this class; each show and dismiss first checks
     * that the host activity exists and is not finishing.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Created lazily, from the background thread of whichever AsyncTask needs it first, then
     * reused.
     */
    private GoogleCloudMessaging mGoogleCloudMessaging;

    /**
     * onResume shows the banner only when this equals 1; nothing in this class changes it.
     */
    public static int sShowInviteSendBanner = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRoot =
                inflater.inflate(R.layout.setting_layout, container, false);
        // initView runs before returning because it creates mProgressDialog, which getMyProfile in
        // onViewCreated shows next.
        initView();
          return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes FLAG_NOT_TOUCHABLE from the host window so this screen accepts touches.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Called once the view exists, since the profile callback writes into beInvisibleCheckBox.
        getMyProfile();
    }

    /**
     * Creates the progress and log-out dialogs, looks up the screen's views, wires their listeners
     * and fills in the initial checkbox states and the version text.
     */
    private void initView() {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getResources().getString(R.string.loading));
        // Must run here, since it assigns mOkBtn and mCancelBtn.
        createLogOutDialog();

        mInviteSendBanner = (RelativeLayout)mRoot.findViewById(R.id.invite_send_banner);
        // Kept hidden until onResume decides whether to show it.
        mInviteSendBanner.setVisibility(View.GONE);

        mSendFeedbackBtn = (RelativeLayout) mRoot.findViewById(R.id.send_feedback);
        mInviteFriends = (RelativeLayout) mRoot.findViewById(R.id.invite_friends);
        mPrivacyPolicy = (RelativeLayout) mRoot.findViewById(R.id.privacy_policy);
        mTermsConditions = (RelativeLayout) mRoot.findViewById(R.id.terms_conditions);
        mVisitUsWebsite = (RelativeLayout) mRoot.findViewById(R.id.visit_us_website);
        beInvisibleCheckBox = (CheckBox) mRoot.findViewById(R.id.be_invisible_checkbox);
        mPushNotificationCheckBox = (CheckBox) mRoot.findViewById(R.id.push_notification_checkBox);
        mLogOutBtn = (Button) mRoot.findViewById(R.id.log_out_btn);
        mVersionName = (TextView)mRoot.findViewById(R.id.version_app);

        mSendFeedbackBtn.setOnClickListener(this);
        mInviteFriends.setOnClickListener(this);
        mPrivacyPolicy.setOnClickListener(this);
        mTermsConditions.setOnClickListener(this);
        mVisitUsWebsite.setOnClickListener(this);
        mLogOutBtn.setOnClickListener(this);

        // The cached value is set before the listener is attached, so this initial state does not
        // send a request to the server.
        beInvisibleCheckBox.setChecked(ProfileSettings.isOnPause());

        beInvisibleCheckBox.setOnCheckedChangeListener(this);
        mPushNotificationCheckBox.setOnCheckedChangeListener(this);

        // The listener is already attached here, so a change of state goes through
        // onCheckedChanged to pushNotification, which acts only when the requested state differs
        // from SplitSettings.isNotificationEnable.
        if (SplitSettings.getNotificationToken().equals(""))
            mPushNotificationCheckBox.setChecked(false);
        else
            mPushNotificationCheckBox.setChecked(true);

        try {
            String server = "";
            // mark builds that talk to the development backend
            if ("https://api.app.example/".contains("devapi"))
                server = "dev server";

            // Shows the package versionName plus the server label. If the package lookup throws
            // NameNotFoundException, the text becomes "Version: unknown" instead.
            mVersionName.setText("Version: " + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName + " " + server);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            mVersionName.setText("Version: unknown");
        }

    }

    /**
     * Fetches the user's profile, copies the pause flag, profile version, feature flags, user id
     * and social network ids into ProfileSettings and SplitSettings, then re-syncs the invisible
     * checkbox.
     */
    private void getMyProfile() {
        if(getActivity() != null && !getActivity().isFinishing()) {
            if(mProgressDialog != null) {
                mProgressDialog.show();
            }
        }
        // The request takes no payload, so null is passed as its data.
        GetMyProfileReceiver getMyProfileReceiver = new GetMyProfileReceiver();
        getMyProfileReceiver.sendData(null, new DataListener<GetMyProfileResponse>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onError(Throwable e) {
                if(getActivity() != null && !getActivity().isFinishing()) {
                    if(mProgressDialog != null) {
                        if(mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                }
                // ErrorRequestDialog decides from the error itself, through isNeedShow, whether it
                // should appear at all.
                ErrorRequestDialog errorRequestDialog = new ErrorRequestDialog(getActivity());
                errorRequestDialog.setData(e, null);
                if (errorRequestDialog.isNeedShow())
                    errorRequestDialog.show();
            }

            @Override
            public void onReceive(GetMyProfileResponse getMyProfileResponse) {
                // The server's pause flag is stored first, because the checkbox update further
                // down reads it back from ProfileSettings.
                ProfileSettings.setOnPause(getMyProfileResponse.getUserInfo().isOnPause());
                ProfileSettings.setUserProfileVersion(getMyProfileResponse.getVersion());
                SplitSettings.setIsWhoTherePosted(getMyProfileResponse.getUserInfo().isWhoThereEnabled());
                SplitSettings.setIsWhoWithPosted(getMyProfileResponse.getUserInfo().isWhoWithEnabled());
                SplitSettings.setSplitUserId(getMyProfileResponse.getUserInfo().getUserId());
                SplitSettings.setMyFoursquareId(getMyProfileResponse.getSocialProfile().foursquareID);
                SplitSettings.setMyInstagramId(getMyProfileResponse.getSocialProfile().instagramID);
                SplitSettings.setMyTwitterId(getMyProfileResponse.getSocialProfile().twitterID);
                // If the server value differs from the cached one, this change reaches
                // onCheckedChanged, which sends the same value back through UpdateOnPauseReceiver.
                beInvisibleCheckBox.setChecked(ProfileSettings.isOnPause());

                if(getActivity() != null && !getActivity().isFinishing()) {
                    if(mProgressDialog != null) {
                        if(mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // The log-out dialog's yes button runs the real log-out. It is disabled first so
            // repeated taps cannot start a second request while one is running.
            case R.id.yes_btn: {
                mOkBtn.setEnabled(false);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    if(mProgressDialog != null) {
                        mProgressDialog.show();
                    }
                }
                LogOutTransmitter logOutTransmitter = new LogOutTransmitter(getActivity());
                logOutTransmitter.sendData(null, new DataListener<LogOutResponse>() {

                    @Override
                    public void onStart() {
                    }

                    // On failure the user stays logged in: the yes button is re-enabled, both
                    // dialogs close and the error dialog may appear.
                    @Override
                    public void onError(Throwable e) {
                        Log.e("LogOut", "Log out failed");
                        mOkBtn.setEnabled(true);
                        mLogOutDialog.dismiss();

                        if(getActivity() != null && !getActivity().isFinishing()) {
                            if(mProgressDialog != null) {
                                if(mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                        }
                        ErrorRequestDialog errorRequestDialog = new ErrorRequestDialog(getActivity());
                        errorRequestDialog.setData(e, null);
                        if (errorRequestDialog.isNeedShow())
                            errorRequestDialog.show();
                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    public void onReceive(LogOutResponse logOutResponse) {
                        Log.d("LogOut", "Log out success");
                        // Empties the three per-network user caches, then the other cache managers
                        // and the model holder. Any exception is swallowed, so the rest of the
                        // log-out still runs.
                        try {
                            SplitApplication.getModelHolder().getCacheHolder().getUserManager().clearUsers(NetworkCode.FOURSQUARE);
                            SplitApplication.getModelHolder().getCacheHolder().getUserManager().clearUsers(NetworkCode.TWITTER);
                            SplitApplication.getModelHolder().getCacheHolder().getUserManager().clearUsers(NetworkCode.INSTAGRAM);
                            SplitApplication.getModelHolder().getCacheHolder().getDZManager().clear();
                            SplitApplication.getModelHolder().getCacheHolder().getFeedManager().clear();
                            SplitApplication.getModelHolder().getCacheHolder().getUserManager().clear();
                            SplitApplication.getModelHolder().getMapDataManager().clear();
                            SplitApplication.getModelHolder().clear();
                        } catch (Exception e) {

                        }
                        // Resets the user id, the social logins and their flags, and sets the
                        // notification flag back to true.
                        clearPreference();
                        // Removes every geofence; both result callbacks are empty, so success or
                        // failure changes nothing here.
                        KLLocation.deleteAllGeofences(getActivity(), new IKLSuccessFailResponse() {
                            @Override
                            public void success(int i) {

                            }

                            @Override
                            public void fail(int i) {

                            }
                        });
                        KLLocation.unregisterGeofencing(getActivity());
                        // Cancels both app notifications so none stay in the shade after log-out.
                        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(GcmIntentService.NOTIFICATION_ID);
                        notificationManager.cancel(GcmIntentService.HEAT_MAP_NOTIFICATION_ID);

                        // clearPreference has just set the notification flag to true, so this call
                        // always takes the unregister branch. That branch runs GCM unregister and
                        // removes the token on the backend asynchronously, after this activity has
                        // finished.
                        pushNotification(false);
                        SplitSettings.setLoginFlag(false);
                        mOkBtn.setEnabled(true);
                        // The log-out button stays disabled, so the screen cannot start a second
                        // log-out before it goes away.
                        mLogOutBtn.setEnabled(false);
                        mLogOutDialog.dismiss();

                        if(getActivity() != null && !getActivity().isFinishing()) {
                            if(mProgressDialog != null) {
                                if(mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                        }

                        // MainActivity receives the log-out extra. NEW_TASK together with
                        // CLEAR_TASK drops the current back stack, so Back cannot return to
                        // logged-in screens.
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("it.getspl.LOG_OUT_FLAG", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // User info is deleted before the new activity starts, so it starts
                        // without it.
                        SplitApplication.deleteUserInfo();

                        startActivity(intent);
                        getActivity().finish();
                    }
                });
            }
            ;
            break;

            // Declining only closes the dialog; no state changes.
            case R.id.no_btn: {
                mLogOutDialog.dismiss();
            }
            ;
            break;

            // The mailto data URI limits the chooser to mail apps. The body carries the user id so
            // the feedback can be matched to an account.
            case R.id.send_feedback: {
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO).
                        setType("text/plain").
                        setType("message/rfc822").
                        putExtra(android.content.Intent.EXTRA_SUBJECT, "Split Feedback").
                        putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"}).
                        putExtra(android.content.Intent.EXTRA_TEXT, "RegistrationID: " + SplitSettings.getSplitUserId());

                intent.setData(Uri.parse("mailto:feedback@app.example"));

                startActivity(Intent.createChooser(intent, "Send feedback..."));
            }
            ;
            break;

            // Shares the invite text through any app that accepts plain text.
            case R.id.invite_friends: {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_split));
                getActivity()
                        .startActivity(Intent.createChooser(sharingIntent, getString(R.string.invite_your_friends)));
            }
            ;
            break;

            // Each web page opens in WebViewFragment, which receives its address through the "url"
            // key of the bundle.
            case R.id.privacy_policy: {
                bundle.putString("url", "http://site.example/privacy-policy/");
                FragmentManagerUtils.showFragment(WebViewFragment.class, getActivity().getSupportFragmentManager(), bundle, true);
            }
            ;
            break;

            case R.id.terms_conditions: {
                bundle.putString("url", "http://site.example/terms-of-use/");
                FragmentManagerUtils.showFragment(WebViewFragment.class, getActivity().getSupportFragmentManager(), bundle, true);
            }
            ;
            break;

            case R.id.visit_us_website: {
                bundle.putString("url", "http://site.example/");
                FragmentManagerUtils.showFragment(WebViewFragment.class, getActivity().getSupportFragmentManager(), bundle, true);
            }
            ;
            break;

            // Only opens the confirmation; the log-out itself waits for the yes_btn case.
            case R.id.log_out_btn: {
                mLogOutDialog.show();
            }
            break;

            // This button lives in the custom action bar view that setActionBar inflates, not in
            // mRoot.
            case R.id.rate_btn: {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=it.getspl"));
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Static, so it runs without a fragment instance. It resets the user id, logs out of
     * Instagram, Twitter and Foursquare and zeroes each stored id, clears the logged-in flags and
     * sets the current screen to LOGIN. It also re-arms the reconnect popup and releases MapData.
     */
    public static void clearPreference() {
        SplitSettings.setSplitUserId(0);

        SocialManager.getInstance().getInstagram().logout();
        SplitSettings.setMyInstagramId(0);

        SocialManager.getInstance().getTwitter().logout();
        SplitSettings.setMyTwitterId(0);

        SocialManager.getInstance().getFoursquare().logout();
        SplitSettings.setMyFoursquareId(0);

        SplitSettings.setIsLoggedFoursquare(false);
        SplitSettings.setIsLoggedTwitter(false);
        SplitSettings.setIsLoggedInstagram(false);

        SplitSettings.setCurrentScreen(SplitSettings.CurrentScreen.LOGIN);
        SplitSettings.setIsFirstReconnectSocialNetworksPopup(true);
        // Setting this to true is what lets a following pushNotification(false) take the
        // unregister branch.
        SplitSettings.setIsNotificationEnable(true);
        MapData.release();
    }

    /**
     * Turning off acts only while the flag is enabled, and turning on only while it is disabled;
     * any other call does nothing. For example, unregisterError sets the flag to true and then
     * checks the box. The resulting call, pushNotification(true), finds isChecked && !true false
     * and stops, so no new registration starts.
     */
    private void pushNotification(boolean isChecked) {
        if (!isChecked && SplitSettings.isNotificationEnable()) {
            // The host activity is captured now because the later steps may run after log-out has
            // finished the activity, when getActivity can return null.
            final FragmentActivity hostActivity = getActivity();
            AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        if(mProgressDialog != null) {
                            mProgressDialog.show();
                        }
                    }
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    if (mGoogleCloudMessaging == null) {
                        mGoogleCloudMessaging = GoogleCloudMessaging.getInstance(hostActivity
                                .getApplicationContext());
                    }
                    try {
                        // unregister blocks on the network, which is why it runs in
                        // doInBackground. An IOException makes the result false.
                        mGoogleCloudMessaging.unregister();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean isUnregister) {
                    super.onPostExecute(isUnregister);
                    // A false result means GCM did not unregister, so the checkbox and flag are
                    // put back on.
                    if (!isUnregister) {
                        unregisterError();
                    } else {
                        // The backend removes the token for this device, identified by
                        // DeviceManager's id.
                        RemovePushNotificationTokenData pushNotificationTokenData = new RemovePushNotificationTokenData(new DeviceManager(hostActivity).getId());
                        RemovePushNotificationTokenReceiver pushNotificationTokenReceiver = new RemovePushNotificationTokenReceiver();
                        pushNotificationTokenReceiver.sendData(pushNotificationTokenData, new DataListener<RemovePushNotificationTokenResponse>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onReceive(RemovePushNotificationTokenResponse pushNotificationTokenResponse) {
                                // Read again here, since the fragment may have been detached while
                                // the request ran.
                                Activity activity = getActivity();
                                if(activity != null && !activity.isFinishing()) {
                                    if(mProgressDialog != null) {
                                        if(mProgressDialog.isShowing()) {
                                            mProgressDialog.dismiss();
                                        }
                                    }
                                }
                                // Clears the stored version and token and turns the flag off. With
                                // an empty token, a later initView shows the checkbox unchecked.
                                SplitSettings.setVersionApp(0);
                                SplitSettings.setNotificationToken("");
                                SplitSettings.setIsNotificationEnable(false);
                                // Notifications are cancelled only while the fragment is attached.
                                // The geofence calls below use hostActivity, so they run either
                                // way.
                                if(activity != null) {
                                    NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                                    notificationManager.cancel(GcmIntentService.NOTIFICATION_ID);
                                    notificationManager.cancel(GcmIntentService.HEAT_MAP_NOTIFICATION_ID);
                                }

                                KLLocation.deleteAllGeofences(hostActivity, new IKLSuccessFailResponse() {
                                    @Override
                                    public void success(int i) {

                                    }

                                    @Override
                                    public void fail(int i) {

                                    }
                                });
                                KLLocation.unregisterGeofencing(hostActivity);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A backend failure restores the checkbox the same way a GCM
                                // failure does.
                                unregisterError();
                            }
                        });
                    }
                }
            };
            asyncTask.execute();
        } else {
            if (isChecked && !SplitSettings.isNotificationEnable())
                registerInBackground();
        }
    }

    /**
     * Dismisses the progress dialog and puts notifications back to on, both in settings and in the
     * checkbox.
     */
    private void unregisterError() {
        if(getActivity() != null && !getActivity().isFinishing()) {
            if(mProgressDialog != null) {
                if(mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }
        // The enable flag is set back first, as a log-out's answer may have cleared it meanwhile.
        // So the onCheckedChanged fired by this setChecked reaches pushNotification(true) and does
        // nothing, instead of registering again.
        SplitSettings.setIsNotificationEnable(true);
        mPushNotificationCheckBox.setChecked(true);
    }


    /**
     * Registers with GCM on a background thread, storing the returned token and the app version.
     * On success it sends the token to the backend; otherwise it turns the switch off.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(getActivity() != null && !getActivity().isFinishing()) {
                    if(mProgressDialog != null) {
                        // The progress dialog is shown only if it is not already visible.
                        if(!mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        }
                    }
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                String msg = null;
                try {
                    // Registration happens only while attached; if the fragment has gone, msg
                    // stays null and onPostExecute treats that as a failure.
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        if (mGoogleCloudMessaging == null) {
                            mGoogleCloudMessaging = GoogleCloudMessaging.getInstance(getActivity()
                                    .getApplicationContext());
                        }
                        // The returned registration id becomes the stored notification token that
                        // sendRegistrationIdToBackend later reads.
                        msg = mGoogleCloudMessaging.register("YOUR_GCM_SENDER_ID");
                        SplitSettings.setNotificationToken(msg);
                        SplitSettings.setVersionApp(HomeActivity.getAppVersion(getActivity()
                                .getApplicationContext()));
                    }
                } catch (IOException ex) {
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                if(msg != null) {
                    sendRegistrationIdToBackend();
                } else {
                    // This unchecks the box while the flag is still false, so the resulting
                    // pushNotification(false) does nothing.
                    mPushNotificationCheckBox.setChecked(false);
                    SplitSettings.setIsNotificationEnable(false);
                }
            }
        }.execute();
    }

    /**
     * Sends this device's id and the token stored by registerInBackground to the backend. Only a
     * successful reply turns the notification flag on.
     */
    private void sendRegistrationIdToBackend() {
        SetPushNotificationTokenData pushNotificationTokenData = new SetPushNotificationTokenData();
        pushNotificationTokenData.mDeviceId = new DeviceManager(SplitApplication.getContext()).getId();
        pushNotificationTokenData.mToken = SplitSettings.getNotificationToken();
        SetPushNotificationTokenReceiver pushNotificationTokenReceiver = new SetPushNotificationTokenReceiver();
        pushNotificationTokenReceiver.sendData(pushNotificationTokenData, new DataListener<SetPushNotificationTokenResponse>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onError(Throwable e) {
                if(getActivity() != null && !getActivity().isFinishing()) {
                    if(mProgressDialog != null) {
                        if(mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                }
                // The box is unchecked while the flag is still false, so the resulting
                // onCheckedChanged call does nothing, and the flag then stays false.
                mPushNotificationCheckBox.setChecked(false);
                SplitSettings.setIsNotificationEnable(false);

                ErrorRequestDialog errorRequestDialog = new ErrorRequestDialog(getActivity());
                errorRequestDialog.setData(e, null);
                if (errorRequestDialog.isNeedShow())
                    errorRequestDialog.show();
            }

            @Override
            public void onReceive(SetPushNotificationTokenResponse pushNotificationTokenResponse) {
                if(getActivity() != null && !getActivity().isFinishing()) {
                    if(mProgressDialog != null) {
                        if(mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                }
                mPushNotificationCheckBox.setChecked(true);
                // With the flag true, a later uncheck takes the unregister branch of
                // pushNotification.
                SplitSettings.setIsNotificationEnable(true);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.be_invisible_checkbox:
                if(getActivity() != null && !getActivity().isFinishing()) {
                    if(mProgressDialog != null) {
                        mProgressDialog.show();
                    }
                }
                // The new value goes to the server; ProfileSettings changes only once the server
                // accepts it.
                UpdateOnPauseReceiver updateOnPause = new UpdateOnPauseReceiver();
                updateOnPause.sendData(isChecked, new DataListener<UpdateOnPauseResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(getActivity() != null && !getActivity().isFinishing()) {
                            if(mProgressDialog != null) {
                                if(mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                        }
                        // The box is restored without this listener, so no request goes out for it.
                        buttonView.setOnCheckedChangeListener(null);
                        // Restores the value the box had before the user's tap.
                        buttonView.setChecked(!isChecked);
                        buttonView.setOnCheckedChangeListener(SettingsFragment.this);
                        ErrorRequestDialog errorRequestDialog = new ErrorRequestDialog(getActivity());
                        errorRequestDialog.setData(e, null);
                        if (errorRequestDialog.isNeedShow())
                            errorRequestDialog.show();
                    }

                    @Override
                    public void onReceive(UpdateOnPauseResponse updateOnPauseResponse) {
                        // The local cache follows the server only after a successful reply.
                        ProfileSettings.setOnPause(isChecked);
                        if(getActivity() != null && !getActivity().isFinishing()) {
                            if(mProgressDialog != null) {
                                if(mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                        }
                        Log.e("PS.isOnPause()", ProfileSettings.isOnPause() + "");
                    }
                });
                break;

            case R.id.push_notification_checkBox:
                pushNotification(isChecked);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // The home (back arrow) item finishes the whole host activity instead of popping a
            // fragment.
            case android.R.id.home:
                getActivity().finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void setActionBar() {
        // The host must be an ActionBarActivity, or this cast throws. The bar is shown if hidden,
        // given the back arrow icon and a custom view whose rate button routes to onClick.
        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        if (!actionBar.isShowing()) {
            actionBar.show();
        }
        actionBar.setIcon(R.drawable.action_back_arrow);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.settings_action_bar,
                null, false);
        TextView rateBtn  = (TextView)v.findViewById(R.id.rate_btn);
        rateBtn.setOnClickListener(this);
        actionBar.setCustomView(v);
    }

    /**
     * Shows the banner, then hides it after 2000 ms; the 1000 ms ticks do nothing.
     */
    private void showInviteSendBanner() {
        mInviteSendBanner.setVisibility(View.VISIBLE);
        new CountDownTimer(2000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                mInviteSendBanner.setVisibility(View.GONE);
            }
        }.start();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (sShowInviteSendBanner == 1) {
            showInviteSendBanner();
        }
    }

    /**
     * Reuses the delete-place dialog layout and sets the log-out title if the layout has a title
     * view. The yes and no buttons route to onClick, and the dialog is non-cancelable, so Back
     * does not dismiss it.
     */
    private void createLogOutDialog(){
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.delete_place_dialog, null);
        if (dialogView.findViewById(R.id.title_txt) != null) {
            ((TextView) dialogView.findViewById(R.id.title_txt)).setText(R.string.are_you_sure_logout);
        }
        mOkBtn = (Button)dialogView.findViewById(R.id.yes_btn);
        mCancelBtn = (Button)dialogView.findViewById(R.id.no_btn);
        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        mOkBtn.setText(R.string.yes);
        mCancelBtn.setText(R.string.no);

        mLogOutDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setView(dialogView).create();
    }

}
