/*
 * Overlay panel that summarizes a group of heatmap markers. It shows a place title, a sentence
 * naming the users, and a five-column avatar grid backed by HeatmapAdapter. Every constructor goes
 * through init, which inflates the layout into this view and starts it hidden. Callers fill it
 * with setData and then call show. The close button calls hide, which also notifies the
 * TouchAreaSwitchListener, so setTouchAreaSwitchListener must be called before the panel can be
 * closed.
 */
package it.getspl.map.heatmaps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.getspl.R;
import it.getspl.map.infowindow.TouchAreaSwitchListener;

import java.util.ArrayList;
import java.util.List;

public class HeatmapInfowindow extends RelativeLayout implements android.view.View.OnClickListener, View.OnTouchListener{
	
	private Context mContext;
	private ImageView mCloseBtn;
	private GridView mUserGridView;
	private HeatmapAdapter mAdapter;
	private TextView mPlace;
	private TextView mMessage;
	
    private TouchAreaSwitchListener mTouchAreaSwitchListener;

	
	public HeatmapInfowindow(Context context) {
		super(context);

		init(context);
	}

	public HeatmapInfowindow(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}
	
	public HeatmapInfowindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		
		LayoutInflater.from(context).inflate(R.layout.heatmap_info_window, this);
		
		// The panel stays hidden until show is called.
		setVisibility(View.GONE);
		
		mCloseBtn = (ImageView) findViewById(R.id.close_btn);
		mPlace = (TextView) findViewById(R.id.place_name);
		
		mCloseBtn.setOnClickListener(this);
		
		mMessage = (TextView) findViewById(R.id.message_box);

		mUserGridView = (GridView) findViewById(R.id.heatmap_grid);
		// Grid geometry is fixed in code: five columns, each 45 pixels wide, with 5 pixels of
		// spacing in both directions.
		mUserGridView.setNumColumns(5);
		mUserGridView.setColumnWidth(45);
		mUserGridView.setVerticalSpacing(5);
		mUserGridView.setHorizontalSpacing(5);
		
		// The grid gets an adapter with an empty list at once; setData later replaces that list.
		mAdapter = new HeatmapAdapter(mContext, new ArrayList<HeatmapMarker>());
		mUserGridView.setAdapter(mAdapter);
		
	}
	
	public void setData(List<HeatmapMarker> data) {
		// The title defaults to the unknown-place text. The first marker with a non-null,
		// non-empty place name overrides it and ends the search.
		mPlace.setText(mContext.getResources().getString(R.string.unknown_place));
		
		for (HeatmapMarker heatmapMarker : data) {
			String place = heatmapMarker.getFeedItem().getPlaceName();
			if (place != null && !place.equals("")) {
				mPlace.setText(place);
				break;
			}
		}
		
		// One and two markers both end with the one-user message string. One marker gives "Name
		// <msg>"; two give "Name1, Name2 <msg>".
		if (data.size() == 1) {
			mMessage.setText(data.get(0).getFeedItem().getUser().getName() + " " + mContext.getResources().getString(R.string.heatmap_message_one_user));
		} else if (data.size() == 2) {
			mMessage.setText(data.get(0).getFeedItem().getUser().getName() + ", " +  data.get(1).getFeedItem().getUser().getName() + " " + mContext.getResources().getString(R.string.heatmap_message_one_user));
		}else {
			// For three or more markers, the count of unnamed users is the size minus two. For
			// example, five markers give "Ann, Bob <and> 3 <many-user message>".
			int rimStr = data.size()-2;
			
			String name1 = data.get(0).getFeedItem().getUser().getName();
			
			String name2 = "";
			// The loop has no break, so name2 ends up as the last non-null name that differs from
			// the first. If every name matches the first, name2 stays empty.
			for (HeatmapMarker heatmapMarker : data) {
				String curr_name = heatmapMarker.getFeedItem().getUser().getName();
				if (curr_name != null && !curr_name.equals(name1)) {
					name2 = curr_name;
				}
			}
			
			mMessage.setText(name1 + ", " + name2 + " " +mContext.getResources().getString(R.string.and) + " " + rimStr + " " + mContext.getResources().getString(R.string.heatmap_message_many_user));
		}
		
		mAdapter.setData(data);
	}
	
	public void show() {
		setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		setVisibility(View.GONE);
		// Called on every hide, including from the close button, so the listener must already be
		// set.
		mTouchAreaSwitchListener.OnSwitch();
	}
	
	public boolean isVisible() {
		return getVisibility() == View.VISIBLE; 
	}
	
	public void setTouchAreaSwitchListener(TouchAreaSwitchListener listener){
		mTouchAreaSwitchListener=listener;
    }
	
	@Override
	public void onClick(View v) {
		hide();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touch events unconsumed, so they continue through normal
		// dispatch.
		return false;
	}
	
}
