package it.getspl.feed.holder;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import it.getspl.R;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.model.dao.feeds.FeedType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedRowTimeTest {

    @Test
    public void aRowTellsHowLongAgoTheFeedWasPostedInItsLargestWholeUnit() {
        assertEquals("just now", timeAgo(30));
        assertEquals("1 minute ago", timeAgo(90));
        assertEquals("2 hours ago", timeAgo(2 * 3600 + 100));
        assertEquals("3 days ago", timeAgo(3 * 86400));
    }

    private static String timeAgo(long secondsAgo) {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo ben = new UserInfo();
        ben.setName("Ben Ortiz");
        FeedItem feed = new FeedItem();
        feed.setFeedType(FeedType.InstagramCheckin);
        feed.setUser(ben);
        feed.setPlaceName("Old Town Square");
        feed.setCreatedTime(System.currentTimeMillis() / 1000 - secondsAgo);
        IFeedViewHolder holder = FeedViewHolderFactory.createFeedViewHolder(context, LayoutInflater.from(context),
                new FrameLayout(context), feed);
        holder.updateFeed(context, feed);
        return ((TextView) holder.getViewRoot().findViewById(R.id.time_ago)).getText().toString();
    }
}
