/*
 * Place search screen. Each text change schedules a search; results fill the list through a
 * PlacesAdapter, and tapping a result opens DangerZoneActivity for a result. The first change
 * searches at once; later changes cancel the pending search and schedule a new one after
 * TEXT_SEARCH_DELAY_MS. A response whose text no longer matches the edit field is dropped. The
 * returned result is turned into starting HomeActivity (scan or chosen place) or AvoidActivity.
 */
package it.getspl.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.getspl.R;
import it.getspl.avoid.AvoidActivity;
import it.getspl.dangerzone.DangerZoneActivity;
import it.getspl.dangerzone.PlacesAdapter;
import it.getspl.main.BaseSplitActivity;
import it.getspl.main.HomeActivity;
import it.getspl.model.DataListener;
import it.getspl.model.Receiver;
import it.getspl.model.communication.remote.places.search.PlaceGoogleRemoteReceiver;
import it.getspl.model.dao.place.google.Place;

import java.util.List;

/**
 *
 * Activity for searching places
 */
public class SearchPlacesActivity extends BaseSplitActivity implements View.OnClickListener, TextWatcher {

    /**
     * Delay in milliseconds applied to every text change after the first one.
     */
    public static final int TEXT_SEARCH_DELAY_MS = 200;

    public static final String SEARCHED_TEXT_KEY = "it.getspl.SEARHCED_TEXT";

    /*
     * List items
     */
    private ListView mSearchList;

    /*
     * Used to delete typed text
     */
    private ImageView mRemoveTextBtn;

    /*
     * Used to hide/show 'delete' text button
     */
    private EditText mSearchEdit;

    /**
     * Created on the first text change and set back to null in onDestroy.
     */
    private Handler mSearcherHandler = null;
    /**
     * Holds only the latest delayed search so the next change or onDestroy can cancel it. The
     * first, immediate search is posted without being stored here.
     */
    private Runnable mSearcherRunnable = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        initialiseViews();
    }

    /*
     * Initialise views
     */
    private void initialiseViews() {
    	// List items
    	mSearchList = (ListView)findViewById(R.id.search_list);
    	// Hides the keyboard, then passes the tapped Place to DangerZoneActivity and waits for its
    	// result in onActivityResult.
    	mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);

				// Start danger zone activity
				Place place = (Place) mSearchList.getAdapter().getItem(position);
				Intent intent = new Intent(SearchPlacesActivity.this, DangerZoneActivity.class);
				intent.putExtra("it.getspl.CONCRETE_DANGER_ZONE", place);
				// The result arrives in onActivityResult, which does not check requestCode.
				SearchPlacesActivity.this.startActivityForResult(intent, RadarFragment.ACTION_REQUEST_KEY);
			}});

        // Search edit
        mRemoveTextBtn = (ImageView)findViewById(R.id.remove_text_btn);
        mRemoveTextBtn.setOnClickListener(this);
        mRemoveTextBtn.setVisibility(View.INVISIBLE);

        mSearchEdit = (EditText)findViewById(R.id.search_edit);
        mSearchEdit.addTextChangedListener(this);
        mSearchEdit.setHint(R.string.search);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// One empty intent is shared by all branches, and only the branch that matches fills it
    	// and starts it.
    	Intent intent = new Intent();
    	// A cancelled result or null data starts nothing.
    	if(resultCode == Activity.RESULT_OK && data != null) {
    		// -1 is the default when the action extra is missing. START_SCAN is tested first, then
    		// ADD_USER_TO_AVOID, and only then the place extra.
    		if (data.getIntExtra(RadarFragment.ACTION_RESULT_KEY, -1) == RadarFragment.START_SCAN) {
    			// Set intent parameter for scan functionality
    			intent.putExtra("need_scan", true);

    			// Start home activity
    			intent.setClass(this, HomeActivity.class);
    			this.startActivity(intent);
    		} else if (data.getIntExtra(RadarFragment.ACTION_RESULT_KEY, -1) == RadarFragment.ADD_USER_TO_AVOID) {
    			// Set intent parameters
    			intent.putExtra("is_intro", false);
    			// Opens AvoidActivity outside intro mode, as if the add-people action had been
    			// pressed.
    			intent.putExtra("is_add_people_pressed", true);

    			// Start add people
    			intent.setClass(this, AvoidActivity.class);
    			this.startActivity(intent);
    		} else if (data.getParcelableExtra("it.getspl.CONCRETE_DANGER_ZONE") != null) {
    			// Get selected place
    			Place place = data.getParcelableExtra("it.getspl.CONCRETE_DANGER_ZONE");

    			// Set intent parameter for find place functionality
    			intent.putExtra("it.getspl.CONCRETE_DANGER_ZONE", place);

    			// Start home activity
    			intent.setClass(this, HomeActivity.class);
    			startActivity(intent);
    		}
    	}
    }

    /*
     *
     * Set custom actionbar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The custom action bar is set up each time the options menu is created.
    	setActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    /*
     * Method for handling actionbar click actions
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The home (back arrow) button hides the keyboard before finishing, so it does not stay
        // open over the previous screen.
        case android.R.id.home:
        	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
        	finish();
        	return true;
        default:
        	return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Show keyboard
        mSearchEdit.requestFocus();
        // Focuses the field and asks for the keyboard on every resume; SHOW_IMPLICIT is a request
        // the system may decline.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onStart() {
        // Only calls super, so BaseSplitActivity still runs the splash check, the counter and the
        // location switch.
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /*
     * Set up customise actionbar
     */
    private void setActionBar() {
    	ActionBar actionBar = getSupportActionBar();
        // 0xff000000 is opaque black in ARGB.
        actionBar.setBackgroundDrawable(new ColorDrawable(0xff000000));
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.action_back_arrow);
        actionBar.setCustomView(R.layout.avoid_actionbar);
        // The avoid_actionbar layout must contain a TextView with id title.
        TextView title = (TextView)actionBar.getCustomView().findViewById(R.id.title);
        title.setText(R.string.search);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.remove_text_btn:
            // setText("") fires the TextWatcher, which schedules a search for empty text; that
            // search puts an empty adapter in the list.
            mSearchEdit.setText("");
            mRemoveTextBtn.setVisibility(View.INVISIBLE);
        	break;

        default:
            break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    /*
     * Typed text is sent to the place search after a short delay
     */
    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // Each runnable captures the text as it was at this change, not the field's text when the
        // runnable runs.
        final String textToSearch = s.toString();

        // On the first change the handler is created and the search is posted with no delay.
        if (mSearcherHandler == null) {
            mSearcherHandler = new Handler();
            mSearcherHandler.post(new Runnable(){
                @Override
                public void run() {
                    startSearch(textToSearch);
                }});
        } else {
            // Example: typing "c" searched at once. Typing "a" schedules "ca" in 200 ms; typing
            // "t" within those 200 ms cancels "ca" and schedules "cat".
            mSearcherHandler.removeCallbacks(mSearcherRunnable);
            mSearcherRunnable = new Runnable(){
                @Override
                public void run() {
                    startSearch(textToSearch);
                }};
                mSearcherHandler.postDelayed(mSearcherRunnable, TEXT_SEARCH_DELAY_MS);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is visible only while the field holds text.
        if (s.length() > 0) {
            mRemoveTextBtn.setVisibility(View.VISIBLE);
        } else {
            mRemoveTextBtn.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * Method used to fill list with searched places
     * @param textToSearch
     */
    private void startSearch(final String textToSearch) {
        // Empty text sends no request and replaces the list with an empty adapter.
        if(!TextUtils.isEmpty(textToSearch)) {
            Receiver<List<Place>> receiver = new PlaceGoogleRemoteReceiver(textToSearch);
            receiver.requestData(new DataListener<List<Place>>() {
                @Override
                public void onStart() { }

                @Override
                public void onReceive(List<Place> places) {
                    // Drops stale responses. If "ca" answers after the user typed "cat", the list
                    // keeps its current content.
                    if (!textToSearch.equals(mSearchEdit.getText().toString())) {
                        return;
                    }
                    // A new adapter is built for each accepted response instead of updating the
                    // old one.
                    PlacesAdapter adapter = new PlacesAdapter(SearchPlacesActivity.this);
                    adapter.setPlaces(places);
                    mSearchList.setAdapter(adapter);
                }

                // Errors are ignored, so the previous list stays on screen.
                @Override
                public void onError(Throwable p_spiceException) { }
            });
        } else {
            mSearchList.setAdapter(new PlacesAdapter(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels a pending delayed search so it cannot run after the activity is destroyed.
        if (mSearcherHandler != null && mSearcherRunnable != null) {
            mSearcherHandler.removeCallbacks(mSearcherRunnable);
        }

        mSearcherHandler = null;
        mSearcherRunnable = null;
    }
}
