/*
 * A frameless, full-screen dialog fragment with back and continue buttons. Continue calls
 * WhosThereReceiver under a blocking progress dialog. On success it may open search or saved
 * danger zones, depending on the mFlag argument, then records the posted flag in SplitSettings and
 * dismisses. On error it shows an ErrorRequestDialog. share posts a tweet through a TwitterManager
 * and sets the same flag when the tweet succeeds. The host activity must be a HomeActivity.
 */
package it.getspl.whosthere;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import it.getspl.R;
import it.getspl.dangerzone.SavedDangerZonesActivity;
import it.getspl.main.HomeActivity;
import it.getspl.map.SearchPlacesActivity;
import it.getspl.model.DataListener;
import it.getspl.model.communication.remote.places.whosthere.WhosThereReceiver;
import it.getspl.model.communication.remote.places.whosthere.WhosThereResponse;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.social.SocialManager;
import it.getspl.views.dialog.error.ErrorRequestDialog;

import twitter4j.Status;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterListener;
import twitter4j.TwitterMethod;

public class WhosThereDialogFragment extends DialogFragment implements
		View.OnClickListener {
	private View mRoot;
	private Button mBackBtn;
	private Button mContinueBtn;
    /**
     * Values of mFlag, read from the argument key "WhosThereDialogFragment", that choose which
     * screen opens after a successful request.
     */
    public static final int SEARCH=1;
    public static final int SAVED_DANGER_ZONE=2;
    private int mFlag;
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No frame plus a no-title light theme makes the dialog fill the screen like a plain page.
		setStyle(DialogFragment.STYLE_NO_FRAME,
				android.R.style.Theme_Light_NoTitleBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mRoot = inflater.inflate(R.layout.who_there_layout, container, false);
		initView();

		return mRoot;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		((HomeActivity) getActivity()).closeMenu();
		// Clears FLAG_NOT_TOUCHABLE on the host window so it can receive touches again while this
		// dialog is up.
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

	}

	private void initView() {
		// Built in initView, which runs from onCreateView, so the dialog exists before any button
		// can be clicked.
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getResources().getString(R.string.loading));

		// Without arguments mFlag stays 0, which matches no case, so success only records the flag
		// and dismisses.
		if (getArguments() != null) {
			mFlag = getArguments().getInt("WhosThereDialogFragment");
		}

		mBackBtn = (Button) mRoot.findViewById(R.id.back_btn);
		mContinueBtn = (Button) mRoot.findViewById(R.id.continue_btn);

		mContinueBtn.setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.continue_btn:

			// The progress dialog cannot be cancelled, so it stays up until one of the callbacks
			// below dismisses it.
			mProgressDialog.show();
			WhosThereReceiver whosThereReceiver = new WhosThereReceiver();
			whosThereReceiver.sendData(null,
					new DataListener<WhosThereResponse>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onError(Throwable error) {
							mProgressDialog.dismiss();
							ErrorRequestDialog errorDialog=new ErrorRequestDialog(getActivity());
							// A null listener keeps the error dialog's default button, which
							// closes it and clears its text.
							errorDialog.setData(error, null);
							if (errorDialog.isNeedShow()){
									errorDialog.show();
							}

						}

						@Override
						public void onReceive(WhosThereResponse data) {
							mProgressDialog.dismiss();
                            Intent i=new Intent();
                            // Example: mFlag 1 opens SearchPlacesActivity, 2 opens
                            // SavedDangerZonesActivity, and any other value opens nothing.
                            switch (mFlag){
                                case SEARCH:
                                    i.setClass(getActivity(), SearchPlacesActivity.class);
                                    startActivity(i);
                                    break;
                                case SAVED_DANGER_ZONE:
                                    i.setClass(getActivity(), SavedDangerZonesActivity.class);
                                    startActivity(i);
                                    break;
                            }

							// Set on every success, whichever screen was opened, just before this
							// fragment dismisses itself.
							SplitSettings.setIsWhoTherePosted(true);
							WhosThereDialogFragment.this.dismiss();
						}
					});

			break;
		case R.id.back_btn:
			WhosThereDialogFragment.this.dismiss();
			break;

		}
	}

	public void share(SocialManager.TwitterManager twitterManager) {
		final ProgressDialog progressDialog=new ProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getResources().getString(R.string.loading));
		TwitterListener l = new TwitterAdapter() {
			@Override
			public void updatedStatus(Status status) {
				super.updatedStatus(status);

				// UI work from the Twitter callbacks is handed to the main thread through
				// runOnUiThread.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressDialog.dismiss();
						SplitSettings.setIsWhoTherePosted(true);
						WhosThereDialogFragment.this.dismiss();

					}
				});
			}

			@Override
			public void onException(TwitterException te, TwitterMethod method) {
				super.onException(te, method);
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressDialog.dismiss();
						// A duration of 0 is Toast.LENGTH_SHORT; the fragment stays open so the
						// user can try again.
						Toast.makeText(getActivity(), "Please, check internet connection and try again", 0).show();

					}
				});
			}
		};
		// Shown before the request starts so that it covers the whole call, and it is dismissed in
		// either callback.
		progressDialog.show();
		twitterManager.share(getResources().getString(R.string.tweet), l);
	}

}
