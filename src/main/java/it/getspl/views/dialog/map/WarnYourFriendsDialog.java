/*
 * A panel laid out inside a screen rather than a window: it starts hidden and is toggled with show
 * and hide. Its text setters fill an info line and a "more alerts" line. setData supplies the
 * marker list. Tapping the warn button builds a plain-text message naming each marker's user and
 * opens the system share chooser, and tapping close hides the panel. setData must be called before
 * the warn button is tapped, because onClick walks mMarkers.
 */
package it.getspl.views.dialog.map;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.getspl.R;
import it.getspl.model.dao.map.SplitMarker;

import java.util.List;

public class WarnYourFriendsDialog extends RelativeLayout implements
		View.OnClickListener {

	private Context mContext;
	private TextView mInfoTxt;
	private ImageView mCloseBtn;
	private Button mWarnYourFriends;
	private TextView mMoreAlerts;
	private RelativeLayout mLayout;
	private List<SplitMarker> mMarkers;
	private String mMyName;

	public WarnYourFriendsDialog(Context context) {
		super(context);
		init(context);
	}

	public WarnYourFriendsDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WarnYourFriendsDialog(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;

		LayoutInflater.from(context).inflate(
				R.layout.warn_your_friends_dialog, this);

		// Hidden from the start; the owner must call show to reveal it.
		setVisibility(View.GONE);

		mWarnYourFriends = (Button) findViewById(R.id.warn_your_friends_btn);
		mInfoTxt = (TextView) findViewById(R.id.info_text);
		mMoreAlerts = (TextView) findViewById(R.id.more_alerts_text);
		mCloseBtn = (ImageView) findViewById(R.id.close_btn);
		mLayout = (RelativeLayout) findViewById(R.id.more_alerts_container);

		mCloseBtn.setOnClickListener(this);
		mWarnYourFriends.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_btn:
			hide();
			break;
		case R.id.warn_your_friends_btn:
			// Example: markers for users A and B give "<warning>\nA, B\n<plural text>\n<text3>";
			// the comma is written only before the second and later names.
			String shareBody = "";
			shareBody += mContext.getResources().getString(R.string.warning)+"\n";

			for (int i = 0; i < mMarkers.size(); i++) {
				SplitMarker marker = mMarkers.get(i);
				if (i > 0) {
					shareBody += ", ";

				}
				// Each marker must carry nested user info down to a name, or this chain of getters
				// fails.
				shareBody += marker.getGetWhoWithData().getUserInfo()
						.getUserInfo().getName();

			}
			shareBody += "\n";
			// Only a count of exactly one picks the singular text; any other count, including an
			// empty list, takes the plural.
			if (mMarkers.size() == 1) {
				shareBody += mContext.getResources().getString(R.string.send_mail_text);
			} else {
				shareBody += mContext.getResources().getString(R.string.send_mail_text_plural);
			}

			shareBody += "\n"
					+ mContext.getResources().getString(R.string.send_mail_text3);
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");

			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			// ACTION_SEND with type text/plain lets any app that accepts plain text receive the
			// message; the chooser title is a fixed literal.
			mContext.startActivity(Intent.createChooser(sharingIntent, "Warn your friends"));
			break;
		}

	}

	public void setMyName(String myName) {
		mMyName = myName;
	}

	public void setMoreAlerts(int count) {
		// Example: count 3 gives "<view> 3 <more alerts>".
		mMoreAlerts.setText(mContext.getResources().getString(R.string.view)+" " + count + " "
				+ mContext.getResources().getString(R.string.more_alerts));

	}

	public void setData(List<SplitMarker> markers) {
		mMarkers = markers;

	}

	public void hideMoreAlerts() {
		// Hides the whole container, not only its text line.
		mLayout.setVisibility(View.GONE);
	}

	public void showMoreAlerts() {
		mLayout.setVisibility(View.VISIBLE);
	}

	public void setInfoTxt(String namee) {
		mInfoTxt.setText(namee + " "+mContext.getResources().getString(R.string.people_invaded));
	}
	public void setInfoTxt(int visibleMarker) {
		mInfoTxt.setText(visibleMarker + " "+mContext.getResources().getString(R.string.invaded_your_current_area));
	}
	public void setPlaceInfoText(String nameOfPerson,String namePlace){
		// The name and place are passed as format arguments to the string resource, which fixes
		// their position in the sentence.
		mInfoTxt.setText(mContext.getResources().getString(R.string.invaded_saved_location,
				nameOfPerson, namePlace));
	}
	public void setPlaceInfoText(int countPerson,String namePlace){
		// Same as above but with a count; the resource must accept an integer first argument.
		mInfoTxt.setText(mContext.getResources().getString(R.string.multiple_invaded_saved_location,
				countPerson, namePlace));
	}
	public void show() {
		setVisibility(View.VISIBLE);

	}

	public void hide() {
		setVisibility(View.GONE);

	}

}
