package it.getspl;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.maps.android.ui.IconGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {

    /**
     * Each layout the app inflates, with the views the code looks up in it: "ids:Class", ids
     * comma-separated, classes in android.widget unless qualified, "@Class" for a fragment.
     */
    private static final String[] LAYOUTS = {
            "splash_layout splash_video:VideoView",
            "split_tour_fragment intro_text:TextView split_tour_v_pager:android.support.v4.view.ViewPager"
                    + " split_tour_linear_lt_indicator:LinearLayout connect_with_instagram_btn:Button",
            "item_tour_indication",
            "connect_with_twitter connect_with_twitter_btn:Button skip_btn:android.view.View",
            "returning_user_dialog continue_btn:Button"
                    + " welcome_text,social_networks_text1,social_networks_text2,social_networks_text3,social_networks_text4:TextView",
            "avoid_fragment android:tabhost:TabHost android:tabs:TabWidget android:tabcontent:FrameLayout"
                    + " hint_bgr:RelativeLayout hint_view:LinearLayout continue_btn,avoid_btn:Button search_edit:EditText"
                    + " remove_text_btn:ImageView fragment_holder:android.view.ViewGroup",
            "avoid_tab_layout tab_image:ImageView",
            "avoid_tab_view all_friends:PTR android:empty:TextView progress:ProgressBar",
            "avoid_item user_image:ImageView user_name:TextView user_avoided:CheckBox",
            "avoid_actionbar title:TextView",
            "avoid_friends_action_bar_view title:TextView",
            "saved_dz_action_bar_view",
            "settings_action_bar rate_btn,title:TextView",
            "common_description_list_fragment item_list:PTR progress:ProgressBar description:TextView action_button:Button",
            "avoided_friends_item user_image:ImageView user_social_icon:it.getspl.views.SocialImageIcon user_name:TextView",
            "delete_place_dialog title_txt:TextView yes_btn,no_btn:Button",
            "error_dialog title_txt,message_txt:TextView yes_btn:Button",
            "feed_layout activity_list:PTR progress:ProgressBar scan_btn,add_people_btn:Button",
            "feed_empty_view",
            "feed_item feed_type_icon:it.getspl.views.FeedTypeIcon feed_type_text,time_ago,content:TextView"
                    + " user_icon:ImageView feed_holder_container:FrameLayout",
            "danger_feed_view_holder danger_content:TextView danger_image:ImageView",
            "warning_feed_view_holder",
            "share_story share_on_twitter:Button story:EditText",
            "radar_fragment radar_map_container:android.view.ViewGroup scan_btn,add_people_btn:Button"
                    + " warn_your_friends_dialog:it.getspl.views.dialog.map.WarnYourFriendsDialog"
                    + " warn_your_friends_social_dialog:it.getspl.views.dialog.map.WarnYourFriendsSocialDialog"
                    + " message_dialog:it.getspl.views.dialog.map.MessageDialog"
                    + " cluster_info_window_container:FrameLayout v:android.view.View"
                    + " user_info_window:it.getspl.map.infowindow.UserInfoWindow"
                    + " cluster_info_window:it.getspl.map.infowindow.ClusterInfoWindow"
                    + " get_who_with_info_window:it.getspl.map.infowindow.GetWhoWithInfoWindow"
                    + " user_is_with_after_get_future:it.getspl.map.infowindow.UserIsWithAfterGetFuture"
                    + " heatmap_info_window:it.getspl.map.heatmaps.HeatmapInfowindow",
            "almost_there gotit_btn:Button close_btn:ImageView",
            "show_map_first_time hint_btn:Button",
            "scan_view active_image:ImageView",
            "user_info_window close_btn:ImageView user_icon:RIV user_name,time_checkin,place:TextView"
                    + " title_container:RelativeLayout",
            "user_is_with_info_window user_list:ListView",
            "user_list_item user_image:ImageView user_name:TextView",
            "get_who_with get_this_feature_btn:RelativeLayout close_btn,user_icon:ImageView"
                    + " user_name,time_checkin,place,message,countdown_text:TextView",
            "user_is_with_after_get_future user_name_container,user_info_container:RelativeLayout user_list:ListView"
                    + " close_btn,user_icon:ImageView user_name,time_checkin,place,user_name2:TextView",
            "heatmap_info_window close_btn:ImageView place_name,message_box:TextView heatmap_grid:GridView",
            "heatmap_grid_view_item user_icon:RIV",
            "user_marker user_icon:RIV text:TextView",
            "cluster_marker text:TextView",
            "warn_your_friends_dialog warn_your_friends_btn:Button info_text,more_alerts_text:TextView"
                    + " close_btn:ImageView more_alerts_container:RelativeLayout",
            "warn_your_friends_social_dialog info_text:TextView"
                    + " gmail_btn,facebook_btn,messaging_btn,whats_app_btn,twitter_btn,close_btn:ImageView",
            "search_layout search_list:ListView remove_text_btn:ImageView search_edit:EditText",
            "concrete_danger_zone save_danger_zone,scan_danger_zone,scan_btn,add_people_btn:Button"
                    + " danger_zone_map:@MAP danger_zone_feeds:PTR progress:ProgressBar",
            "saved_danger_zone_row danger_zone_image:ImageView danger_zone_name:TextView",
            "other_profile android:tabhost:TabHost feeds_list:PTR progress:ProgressBar other_profile_map:@MAP"
                    + " user_icon:RIV connected_social_img_2,connected_social_img_3,connected_social_img_4,avoided_icon:ImageView"
                    + " scan_btn,add_people_btn:Button avoid_user_btn:CheckBox avoid_value:TextView",
            "my_profile_layout android:tabhost:TabHost feeds_list:PTR progress:ProgressBar my_profile_map:@MAP"
                    + " user_icon:RIV scan_btn,add_people_btn:Button"
                    + " connect_to_twitter_btn,connect_to_instagram_btn,connect_to_foursquare_btn:Button",
            "fragment_content_frame content_frame:android.view.ViewGroup",
            "setting_layout invite_send_banner,send_feedback,invite_friends,privacy_policy,terms_conditions,visit_us_website:RelativeLayout"
                    + " be_invisible_checkbox,push_notification_checkBox:CheckBox log_out_btn:Button version_app:TextView",
            "invite_friends_fragment search_edit:EditText remove_text_btn:ImageView invite_btn:Button"
                    + " invite_list:ListView progress:ProgressBar",
            "who_there_layout back_btn,continue_btn:Button",
            "who_with_layout back_btn,continue_btn:Button",
            "connect_networks_view effective,percent:TextView add_twitter_btn,add_instagram_btn,add_foursquare_btn:ImageView",
    };

    private static final Map<String, String> ALIASES = new HashMap<>();
    static {
        ALIASES.put("PTR", "com.handmark.pulltorefresh.library.PullToRefreshListView");
        ALIASES.put("RIV", "com.makeramen.RoundedImageView");
        ALIASES.put("@MAP", "com.google.android.gms.maps.SupportMapFragment");
    }

    @Test
    public void everyLayoutInflatesWithTheViewsTheCodeLooksUp() throws Exception {
        ActionBarActivity activity = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        Map<String, View> roots = new HashMap<>();
        for (String entry : LAYOUTS) {
            String[] parts = entry.split(" ");
            View root = inflater.inflate(id(activity.getResources(), "layout", parts[0]), new FrameLayout(activity), false);
            roots.put(parts[0], root);
            for (int i = 1; i < parts.length; i++) {
                int colon = parts[i].lastIndexOf(':');
                String type = parts[i].substring(colon + 1);
                Class<?> cls = Class.forName(ALIASES.containsKey(type) ? ALIASES.get(type)
                        : type.contains(".") ? type : "android.widget." + type);
                for (String name : parts[i].substring(0, colon).split(",")) {
                    int id = id(activity.getResources(), "id", name);
                    Object found = type.startsWith("@")
                            ? activity.getSupportFragmentManager().findFragmentById(id) : root.findViewById(id);
                    assertTrue(parts[0] + ": " + name + " is " + found, cls.isInstance(found));
                }
            }
        }

        // Structure the code relies on
        assertTrue(parentOf(roots.get("radar_fragment"), R.id.cluster_info_window_container) instanceof RelativeLayout);
        assertTrue(parentOf(roots.get("user_is_with_info_window"), R.id.user_list) instanceof RelativeLayout);
        assertTrue(parentOf(roots.get("user_is_with_after_get_future"), R.id.user_list) instanceof RelativeLayout);
        assertNotNull(roots.get("avoid_fragment").findViewById(R.id.hint_view).findViewById(R.id.continue_btn));
        for (String profile : new String[] {"other_profile", "my_profile_layout"}) {
            View tabContent = roots.get(profile).findViewById(android.R.id.tabcontent);
            assertNotNull(profile, tabContent.findViewById(R.id.feeds_list_container));
            assertNotNull(profile, tabContent.findViewById(R.id.map_container));
        }

        // maps-utils' IconGenerator writes the cluster count into cluster_marker
        IconGenerator generator = new IconGenerator(activity);
        generator.setContentView(roots.get("cluster_marker"));
        generator.makeIcon("7");
        assertEquals("7", ((TextView) roots.get("cluster_marker").findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void resourcesReadByIndexFormatOrDecodingFitTheCode() {
        Resources res = Robolectric.buildActivity(ActionBarActivity.class).setup().get().getResources();
        // FeedTypeIcon and SocialImageIcon read their attributes by raw index
        assertEquals(0, R.styleable.FeedTypeIcon_isDanger);
        assertEquals(1, R.styleable.FeedTypeIcon_isWarning);
        assertEquals(2, R.styleable.FeedTypeIcon_isSplitStory);
        assertEquals(1, R.styleable.SocialImageIcon_state_foursquare);
        assertEquals(2, R.styleable.SocialImageIcon_state_instagram);
        assertEquals(3, R.styleable.SocialImageIcon_state_twitter);

        // The format strings, with the arguments the code passes
        Object[][] formats = {
                {R.string.stop_avoiding, "Ann"}, {R.string.warning_title_template, "Ann"},
                {R.string.invaded_saved_location, "Ann", "Home"}, {R.string.multiple_invaded_saved_location, 3, "Home"},
                {R.string.warning_dz_title_template, "Ann", "Home"}, {R.string.tweet_title_template, "Ann", "Home"},
                {R.string.facebook_status_title_template, "Ann", "Home"}, {R.string.facebook_photo_title_template, "Ann", "Home"},
                {R.string.facebook_checkin_title_template, "Ann", "Home"}, {R.string.fsq_title_template, "Ann", "Home"},
                {R.string.instagram_photo_title_template, "Ann", "Home"}, {R.string.facebook_event_title_template, "Ann", "Party"},
        };
        for (Object[] f : formats) {
            Object[] args = java.util.Arrays.copyOfRange(f, 1, f.length);
            String text = String.format(res.getString((Integer) f[0]), args);
            for (Object arg : args) {
                assertTrue(text, text.contains(String.valueOf(arg)));
            }
        }

        // Bitmaps the code decodes with BitmapFactory / BitmapDescriptorFactory.fromResource
        for (int bitmap : new int[] {R.drawable.active, R.drawable.my_location_icon, R.drawable.splt_map_fire,
                R.drawable.escape_arrow_text, R.drawable.escape_arrow_text2, R.drawable.splt_img_1,
                R.drawable.splt_img_2, R.drawable.splt_img_3, R.drawable.splt_img_4}) {
            assertNotNull(res.getResourceEntryName(bitmap), BitmapFactory.decodeResource(res, bitmap));
        }
    }

    private static int id(Resources res, String type, String name) {
        int id = name.startsWith("android:")
                ? res.getIdentifier(name.substring(8), type, "android") : res.getIdentifier(name, type, "it.getspl");
        assertTrue(type + " " + name, id != 0);
        return id;
    }

    private static Object parentOf(View root, int id) {
        return root.findViewById(id).getParent();
    }
}
