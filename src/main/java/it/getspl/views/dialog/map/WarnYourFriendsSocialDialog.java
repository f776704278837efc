/*
 * A panel embedded in a screen that starts hidden and shows a close button, five service icons and
 * an info line. Every icon and the close button send their taps to one onClick, which switches on
 * the view id. A close tap hides the panel. setCountOfPeople fills the info line, and show and
 * hide toggle visibility.
 */
package it.getspl.views.dialog.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.getspl.R;

public class WarnYourFriendsSocialDialog extends RelativeLayout implements
		View.OnClickListener {

	private ImageView mGmailBtn;
	private ImageView mFacebookBtn;
	private ImageView mMessagingBtn;
	private ImageView mTwitterBtn;
	private ImageView mCloseBtn;

	private Context mContext;
	private TextView mInfoTxt;
	private ImageView mWhatsAppBtn;

	public WarnYourFriendsSocialDialog(Context context) {
		super(context);
		init(context);
	}

	public WarnYourFriendsSocialDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WarnYourFriendsSocialDialog(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;

		LayoutInflater.from(context).inflate(
				R.layout.warn_your_friends_social_dialog, this);

		// Hidden after inflation, so the owner must call show to reveal it.
		setVisibility(View.GONE);

		mInfoTxt = (TextView) findViewById(R.id.info_text);
		mGmailBtn = (ImageView) findViewById(R.id.gmail_btn);
		mFacebookBtn = (ImageView) findViewById(R.id.facebook_btn);
		mMessagingBtn = (ImageView) findViewById(R.id.messaging_btn);
		mWhatsAppBtn = (ImageView) findViewById(R.id.whats_app_btn);
		mTwitterBtn = (ImageView) findViewById(R.id.twitter_btn);
		mCloseBtn = (ImageView) findViewById(R.id.close_btn);

		// Each button is wired to this view, so onClick tells them apart only by view id.
		mCloseBtn.setOnClickListener(this);
		mGmailBtn.setOnClickListener(this);
		mFacebookBtn.setOnClickListener(this);
		mMessagingBtn.setOnClickListener(this);
		mWhatsAppBtn.setOnClickListener(this);
		mTwitterBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_btn:
			hide();
			break;

		default:
			break;
		}

	}

	public void setCountOfPeople(int invPeople) {
		// Example: 4 gives "4 <warn_your_friends_social_dialog text>".
		mInfoTxt.setText(invPeople
				+ " "
				+ mContext.getResources().getString(
						R.string.warn_your_friends_social_dialog));
	}

	public void show() {
		setVisibility(View.VISIBLE);

	}

	public void hide() {
		setVisibility(View.GONE);

	}

}
