/*
 * Backs a searchable list of users, each row with a checkbox that marks the user as avoided.
 * updateUsers replaces the full list and adds users already flagged avoided to mSelectedUser.
 * getView binds each row and keeps the checkbox, the user's avoided flag and mSelectedUser in
 * step, reporting the selected count to an optional ButtonStateListener. getFilter narrows what is
 * shown by name, but selection is kept in mSelectedUser rather than in the rows, so checked users
 * stay checked while the filter changes. getView reads mContext, set through setContext, to load
 * the row typeface.
 */
package it.getspl.avoid;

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
import it.getspl.model.dao.UserInfo;
import it.getspl.settings.ButtonStateListener;
import it.getspl.utils.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class AvoidAdapter extends BaseAdapter implements Filterable {

	private Context mContext;
	/**
	 * Full unfiltered list and the source the filter searches.
	 */
	private List<UserInfo> mUsers = new ArrayList<UserInfo>();
	private DisplayImageOptions mOptions;
	/**
	 * Rows actually shown: either the same object as mUsers or a filtered list built by the
	 * filter.
	 */
	private List<UserInfo> mToDisplayUsers = null;
	/**
	 * Checked users; updateUsers never clears it, so entries are removed only when a checkbox is
	 * unchecked.
	 */
	private List<UserInfo> mSelectedUser;
	private ButtonStateListener mListener;

	public AvoidAdapter() {
		initOptions();
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Init options for image loading
	 */
	private void initOptions() {
		// Created here so getCount returns 0 before the first updateUsers call.
		mToDisplayUsers = new ArrayList<UserInfo>();
		mSelectedUser = new ArrayList<UserInfo>();
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.avatar_male)
				.showImageOnFail(R.drawable.avatar_male)
				.showImageOnLoading(R.drawable.avatar_male).build();
	}

	/**
	 * Update info
	 * @param searchedUsers 
	 */
	public void updateUsers(List<UserInfo> searchedUsers) {
		mUsers = searchedUsers;
		// Both fields point at the same list, so every user is shown until a filter publishes a
		// narrower result.
		mToDisplayUsers = searchedUsers;
		for(UserInfo info : mUsers){
			// The contains check, which relies on UserInfo.equals, stops a repeated updateUsers
			// with the same users from adding them twice.
			if(info.isAvoided() && !mSelectedUser.contains(info)){
				mSelectedUser.add(info);
			}
		}
		notifyDataSetChanged();
	}

	public List<UserInfo> getSelectedUser(){
		return mSelectedUser;
	}
	
	public void setButtonStateListener(ButtonStateListener listener){
		mListener = listener;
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
		return mToDisplayUsers.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater mInflater = LayoutInflater.from(parent.getContext());

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.avoid_item, parent, false);
			holder.icon = (ImageView)convertView.findViewById(R.id.user_image);
			holder.userName = (TextView)convertView.findViewById(R.id.user_name);
			// The typeface is set only when a row is inflated; recycled rows keep it.
			holder.userName.setTypeface(FontUtils.get(mContext, "fonts/opensans_regular.ttf"));
			holder.isAvoided = (CheckBox)convertView.findViewById(R.id.user_avoided);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final UserInfo user = getItem(position);
		// Final copy so the anonymous click listener can reach this row's checkbox.
		final ViewHolder clickHolder = holder;
		
		// A tap anywhere on the row toggles the checkbox, which then runs the checked-change
		// listener below.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				clickHolder.isAvoided.toggle();
			}
		});
		// The listener is replaced on every bind so it acts on this position's user. It must be
		// attached before the setChecked call at the end: otherwise, if a recycled checkbox
		// changes state there, the old listener would apply the new row's state to the previously
		// bound user.
		holder.isAvoided.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				user.setAvoided(isChecked);
				if(isChecked){
					if(!mSelectedUser.contains(user)){
						mSelectedUser.add(user);
					}
				} else {
					mSelectedUser.remove(user);
				}
				if(mListener != null){
					// The listener receives the selection size after each change, e.g. 3 after a
					// third user is checked.
					mListener.changeState(mSelectedUser.size());
				}
			}
		});
		
		
		if (!TextUtils.isEmpty(user.getImgUrl())) {
			ImageLoader.getInstance().displayImage(user.getImgUrl(), holder.icon, mOptions);
		} else {
			// Cancelling stops an image still loading for a recycled row from replacing the
			// placeholder.
			ImageLoader.getInstance().cancelDisplayTask(holder.icon);
			holder.icon.setImageResource(R.drawable.avatar_male);
		}
		
		holder.userName.setText(user.getName());
		// Checked state comes from mSelectedUser, not from user.isAvoided().
		holder.isAvoided.setChecked(mSelectedUser.contains(user));
		
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();

				// A null or empty query shows the whole list.
				if (constraint != null && constraint.length() != 0) {
					List<UserInfo> filteredList = new ArrayList<UserInfo>();
					for (UserInfo user : mUsers) {
						if (user != null) {
							// Case-insensitive substring match: the query "an" keeps "Anna" and
							// "Brian".
							if (user.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
								filteredList.add(user);
							}
						}
					}
					results.values = filteredList;
					results.count = filteredList.size();
				} else {
					// Returns mUsers itself, not a copy.
					results.values = mUsers;
					results.count = mUsers.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence queriedText, FilterResults filteredResults) {
				// Replaces only the shown rows; mUsers and mSelectedUser are left unchanged.
				mToDisplayUsers = (ArrayList<UserInfo>) filteredResults.values;
				notifyDataSetChanged();
			}
		};
	}

	/**
	 * Cached in each row view's tag so the child views are looked up once per inflated row.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView userName;
		CheckBox isAvoided;
	}
}
