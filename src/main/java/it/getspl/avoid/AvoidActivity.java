/*
 * Lets the user choose people to avoid across three social-network tabs, and then saves that
 * choice. A TabHost picks which TabFragment fills the fragment holder. Tab tags are NetworkCode
 * strings, and the same tags key both the fragments (mTabsMap) and the tab indicator views
 * (mTabItemsHoldersMap). Text typed in the search field is passed to the current fragment. On
 * save, the selections from all three fragments are compared with the cached avoided list. Changed
 * users go to updateAvoidStatus, recent feeds are requested for the newly avoided ones, and
 * HomeActivity is started. On a first visit, a hint overlay must be dismissed before the avoid
 * button saves anything.
 */
package it.getspl.avoid;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import it.getspl.R;
import it.getspl.avoid.tabs.FoursquareTabFragment;
import it.getspl.avoid.tabs.InstagramTabFragment;
import it.getspl.avoid.tabs.TabFragment;
import it.getspl.avoid.tabs.TwitterTabFragment;
import it.getspl.intro.ConnectWithTwitterActivity;
import it.getspl.main.BaseSplitActivity;
import it.getspl.main.HomeActivity;
import it.getspl.main.SplitApplication;
import it.getspl.model.DataListener;
import it.getspl.model.communication.remote.feeds.GetRecentFeedsForUsersData;
import it.getspl.model.communication.remote.feeds.UsersList;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.model.dao.feeds.FeedItem;
import it.getspl.settings.ButtonStateListener;
import it.getspl.settings.preferences.ProfileSettings;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.social.SocialManager;
import it.getspl.views.dialog.error.ErrorRequestDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own button clicks, and takes login and user-load callbacks from the tab fragments
 * through TabLoginListener. Selection-count changes arrive through
 * ButtonStateListener.changeState.
 */
public class AvoidActivity extends BaseSplitActivity implements View.OnClickListener, TabFragment.TabLoginListener, ButtonStateListener {
    private TabHost mTabHost;
    private EditText mSearchEdit;
    private ImageView mRemoveSearchTextBtn;
    private TabFragment mInstagramTabFragment;
    private TabFragment mTwitterTabFragment;
    private TabFragment mFoursquareTabFragment;
    private ProgressDialog mProgressDialog;
    private ErrorRequestDialog mErrorRequestDialog;
    private Button mAvoidSelectedBtn;
    /**
     * Filled in initialiseView only after the tabs exist, with the same tag strings used for the
     * TabHost tabs.
     */
    private Map<String, TabFragment> mTabsMap = new HashMap<String, TabFragment>();
    /**
     * Refilled by newTab on every updateTabs run, so it always holds the indicators of the current
     * tab set.
     */
    private Map<String, View> mTabItemsHoldersMap = new HashMap<>();
    /**
     * The tag that was selected before the last tab change. onError switches back to it when a
     * tab's login fails.
     */
    private String prevTabTag = "";
    private String currentTab = "";
    private final static String CURRENT_TAB_STATE = "current_tab";
    private LinearLayout mHintView;
    private Button mHintBtn;
    private RelativeLayout mHintBgr;
    /**
     * An intent extra. When true, back navigation leads to the Twitter connect screen if Twitter
     * is not logged in, and the action bar home icon is hidden once Twitter is logged in.
     */
    public static final String IS_INTRO_KEY = "is_intro";
    private boolean isIntro = false;
    /**
     * Set only when the first-time hint is shown, so that the first continue_btn tap just
     * dismisses the hint instead of saving.
     */
    private boolean isFirstAvoid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.avoid_fragment);
        initialiseView();
    }

    /**
     * Rebuilds the tabs in a fixed order: Instagram at index 0, Twitter at 1, Foursquare at 2. The
     * clear-search handler depends on these indices. Twitter and Foursquare count as logged in
     * only when both the SocialManager session and the stored setting agree; Instagram checks the
     * setting only. The change listener is set after the tabs are added, so the first tab, which
     * is selected automatically while tabs are added, does not swap fragments.
     */
    private void updateTabs() {
        mTabHost.clearAllTabs();
        boolean isInstagramLogin = SplitSettings.isLoggedInstagram();
        boolean isTwitterLogin = SocialManager.getInstance().getTwitter().hasLogged() && SplitSettings.isLoggedTwitter();
        boolean isFoursquareLogin = SocialManager.getInstance().getFoursquare().hasLogged() && SplitSettings.isLoggedFoursquare();

        mTabHost.addTab(newTab(NetworkCode.INSTAGRAM.toString(),
                isInstagramLogin ? R.drawable.avoid_insta_icon: R.drawable.avoid_connect_instagram_icon));
        mTabHost.addTab(newTab(NetworkCode.TWITTER.toString(),
                isTwitterLogin ? R.drawable.avoid_twitter_icon: R.drawable.avoid_connect_twitter_icon));
        mTabHost.addTab(newTab(NetworkCode.FOURSQUARE.toString(),
                isFoursquareLogin ? R.drawable.avoid_foursquare_icon: R.drawable.avoid_connect_foursquare_icon));
        mTabHost.setOnTabChangedListener(new AvoidTabListener());
    }

    /**
     * The order matters here. Tabs are built before the fragments exist, the fragment map is
     * filled afterwards, and the closing replace shows the fragment for tab 0.
     */
    private void initialiseView() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.loading));
        mProgressDialog.setCancelable(false);
        mErrorRequestDialog = new ErrorRequestDialog(this);

        createFirstAvoidInfoDialog();
        mHintBgr = (RelativeLayout) findViewById(R.id.hint_bgr);
        // An alpha of 150 out of 255 gives a black layer about 59% opaque behind the hint.
        mHintBgr.setBackgroundColor(Color.argb(150, 0, 0, 0));
        // Returns false, so the overlay does not consume touches itself.
        mHintBgr.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mHintView = (LinearLayout) findViewById(R.id.hint_view);
        // The first-time flag lives in SplitSettings and is cleared only when the hint is
        // dismissed in onClick.
        if (SplitSettings.isFirstTimeAvoidPeople()) {
            showFirstAvoidingDialog();
            isFirstAvoid = true;
        } else {
            hideFirstAvoidingDialog();
        }

        mHintBtn = (Button) mHintView.findViewById(R.id.continue_btn);
        mHintBtn.setOnClickListener(this);

        mAvoidSelectedBtn = (Button) findViewById(R.id.avoid_btn);
        mAvoidSelectedBtn.setOnClickListener(this);

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must run before tabs are added to a TabHost found by id.
        mTabHost.setup();
        updateTabs();
        // Gives the tab selected by the first addTab its highlighted background.
        updateTabStatus();

        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        mRemoveSearchTextBtn = (ImageView) findViewById(R.id.remove_text_btn);
        mRemoveSearchTextBtn.setVisibility(View.INVISIBLE);
        // Clearing the text also makes the watcher run a search with an empty string. The index
        // checks then hide the empty-result label of the matching fragment, using the updateTabs
        // order.
        mRemoveSearchTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEdit.setText("");
                int tabID = mTabHost.getCurrentTab();
                if (tabID == 0) {
                    mInstagramTabFragment.setEmptyTxtVisibility(false);
                }
                if (tabID == 1) {
                    mTwitterTabFragment.setEmptyTxtVisibility(false);
                }
                if (tabID == 2) {
                    mFoursquareTabFragment.setEmptyTxtVisibility(false);
                }
            }
        });
        // Each change of the search text runs the current fragment's search; see
        // mSearchTextWatcher.
        mSearchEdit.addTextChangedListener(mSearchTextWatcher);

        mInstagramTabFragment = new InstagramTabFragment();
        mTwitterTabFragment = new TwitterTabFragment();
        mFoursquareTabFragment = new FoursquareTabFragment();
        mInstagramTabFragment.setListener(this);
        mTwitterTabFragment.setListener(this);
        mFoursquareTabFragment.setListener(this);
        mInstagramTabFragment.setTabLoginListener(this);
        mTwitterTabFragment.setTabLoginListener(this);
        mFoursquareTabFragment.setTabLoginListener(this);

        mTabsMap.put(NetworkCode.INSTAGRAM.toString(), mInstagramTabFragment);
        mTabsMap.put(NetworkCode.TWITTER.toString(), mTwitterTabFragment);
        mTabsMap.put(NetworkCode.FOURSQUARE.toString(), mFoursquareTabFragment);

        mSearchEdit.addTextChangedListener(mSearchTextWatcher);
        // The Enter key or the Done action hides the keyboard. Returning false lets the default
        // editor handling continue.
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
                }
                return false;
            }
        });
        // Records the starting tag, so the first tab change stores it as prevTabTag.
        mTabHost.setCurrentTab(0);
        currentTab = mTabHost.getCurrentTabTag();
        mAvoidSelectedBtn.setEnabled(false);

        // Later fragment swaps happen in AvoidTabListener. This first one puts the tab-0 fragment
        // in place.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, getCurrentTab()).commit();
    }

    /**
     * Runs from onCreateOptionsMenu, so the action bar is set up again each time the menu is
     * rebuilt, including after supportInvalidateOptionsMenu in onResume.
     */
    private void setActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		actionBar.removeAllTabs();
		actionBar.show();
        updateShowHome();

		digestIntent();
		actionBar.setIcon(R.drawable.action_back_arrow);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setCustomView(R.layout.avoid_actionbar);
	}

    /**
     * In the intro flow, the home icon shows only while Twitter is not logged in. Outside it, the
     * icon always shows. The custom view always shows. Example: isIntro true and Twitter logged in
     * gives 0 | DISPLAY_SHOW_CUSTOM, so no home icon.
     */
    public void updateShowHome() {
        ActionBar actionBar = getSupportActionBar();
        boolean hasLoggedTwitter = SocialManager.getInstance().getTwitter().hasLogged();

        if (isIntro) {
            actionBar.setDisplayOptions((hasLoggedTwitter ? 0 : ActionBar.DISPLAY_SHOW_HOME) |
                    ActionBar.DISPLAY_SHOW_CUSTOM);
        } else {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME |
                    ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		digestIntent();
        updateShowHome();
	}

	/**
	 * The flag defaults to false when the extra is absent. In intro mode, AVOID is recorded as the
	 * current screen.
	 */
	private void digestIntent() {
		if (getIntent() != null) {
			isIntro = getIntent().getBooleanExtra(IS_INTRO_KEY, false);
		}
		if (isIntro) {
			SplitSettings.setCurrentScreen(SplitSettings.CurrentScreen.AVOID);
		}
	}

    /**
     * The int argument is a drawable resource shown on the indicator image. The indicator is
     * inflated against the tabs widget for its layout params but is not attached. Each tab's
     * content is an empty placeholder view, because the real content is the fragment in
     * fragment_holder.
     */
    private TabHost.TabSpec newTab(String tag, int viewId) {
        Log.d(AvoidActivity.class.getSimpleName(), "buildTab(): tag=" + tag);

        View indicator = LayoutInflater.from(this).inflate(R.layout.avoid_tab_layout, (ViewGroup) findViewById(android.R.id.tabs), false);
        indicator.setTag(tag);
        mTabItemsHoldersMap.put(tag, indicator);
        indicator.setBackgroundResource(R.drawable.avoid_tab_indicator_unselected);
        ((ImageView) indicator.findViewById(R.id.tab_image)).setImageResource(viewId);

        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
        tabSpec.setIndicator(indicator);
        tabSpec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(AvoidActivity.this);
            }
        });
        return tabSpec;
    }

	@Override
	public void onResume() {
		super.onResume();
		// Invalidating the menu causes onCreateOptionsMenu to run again, and with it setActionBar.
		supportInvalidateOptionsMenu();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Hides the keyboard if the search field was ever created.
        if (mSearchEdit != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setActionBar();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // True for the home item; other items are answered by the superclass.
        boolean isActionFroTop = true;
		switch (item.getItemId()) {
		case android.R.id.home:
            goBack();
			break;

		default:
            isActionFroTop = super.onOptionsItemSelected(item);
			break;
		}
		return isActionFroTop;
	}

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Both the back key and the action bar home button end here. In the intro flow without a
     * Twitter login, the connect screen opens before this one finishes.
     */
    private void goBack() {
        if (isIntro && !SocialManager.getInstance().getTwitter().hasLogged()) {
            startActivity(new Intent(this, ConnectWithTwitterActivity.class));
        }
        finish();
    }

    /**
     * Commas are removed and the text trimmed before searching. For example, " ann, b " becomes
     * "ann b". The search runs only when the current fragment is added.
     */
    private TextWatcher mSearchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            TabFragment currentTab = getCurrentTab();
            if (currentTab.isAdded()) {
                String searchStr = s.toString().replace(",", "").trim();
                currentTab.search(searchStr);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is visible only while there is text to remove.
            if (s.length() > 0) {
                mRemoveSearchTextBtn.setVisibility(View.VISIBLE);
            } else {
                mRemoveSearchTextBtn.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Hides the keyboard and clears the search text before the swap. commitAllowingStateLoss keeps
     * a tab change made after the state was saved from throwing. While the activity is finishing,
     * only the keyboard and text are reset.
     */
    private class AvoidTabListener implements TabHost.OnTabChangeListener {

        @Override
        public void onTabChanged(String tag) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);

            mSearchEdit.setText("");
            if (!isFinishing()) {
                prevTabTag = currentTab;
                currentTab = tag;
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_holder, mTabsMap.get(tag));
                ft.commitAllowingStateLoss();
                updateTabStatus();
            }
        }
    }

    private void createFirstAvoidInfoDialog() {
    }

    /**
     * The hint panel and its dim background are always shown and hidden together.
     */
    private void showFirstAvoidingDialog() {
        mHintView.setVisibility(View.VISIBLE);
        mHintBgr.setVisibility(View.VISIBLE);
    }

    private void hideFirstAvoidingDialog() {
        mHintView.setVisibility(View.GONE);
        mHintBgr.setVisibility(View.GONE);
    }

    /**
     * For continue_btn on a first visit, a tap while the hint is visible only dismisses it. If the
     * hint is already gone, the tap saves. After that first tap, isFirstAvoid is false, so every
     * later tap hides the hint, clears the info-dialog flag and saves. avoid_btn likewise
     * dismisses a visible hint rather than saving.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hint_btn:
                hideFirstAvoidingDialog();
                SplitSettings.setIsFirstTimeAvoidPeople(false);
                break;
            case R.id.continue_btn:
                if (isFirstAvoid) {
                    if (mHintView.getVisibility() == View.VISIBLE) {
                        mHintView.setVisibility(View.GONE);
                        mHintBgr.setVisibility(View.GONE);
                        SplitSettings.setIsFirstTimeAvoidPeople(false);
                    } else {
                        saveAvoidedPeople();
                    }
                    isFirstAvoid = false;
                } else {
                    hideFirstAvoidingDialog();
                    SplitSettings.setIsFirstTimeAvoidPeopleInfoDialog(false);
                    saveAvoidedPeople();
                }
                break;
            case R.id.close_btn:
                hideFirstAvoidingDialog();
                SplitSettings.setIsFirstTimeAvoidPeopleInfoDialog(false);
                saveAvoidedPeople();
                break;
            case R.id.avoid_btn:
                if (mHintView.getVisibility() == View.VISIBLE) {
                    mHintView.setVisibility(View.GONE);
                    mHintBgr.setVisibility(View.GONE);
                    SplitSettings.setIsFirstTimeAvoidPeople(false);
                } else {
                    saveAvoidedPeople();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the index of the selected tab under CURRENT_TAB_STATE.
        outState.putInt(CURRENT_TAB_STATE, mTabHost.getCurrentTab());
    }

    /**
     * Shows progress and disables the avoid button until a callback re-enables it. This blocks
     * repeated submits while the cached avoided list loads.
     */
    private void saveAvoidedPeople() {
        if (!isFinishing() && mProgressDialog != null) {
            mProgressDialog.show();
        }
        mAvoidSelectedBtn.setEnabled(false);
        SplitApplication.getModelHolder().getUserListManager().getAvoidedUsersFromCache(new DataListener<List<UserInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onReceive(List<UserInfo> data) {
                // Compares the selection with the cache using UserInfo.equals. For example, cached
                // {A,B} and selected {B,C} give unAvoidUsers {A} and filterUsers {C}, so
                // updateUsers is {A,C}. List.remove drops only the first equal entry.
                final List<UserInfo> filterUsers = new ArrayList<>();
                List<UserInfo> unAvoidUsers = new ArrayList<>();
                List<UserInfo> updateUsers = new ArrayList<>();

                filterUsers.addAll(mInstagramTabFragment.getAdapter().getSelectedUser());
                filterUsers.addAll(mTwitterTabFragment.getAdapter().getSelectedUser());
                filterUsers.addAll(mFoursquareTabFragment.getAdapter().getSelectedUser());

                unAvoidUsers.addAll(data);

                for (UserInfo user : filterUsers) {
                    unAvoidUsers.remove(user);
                }
                for (UserInfo user : data) {
                    filterUsers.remove(user);
                }
                updateUsers.addAll(unAvoidUsers);
                updateUsers.addAll(filterUsers);

                // A feeds request for the newly avoided users only, with mIsMe false and timestamp
                // 0.
                final GetRecentFeedsForUsersData recentFeedsForUsersData = new GetRecentFeedsForUsersData();
                recentFeedsForUsersData.mIsMe = false;
                recentFeedsForUsersData.mTimestamp = 0l;
                List<UsersList> usersLists = new ArrayList<UsersList>();
                UsersList usersList;
                int networkCode;
                long userID;
                // -99 marks a missing id on a network; 1 = Instagram, 2 = Twitter, 3 = Foursquare
                for (UserInfo user : filterUsers) {
                    usersList = new UsersList();
                    networkCode = 1;
                    userID = user.getNetworkId(NetworkCode.INSTAGRAM);
                    if (userID == -99L) {
                        userID = user.getNetworkId(NetworkCode.FOURSQUARE);
                        networkCode = 3;
                    }
                    if (userID == -99L) {
                        userID = user.getNetworkId(NetworkCode.TWITTER);
                        networkCode = 2;
                    }
                    usersList.mKey = userID;
                    usersList.mValue = networkCode;
                    usersLists.add(usersList);
                }
                recentFeedsForUsersData.usersLists = usersLists;

                // The server is contacted only when something changed. Otherwise the flow goes
                // straight to the home screen.
                if (updateUsers.size() > 0) {
                    SplitApplication.getModelHolder().getUserListManager().updateAvoidStatus(updateUsers, new DataListener<Boolean>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onReceive(Boolean data) {
                            // The feeds request is not awaited, and its data is ignored. The home
                            // screen starts right after the request is issued, and only its errors
                            // surface, through the dialog.
                            if (filterUsers.size() > 0) {
                                SplitApplication.getModelHolder().getFeedsManager().getGetRecentFeedsForUsers(recentFeedsForUsersData, new DataListener<List<FeedItem>>() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onReceive(List<FeedItem> data) {
                                    }

                                    @Override
                                    public void onError(Throwable spiceException) {
                                        mErrorRequestDialog.setData(spiceException, null);
                                        if (mErrorRequestDialog.isNeedShow()) {
                                            mErrorRequestDialog.show();
                                        }
                                    }
                                });
                            }

                            if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mAvoidSelectedBtn.setEnabled(true);
                            // Stores the number of users newly avoided in this save, not the total
                            // avoided.
                            ProfileSettings.setAvoidPeopleCounter(filterUsers.size());
                            startHomeActivity();
                        }

                        // Re-enabling the button lets the user retry after the dialog.
                        @Override
                        public void onError(Throwable spiceException) {
                            if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mAvoidSelectedBtn.setEnabled(true);
                            mErrorRequestDialog.setData(spiceException, null);
                            if (mErrorRequestDialog.isNeedShow()) {
                                mErrorRequestDialog.show();
                            }
                        }
                    });
                } else {
                    if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    mAvoidSelectedBtn.setEnabled(true);
                    ProfileSettings.setAvoidPeopleCounter(filterUsers.size());
                    startHomeActivity();
                }
            }

            @Override
            public void onError(Throwable spiceException) {
                if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mAvoidSelectedBtn.setEnabled(true);
                mErrorRequestDialog.setData(spiceException, null);
                if (mErrorRequestDialog.isNeedShow()) {
                    mErrorRequestDialog.show();
                }
            }
        });
    }

    /**
     * Clear-top plus new-task, then finish, takes this screen off the back stack.
     */
    private void startHomeActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Looks up the fragment for the selected tab's tag in mTabsMap.
     */
    private TabFragment getCurrentTab() {
        return mTabsMap.get(mTabHost.getCurrentTabTag());
    }

    /**
     * Rebuilds the tabs so their icons reflect the new login. The listener is cleared first, so
     * the first tab auto-selected during the rebuild swaps no fragment. Then the saved index is
     * selected again, which fires the listener installed by updateTabs when the index is not 0.
     */
    @Override
    public void onTabLoginCompleted() {
        if (mTabHost != null) {
            int currentTabIndex = mTabHost.getCurrentTab();
            mTabHost.setOnTabChangedListener(null);
            updateTabs();
            mTabHost.setCurrentTab(currentTabIndex);
            mTabHost.setOnTabChangedListener(new AvoidTabListener());
        }
        updateShowHome();
    }

    /**
     * After a failed login on a tab, reselects the previous tag. This fires AvoidTabListener and
     * swaps back to that fragment.
     */
    @Override
    public void onError() {
        if (mTabHost != null) {
            mTabHost.setCurrentTabByTag(prevTabTag);
        }
    }

    /**
     * Enables the avoid button once any loaded user is already avoided, so a save can also
     * un-avoid people. It never disables the button.
     */
    @Override
    public void onUsersLoaded(List<UserInfo> usersList) {
        for (UserInfo user : usersList) {
            if (user.isAvoided() && !mAvoidSelectedBtn.isEnabled()) {
                mAvoidSelectedBtn.setEnabled(true);
            }
        }
    }

    /**
     * Ignores its argument and sums the selections across all three fragments. For example, 2 + 0
     * + 1 = 3 enables the button; 0 disables it.
     */
    @Override
    public void changeState(int selectedUserCount) {
        int userCount = 0;
        userCount += mInstagramTabFragment.getAdapter().getSelectedUser().size();
        userCount += mTwitterTabFragment.getAdapter().getSelectedUser().size();
        userCount += mFoursquareTabFragment.getAdapter().getSelectedUser().size();

        mAvoidSelectedBtn.setEnabled(userCount > 0);
    }

    /**
     * Gives the selected tag's indicator the highlighted background and every other indicator the
     * unselected one.
     */
    public void updateTabStatus() {
        for (String tag : mTabItemsHoldersMap.keySet()) {
            View holder = mTabItemsHoldersMap.get(tag);
            if (tag.equals(mTabHost.getCurrentTabTag())) {
                holder.setBackgroundResource(R.drawable.avoid_tab_indicator);
            } else {
                holder.setBackgroundResource(R.drawable.avoid_tab_indicator_unselected);
            }
        }
    }

}
