/*
 * Read-only adapter that shows each avoided user with an avatar, a name and an icon for one social
 * network. updateUsers keeps the caller's list by reference and does not notify, so the caller
 * must call notifyDataSetChanged afterwards. Any later change the caller makes to that list shows
 * on the next notify.
 */
package it.getspl.avoid;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.getspl.R;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.views.SocialImageIcon;

import java.util.ArrayList;
import java.util.List;

public class AvoidedFriendsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Empty by default so getCount is 0 before the first update.
     */
    private List<UserInfo> mUsers = new ArrayList<UserInfo>();
    private DisplayImageOptions mOptions;

    public AvoidedFriendsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        // resetViewBeforeLoading clears a recycled image view before the new image loads, so the
        // previous user's avatar does not briefly show.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.avatar_male)
                .showImageOnFail(R.drawable.avatar_male)
                .showImageOnLoading(R.drawable.avatar_male).build();
    }

    public void updateUsers(List<UserInfo> userInfos) {
        mUsers = userInfos;
    }


    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mUsers.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.avoided_friends_item, parent, false);
            holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
            holder.socialIcon = (SocialImageIcon)convertView.findViewById(R.id.user_social_icon);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserInfo user = getItem(position);

        // When the user has no image URL, any pending load for this recycled view is cancelled
        // before the placeholder is set, so it cannot overwrite it.
        if (!TextUtils.isEmpty(user.getImgUrl())) {
            ImageLoader.getInstance().displayImage(user.getImgUrl(), holder.userImage, mOptions);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.userImage);
            holder.userImage.setImageResource(R.drawable.avatar_male);
        }

        holder.userName.setText(user.getName());
        // The icon reflects a single network even when the user has several.
        holder.socialIcon.setSocialNetwork(getUserNetworkCode(user));

        return convertView;
    }
    /**
     * Checks in the order Instagram, Foursquare, Twitter, using -99L as the "no id" marker, and
     * returns null when the user has none of them.
     */
    private NetworkCode getUserNetworkCode(UserInfo info){
        if(info.getNetworkId(NetworkCode.INSTAGRAM) != -99L) {
            return NetworkCode.INSTAGRAM;
        } else if(info.getNetworkId(NetworkCode.FOURSQUARE) != -99L) {
            return NetworkCode.FOURSQUARE;
        } else if(info.getNetworkId(NetworkCode.TWITTER) != -99L) {
            return NetworkCode.TWITTER;
        }
        return null;
    }
    /**
     * Cached in the row view's tag so the three child views are looked up once per inflated row.
     */
    static class ViewHolder {
        ImageView userImage;
        SocialImageIcon socialIcon;
        TextView userName;
    }

}
