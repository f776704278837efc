/*
 * A custom view that inflates its own layout into itself, starts hidden, and is shown or hidden by
 * changing its visibility; its title, with a colour, and its message are set from resources.
 */
package it.getspl.views.dialog.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.getspl.R;

/**
 * Banner over the map with a coloured title and a message. Starts hidden; the close button hides it.
 */
public class MessageDialog extends RelativeLayout implements View.OnClickListener {

	private TextView mTitle;
	private TextView mMessage;

	public MessageDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.message_dialog, this);
		// Hidden from creation, so nothing appears over the map until show is called.
		setVisibility(View.GONE);

		mTitle = (TextView) findViewById(R.id.message_dialog_title);
		mMessage = (TextView) findViewById(R.id.message_dialog_text);
		findViewById(R.id.close_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		hide();
	}

	public void setTitle(int strRes, int colorRes) {
		mTitle.setText(strRes);
		// colorRes is a colour resource id, resolved here, not a colour value.
		mTitle.setTextColor(getResources().getColor(colorRes));
	}

	public void setMassage(int strRes) {
		mMessage.setText(strRes);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
