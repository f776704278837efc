/*
 * Wraps a non-cancelable AlertDialog built from the error_dialog layout, which has an optional
 * title, a message and one button. Callers fill it through the setData overloads, which store the
 * message and wire the button, and then call show, which sets the message text again from the
 * stored field before displaying. The Throwable overload builds its message by walking the cause
 * chain to an HTTP client error and reading its JSON body, and falls back to a generic string
 * resource. isNeedShow lets callers skip showing when the message view holds no text.
 */
package it.getspl.views.dialog.error;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.getspl.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.web.client.HttpClientErrorException;

public class ErrorRequestDialog {

	private Context mContext;
	private AlertDialog mAlertDialog = null;
	private TextView mTitleTxt;
	private TextView mMessageTxt;
	private Button mOkBtn;
	private String mMessage;

	public ErrorRequestDialog(Context context) {
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.error_dialog, null);

		mTitleTxt = (TextView) view.findViewById(R.id.title_txt);
		mMessageTxt = (TextView) view.findViewById(R.id.message_txt);
		mOkBtn = (Button) view.findViewById(R.id.yes_btn);

		// Starts non-cancelable, so back presses do not close it; setCancelable can change this
		// later.
		mAlertDialog = new AlertDialog.Builder(context).setCancelable(false)
				.setView(view).create();

	}

	public void dismiss() {
		mAlertDialog.dismiss();
	}

	public boolean isShowing() {
		return mAlertDialog.isShowing();
	}

	/**
	 * mMessage is applied again because the default button listener clears the message view on
	 * dismiss, so reusing the dialog without a new setData still shows the last message.
	 */
	public void show() {
		mMessageTxt.setText(mMessage);
		mAlertDialog.show();
	}

	public void setCancelable(boolean cancelable) {
		mAlertDialog.setCancelable(cancelable);

	}

	public void setData(String message, View.OnClickListener listener) {
		setData("", message, listener);
	}

	public void setData(String message) {
		setData("", message, null);
	}

	public void setData(Throwable e, View.OnClickListener listener) {
		setData("", parseRequestException(e), listener);
	}

	/**
	 * Reads the view, not mMessage: after the default button clears the text this returns false
	 * until setData runs again.
	 */
	public boolean isNeedShow() {
		return mMessageTxt.getText().length() > 0;
	}

	public void setData(String title, String message, View.OnClickListener listeners) {
		mMessage = message;
		mMessageTxt.setText(message);
		// A null or empty title hides the title view; a non-empty one sets its text and shows it.
		if (TextUtils.isEmpty(title)) {
			mTitleTxt.setVisibility(View.GONE);
		} else {
			mTitleTxt.setText(title);
			mTitleTxt.setVisibility(View.VISIBLE);
		}

		if (listeners == null) {
			// The default action closes the dialog and empties the message view, which makes
			// isNeedShow false afterwards.
			mOkBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mAlertDialog.dismiss();
					mMessageTxt.setText("");
				}
			});
		} else {
			// A caller-supplied listener replaces the default one entirely, so closing the dialog
			// becomes the caller's job.
			mOkBtn.setOnClickListener(listeners);

		}

	}

	/**
	 * Walks the cause chain looking for an HTTP client error and reads the
	 * server's "Message" field; falls back to a generic error text.
	 */
	private String parseRequestException(Throwable e) {
		e.printStackTrace();
		String message = null;
		Throwable innerException = e;
		// Ends at the first HttpClientErrorException, at the end of the chain, or when a cause
		// points to itself. Example: a RuntimeException wrapping an HttpClientErrorException with
		// body {"Code":5,"Message":"Bad"} yields "Bad".
		while (true) {
			if (innerException instanceof HttpClientErrorException) {
				HttpClientErrorException hCEEx = (HttpClientErrorException) innerException;
				try {
					JSONObject jsonObj = new JSONObject(
							hCEEx.getResponseBodyAsString());
					int i = jsonObj.optInt("Code");
					// A missing or zero Code leaves message null, so the generic text is used.
					if (i != 0) {
						message = jsonObj.optString("Message");
					}
				} catch (JSONException e1) {

					// A body that is not valid JSON also leaves message null and falls through to
					// the generic text.
					break;
				}
				break;
			}
			Throwable temp = innerException.getCause();
			if (temp == null || temp == innerException) {
				break;
			} else {
				innerException = temp;
			}
		}

		if (message == null || message.length() == 0) {
			message = mContext.getResources().getString(R.string.some_error_occurred);
		}
		return message;
	}
}
