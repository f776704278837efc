/*
 * Supplies rows for the cluster list, each with a user's avatar and name, from a list the caller
 * hands in. Rows are recycled through a ViewHolder kept in the view tag. Each row view is its own
 * click target: onClick reads the position last stored in the holder and forwards it to the
 * registered InfoWindowListItemClick. setData replaces the list reference and tells the list to
 * redraw.
 */
package it.getspl.map.infowindow;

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
import it.getspl.model.dao.map.infowindow.UserData;

import java.util.List;

public class ClusterInfoWindowAdapter extends BaseAdapter implements View.OnClickListener {

    private InfoWindowListItemClick mItemClick;
    private Context mContext;
    private List<UserData> mUserData;
    /**
     * One image option set for all rows: cached in memory and on disk, with the male avatar shown
     * while loading, on failure and for an empty URL.
     */
    private DisplayImageOptions mOptions;

    public ClusterInfoWindowAdapter(Context context, List<UserData> usersData) {
        mContext = context;
        mUserData = usersData;

        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.avatar_male)
                .showImageOnFail(R.drawable.avatar_male)
                .showImageOnLoading(R.drawable.avatar_male)
                .build();
    }

    @Override
    public int getCount() {
        return mUserData.size();
    }

    @Override
    public UserData getItem(int i) {
        return mUserData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.user_list_item, viewGroup, false);
            // The listener is attached once, when the row is inflated; recycled rows keep it.
            view.setOnClickListener(this);
            holder.icon = (ImageView) view.findViewById(R.id.user_image);
            holder.userName = (TextView) view.findViewById(R.id.user_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        UserData user = getItem(position);
        if (!TextUtils.isEmpty(user.getUserInfo().getImgUrl())) {
            ImageLoader.getInstance().displayImage(user.getUserInfo().getImgUrl(), holder.icon, mOptions);
        } else {
            // Cancelling matters for recycled rows: a load started for the row's previous user
            // could finish later and replace the avatar.
            ImageLoader.getInstance().cancelDisplayTask(holder.icon);
            holder.icon.setImageResource(R.drawable.avatar_male);
        }

        holder.userName.setText(user.getUserInfo().getName());
        // Refreshed on every bind so a recycled row reports its current position when clicked, not
        // the one it was inflated for.
        holder.position=position;
        return view;
    }

    public void setData(List<UserData> usersData) {
        mUserData = usersData;
        notifyDataSetChanged();
    }

    public void setInfoWindowListItemClick(InfoWindowListItemClick infoWindowListItemClick) {
        mItemClick = infoWindowListItemClick;
    }

    @Override
    public void onClick(View view) {
        ViewHolder holder=(ViewHolder) view.getTag();
        // setInfoWindowListItemClick must have been called before any row is clicked;
        // ClusterInfoWindow does this in its init.
        mItemClick.onItemClick(view, holder.position);
    }

    public static interface InfoWindowListItemClick {
        public void onItemClick(View view, int position);
    }

    static class ViewHolder {
        ImageView icon;
        TextView userName;
        int position;
    }
}
