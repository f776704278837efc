/*
 * Feeds FeedActivity's list from a list of FeedItem objects, choosing a row layout by each item's
 * feed type and letting FeedViewHolderFactory build the matching view holder. Recycled rows keep
 * their holder in the view tag, and each item is bound with updateFeed.
 */
package it.getspl.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import it.getspl.feed.holder.FeedViewHolderFactory;
import it.getspl.feed.holder.IFeedViewHolder;
import it.getspl.model.dao.feeds.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends BaseAdapter {

    private Context                 mContext        = null;

    private LayoutInflater          mInflater       = null;

    /**
     * Starts empty, so getCount returns 0 before the first setData.
     */
    private List<FeedItem> mFeeds = new ArrayList<FeedItem>();

    public FeedAdapter(Context context) {

        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setData(List<FeedItem> feeds) {

        // Keeps the caller's list itself, so later changes to that list show after
        // notifyDataSetChanged.
        mFeeds = feeds;
    }

    @Override
    public int getCount() {

        return mFeeds.size();
    }

    @Override
    public FeedItem getItem(int position) {

        return mFeeds.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Flags are checked in order, so an item with several set takes the first match: warning, then
     * split story, then danger, and BaseAdapter's default of 0 otherwise.
     */
    @Override
    public int getItemViewType(int position) {

        // 2 = warning, 3 = split story, 1 = danger, otherwise the default type
        return mFeeds.get(position).getFeedType().isWarning ? IFeedViewHolder.WARNING_FEED_VIEW_TYPE 
                : mFeeds.get(position).getFeedType().isSplitStory ? IFeedViewHolder.SPLIT_STORY_FEED_VIEW_TYPE 
                        : mFeeds.get(position).getFeedType().isDanger ? IFeedViewHolder.DANGER_FEED_VIEW_TYPE : super
                        .getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {

        // Must be greater than every value getItemViewType can return, or ListView's view
        // recycling fails.
        return 4;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent) {
        View root = null;
        
        FeedItem feed = getItem(position);
  
        IFeedViewHolder holder = null;
        
        // A new row gets a holder built for this item's type, and the holder is stored as the tag
        // for later reuse.
        if (convertView == null) {
            holder = FeedViewHolderFactory.createFeedViewHolder(mContext, mInflater,parent,feed);
            root = holder.getViewRoot();
            root.setTag(holder);
        } else {
            // ListView passes back only a view of the same type as this position, so the stored
            // holder fits this feed.
            root = convertView;
            holder = (IFeedViewHolder) root.getTag();
        }
        
        // Runs for both new and recycled rows, so a reused row never keeps the previous item's
        // content.
        holder.updateFeed(mContext, feed); 
        
        return root;
    }
}
