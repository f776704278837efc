/*
 * Screen for choosing Instagram friends to invite. initView binds the views and starts loading
 * users; when the list arrives it is sorted by name and handed to an InviteFriendsAdapter, which
 * reports selection counts back through changeState to enable the invite button. Text in the
 * search field drives the adapter's filter, and the clear button shows only while there is text.
 * The keyboard is hidden on back navigation, on the Done key, on invite and when the view is
 * destroyed.
 */
package it.getspl.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.getspl.R;
import it.getspl.main.SlidingMenuFragment;
import it.getspl.main.SplitApplication;
import it.getspl.model.DataListener;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InviteFriendsFragment extends SlidingMenuFragment implements
		View.OnClickListener, ButtonStateListener
{

	private View mRoot;

	private EditText mSearchEdit;

	private Button mInviteBtn;

	private ListView mFriendsList;

	private InviteFriendsAdapter mInviteFriendsAdapter;

	private ProgressBar mProgressBar;

	private ImageView mRemoveSearchTextBtn;

	private NetworkCode mCurrentNetworkCode = NetworkCode.INSTAGRAM;

	/**
	 * Commas are removed and the text is trimmed before filtering, so " an, " filters by "an".
	 * Nothing is filtered until the adapter exists, because users load asynchronously.
	 */
	private TextWatcher mSearchTextWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			if (mInviteFriendsAdapter != null)
				mInviteFriendsAdapter.getFilter().filter(
						s.toString().replace(",", "").trim());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// The clear button is made INVISIBLE rather than GONE, so it keeps its place in the
			// layout.
			if (s.length() > 0)
			{
				mRemoveSearchTextBtn.setVisibility(View.VISIBLE);
			} else
			{
				mRemoveSearchTextBtn.setVisibility(View.INVISIBLE);
			}
		}
	};

	private DataListener<List<UserInfo>> mDataLoadListener = new DataListener<List<UserInfo>>()
	{
		@Override
		public void onStart()
		{
		}

		@Override
		public void onReceive(List<UserInfo> allUsers)
		{
			// String.compareTo is case-sensitive, so "Zoe" sorts before "anna".
			Collections.sort(allUsers, new Comparator<UserInfo>()
			{
				@Override
				public int compare(UserInfo lhs, UserInfo rhs)
				{
					return lhs.getName().compareTo(rhs.getName());
				}
			});
			// A new adapter is built for each load, so the selection starts empty.
			mInviteFriendsAdapter = new InviteFriendsAdapter(getActivity(), allUsers, InviteFriendsFragment.this);
			mFriendsList.setAdapter(mInviteFriendsAdapter);
			mFriendsList.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onError(Throwable spiceException)
		{
			// On error the progress bar is hidden and the list is shown with no adapter; the error
			// itself is not reported.
			mFriendsList.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mRoot = inflater.inflate(R.layout.invite_friends_fragment, container,
				false);
		initView();

		return mRoot;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only the home button is handled here; every other item goes to the superclass.
		boolean isHandled = false;
		switch (item.getItemId())
		{
		case android.R.id.home:
			hideKeyboard();
			getActivity().getSupportFragmentManager().popBackStack();
			isHandled = true;
			break;
		}
		if (!isHandled)
		{
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		setActionBar();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * Called from onCreateOptionsMenu, so the back arrow and title are applied each time the menu
	 * is built.
	 */
	private void setActionBar()
	{
		ActionBar actionBar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();
		actionBar.setIcon(R.drawable.action_back_arrow);
		actionBar.setCustomView(R.layout.avoid_friends_action_bar_view);
		TextView title = (TextView) actionBar.getCustomView().findViewById(
				R.id.title);
		title.setText(R.string.invite_your_friends_to_split);
	}

	private void hideKeyboard()
	{
		if (mSearchEdit != null)
		{
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
		}
	}

	private void initView()
	{
		mSearchEdit = (EditText) mRoot.findViewById(R.id.search_edit);
		mRemoveSearchTextBtn = (ImageView) mRoot
				.findViewById(R.id.remove_text_btn);
		mRemoveSearchTextBtn.setVisibility(View.INVISIBLE);
		mRemoveSearchTextBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mSearchEdit.setText("");
			}
		});
		mSearchEdit.addTextChangedListener(mSearchTextWatcher);
		mInviteBtn = (Button) mRoot.findViewById(R.id.invite_btn);
		mFriendsList = (ListView) mRoot.findViewById(R.id.invite_list);
		mProgressBar = (ProgressBar) mRoot.findViewById(R.id.progress);
		mInviteBtn.setOnClickListener(this);
		// Starts disabled; changeState enables it once at least one user is selected.
		mInviteBtn.setEnabled(false);
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event)
			{
				// Done only hides the keyboard; other actions return false so default handling
				// continues.
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					hideKeyboard();
					return true;
				}
				return false;
			}
		});

		loadUsers();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// loadUsers checks mRoot, so after this it starts no new load.
		mRoot = null;
		hideKeyboard();
	}

	private void loadUsers()
	{
		if (mRoot != null)
		{
			mFriendsList.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);

			SplitApplication.getModelHolder()
					.getUserListManager()
					.getSocialNetworkUsers(getActivity(),
							NetworkCode.INSTAGRAM, mDataLoadListener);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Needs mInviteFriendsAdapter to be set; the button stays disabled until changeState
		// reports a selection.
		List<Long> selectedUserId = mInviteFriendsAdapter.getSelectedUser();
		if (selectedUserId != null && selectedUserId.size() > 0)
		{
			String[] ids = new String[selectedUserId.size()];
			for (int i = 0; i < ids.length; i++)
			{
				ids[i] = String.valueOf(selectedUserId.get(i));
			}

			// Joins the ids with commas; for example, 12 and 34 give "12,34".
			StringBuilder sb = new StringBuilder();
			boolean isFirst = true;
			for (String s : ids)
			{
				if (isFirst)
				{
					isFirst = false;
				} else
				{
					sb.append(",");
				}
				sb.append(s);
			}
		}
		hideKeyboard();
	}

	/**
	 * Stays INSTAGRAM, since nothing in this class assigns mCurrentNetworkCode again.
	 */
	public NetworkCode getNetworkCode()
	{
		return mCurrentNetworkCode;
	}

	@Override
	public void changeState(int selectedUserCount)
	{
		// Enabled for any count above zero, for example 1, and disabled at 0.
		mInviteBtn.setEnabled(selectedUserCount > 0);
	}
}
