/*
 * A full-screen dialog asks the user to confirm a "who with" share. Pressing continue sends a
 * request through WhoWithReceiver while a progress dialog is shown. On success it records the post
 * in SplitSettings, passes the parcelled data and position to the registered listener, and closes;
 * the back button only closes. The share method posts a tweet through a TwitterManager and ends
 * the same way on success, or shows a toast on failure. Arguments must be set before the view is
 * created, and setListener must be called before a success arrives or the callback is skipped.
 */
package it.getspl.whowith;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.R;
import it.getspl.map.infowindow.WhoWithShareListener;
import it.getspl.model.DataListener;
import it.getspl.model.communication.remote.map.whowith.WhoWithReceiver;
import it.getspl.model.communication.remote.map.whowith.WhoWithResponse;
import it.getspl.model.dao.map.infowindow.GetWhoWithData;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.social.SocialManager;
import it.getspl.views.dialog.error.ErrorRequestDialog;

import twitter4j.Status;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterListener;
import twitter4j.TwitterMethod;

public class WhoWithDialogFragment extends DialogFragment implements View.OnClickListener {

    private View mRoot;
    private Button mContinueBtn;
    private Button mBackBtn;
    private WhoWithShareListener mListener;
    private ProgressDialog mProgressDialog;
    private GetWhoWithData mGetWhoWithData;
    private LatLng mPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style with a light, title-less theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Light_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRoot = inflater.inflate(R.layout.who_with_layout, container, false);
        initView();
        return mRoot;
    }

    private void initView() {
        // The progress dialog cannot be cancelled by the user, so it closes only when onError or
        // onReceive runs.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getResources().getString(R.string.loading));
        // Arguments are optional; without them mGetWhoWithData stays null, so both success paths
        // skip the listener but still set the posted flag and dismiss.
        if (getArguments() != null) {
            // Both values are looked up under their classes' fully qualified names, so the caller
            // must put them into the bundle under the same keys.
            mGetWhoWithData = getArguments().getParcelable(
                    GetWhoWithData.class.getName());
            mPosition = getArguments().getParcelable(LatLng.class.getName());
        }
        mContinueBtn = (Button) mRoot.findViewById(R.id.continue_btn);
        mContinueBtn.setOnClickListener(this);
        mBackBtn = (Button) mRoot.findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setListener(WhoWithShareListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_btn:
                mProgressDialog.show();
                new WhoWithReceiver().sendData(null, new DataListener<WhoWithResponse>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(Throwable spiceException) {
                        // The spinner is closed first so it does not stay over the error dialog,
                        // which itself decides through isNeedShow whether to appear.
                        mProgressDialog.dismiss();
                        ErrorRequestDialog errorRequestDialog = new ErrorRequestDialog(getActivity());
                        errorRequestDialog.setData(spiceException, null);
                        if (errorRequestDialog.isNeedShow()){
                            errorRequestDialog.show();
                        }
                    }

                    @Override
                    public void onReceive(WhoWithResponse whoWithResponse) {
                        mProgressDialog.dismiss();
                        // The flag is set before the listener check, so it is recorded even when
                        // no listener or data is present.
                        SplitSettings.setIsWhoWithPosted(true);
                        if (mListener != null && mGetWhoWithData != null){
                            mListener.onShare(mGetWhoWithData,mPosition);
                        }
                        dismiss();
                    }
                });

                break;
            case R.id.back_btn:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void share(SocialManager.TwitterManager twitterManager) {
        // A separate local dialog is used here instead of mProgressDialog, and the anonymous
        // callbacks capture it to dismiss it later.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setMessage(getResources().getString(R.string.loading));
        TwitterListener twitterListener = new TwitterAdapter() {

           @Override
           public void updatedStatus(Status status) {
               super.updatedStatus(status);
               // The twitter4j listener can be called off the main thread, so dialog and fragment
               // work is posted to the activity's UI thread.
               getActivity().runOnUiThread(new Runnable() {
                   @Override
                  public void run() {
                       dialog.dismiss();
                       SplitSettings.setIsWhoWithPosted(true);
                       // Same completion steps as onReceive: mark posted, notify the listener if
                       // it and the data are set, then close the fragment.
                       if (mListener != null && mGetWhoWithData != null){
                           mListener.onShare(mGetWhoWithData,mPosition);
                       }
                       dismiss();
                  }
               });
           }

           @Override
           public void onException(TwitterException e, TwitterMethod method) {
               super.onException(e, method);
                getActivity().runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       dialog.dismiss();
                       // On failure only a fixed toast is shown and the fragment stays open, so
                       // the user can try again.
                       Toast.makeText(getActivity(), "Please, check internet connection and try again", Toast.LENGTH_SHORT).show();
                   }
               });
           }
        };
        // The spinner is shown before the share call so that it is already visible when a callback
        // dismisses it.
        dialog.show();
        twitterManager.share(getResources().getString(R.string.tweet), twitterListener);
    }
}
