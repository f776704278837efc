/*
 * List adapter that shows users with avatar, name and a checkbox, keeps a selection, and filters
 * by name. It holds the full list and the displayed list, which start as the same list; filter
 * results replace only the displayed one. The selection is stored as Instagram network ids rather
 * than positions, so checked users stay checked across filtering and view recycling. Each
 * selection change reports the new count to the ButtonStateListener.
 */
package it.getspl.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.getspl.R;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class InviteFriendsAdapter extends BaseAdapter implements Filterable{

	private Context mContext;
	private List<UserInfo> mToDisplayUsers = null;
	private List<UserInfo>mAllUsers = null;
	/**
	 * Selected Instagram network ids as Long values; the contains check before add keeps them
	 * unique.
	 */
	private List<Long> mSelectedUser;
	private DisplayImageOptions mOptions;
	private ButtonStateListener mListener;
	private Filter mFilter;
	
	/**
	 * Caches a row's child views in its tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView userName;
		CheckBox isAvoided;
	}
	
	public InviteFriendsAdapter(Context context, List<UserInfo> users, ButtonStateListener listener) {
		this.mContext = context;
		this.mToDisplayUsers = users;
		this.mAllUsers = users;
		mSelectedUser = new LinkedList<Long>();
		mListener = listener;
		// The male avatar shows while loading, on failure and for an empty URL; loaded images are
		// cached.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showImageForEmptyUri(R.drawable.avatar_male)
				.showImageOnFail(R.drawable.avatar_male)
				.showImageOnLoading(R.drawable.avatar_male).build();
	}

	@Override
	public int getCount() {
		return mToDisplayUsers.size();
	}

	@Override
	public UserInfo getItem(int position) {
		return mToDisplayUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the user's id, not the row position.
		return mToDisplayUsers.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.avoid_item, parent, false);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.user_image);
			viewHolder.userName = (TextView) convertView
					.findViewById(R.id.user_name);
			viewHolder.isAvoided = (CheckBox) convertView
					.findViewById(R.id.user_avoided);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder holder = viewHolder;
		// Clicking anywhere on the row toggles the checkbox, which then runs the checked-change
		// listener below.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.isAvoided.toggle();
			}
		});
		
		final UserInfo user = getItem(position);
		// The listener is replaced before setChecked below, so restoring the state of a recycled
		// row updates the selection for this user and not for the user the row showed before.
		viewHolder.isAvoided.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Re-checking a user who is already selected adds nothing, so restoring a checked
				// row leaves the selection unchanged.
				if (isChecked) {
					if (!mSelectedUser.contains(user.getNetworkId(NetworkCode.INSTAGRAM))) {
						mSelectedUser.add(Long.valueOf(user.getNetworkId(NetworkCode.INSTAGRAM)));
					}
				} else {
					mSelectedUser.remove(Long.valueOf(user.getNetworkId(NetworkCode.INSTAGRAM)));
				}
				mListener.changeState(mSelectedUser.size());
			}
		});
		
		if (!TextUtils.isEmpty(user.getImgUrl())) {
			ImageLoader.getInstance().displayImage(user.getImgUrl(), viewHolder.icon, mOptions);
		}
		viewHolder.userName.setText(user.getName());
		viewHolder.isAvoided.setChecked(mSelectedUser.contains(user.getNetworkId(NetworkCode.INSTAGRAM)));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) mFilter = new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// We implement here the filter logic
				final List<UserInfo> allUsers = getAllUsers();
				if (constraint == null || constraint.length() == 0) {
					// No filter implemented we return all the list
					results.values = allUsers;
					results.count = allUsers.size();
				} else {
					// We perform filtering operation
					List<UserInfo> filteredUser = new ArrayList<UserInfo>();

					for (UserInfo p : allUsers) {
						// Case-insensitive substring match on the name; for example, "an" matches
						// both "Anna" and "Joanne". Null entries are skipped.
						if (p != null && p.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
							filteredUser.add(p);
						}
					}
					results.values = filteredUser;
					results.count = filteredUser.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Runs on the UI thread and swaps only the displayed list.
				mToDisplayUsers = (ArrayList<UserInfo>) results.values;
				notifyDataSetChanged();
			}
		};
		return mFilter;
	}
	
	protected List<UserInfo> getAllUsers() {
		return mAllUsers;
	}

	/**
	 * Resets both lists, which drops any active filter; the selection is kept.
	 */
	public void setData(List<UserInfo> users) {
		this.mAllUsers = users;
		this.mToDisplayUsers = users;
		notifyDataSetChanged();
	}
	
	public List<Long> getSelectedUser() {
		return mSelectedUser;
	}
}
