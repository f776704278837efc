/*
 * Base fragment for a tab that lists one social network's users in a pull-to-refresh list. On
 * first view creation it either logs in or loads users, depending on whether the server already
 * knows the network. Login works in one of two ways: it registers an existing phone session with
 * the account manager, or it runs the platform login flow. Either way, a successful login ends in
 * loadUsers. Results arrive through UserDataListener, which fills two adapters merged into one
 * list and reports to an optional TabLoginListener. Subclasses supply the network code and the
 * login, ID and logout hooks.
 */
package it.getspl.avoid.tabs;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.getspl.R;
import it.getspl.avoid.AvoidAdapter;
import it.getspl.main.SplitApplication;
import it.getspl.map.SplitIntervalCache;
import it.getspl.model.DataListener;
import it.getspl.model.communication.remote.accounts.UpdateSocialNetworkData;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.settings.ButtonStateListener;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.social.ISocialPlatformManager;
import it.getspl.social.SocialLoginListener;
import it.getspl.social.SocialManager;
import it.getspl.social.SocialUserData;
import it.getspl.utils.DispatchUtils;
import it.getspl.utils.MergeAdapter;
import it.getspl.views.dialog.error.ErrorRequestDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class TabFragment extends Fragment {
    public static final String TAG = TabFragment.class.getSimpleName();

    /**
     * Single adapter given to the list view. It shows the main results first and then the
     * additional ones, in the order they are added in the constructor.
     */
    private MergeAdapter mAdapter = new MergeAdapter();

    private AvoidAdapter mAvoidAdapter = new AvoidAdapter();
    /**
     * Holds results from additionalSearch. It is emptied whenever a load or search runs without a
     * query.
     */
    private AvoidAdapter mAdditionalAdapter = new AvoidAdapter();

    private PullToRefreshListView mPullToRefreshLv;

    private TextView mEmptyTv = null;

    private ErrorRequestDialog mErrorRequestDialog;

    protected ProgressDialog mProgressDialog;

    private String mPrevSearchString = "";

    /**
     * Last received user list, or null before the first response. It is the very list passed to
     * onReceive, so sorting and clearing it also change that list.
     */
    private List<UserInfo> mLoadedUsers;

    private ButtonStateListener mListener;

    private ProgressBar mUserProgressBar = null;

    private boolean isRefreshUpdateInterval = false;

    private NetworkCode mNetworkCode;

    protected TabLoginListener mTabLoginListener;

    /**
     * The adapters are joined here, before any view exists, so the merge order is fixed for the
     * fragment's lifetime.
     */
    public TabFragment() {
        mAdapter.addAdapter(mAvoidAdapter);
        mAdapter.addAdapter(mAdditionalAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mListener may still be null here. setListener pushes the listener again later, so either
        // call order ends with the adapter holding it.
        mAdapter.setButtonStateListener(mListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.avoid_tab_view, container, false);
        mErrorRequestDialog = new ErrorRequestDialog(getActivity());

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getResources().getString(R.string.loading));

        mAvoidAdapter.setContext(getActivity());
        mAdditionalAdapter.setContext(getActivity());

        mPullToRefreshLv = (PullToRefreshListView) root.findViewById(R.id.all_friends);
        mPullToRefreshLv.setAdapter(mAdapter);
        mEmptyTv = (TextView) root.findViewById(android.R.id.empty);
        mEmptyTv.setVisibility(View.GONE);
        mUserProgressBar = (ProgressBar) root.findViewById(R.id.progress);

        // A pull with no server-side login starts the login flow instead of a reload. A successful
        // login then calls loadUsers itself.
        mPullToRefreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isNetworkConnectedInServer()) {
                    login();
                } else {
                    loadUsers();
                }
            }
        });

        // The load runs only while no response has ever arrived. If the view is recreated after
        // data was received, no new request is made.
        if (null == mLoadedUsers) {
            if (!isNetworkConnectedInServer()) {
                login();
            } else {
                loadUsers();
            }
        }
        return root;
    }

    public void setListener(ButtonStateListener listener) {
        mListener = listener;
        mAdapter.setButtonStateListener(mListener);
    }

    /**
     * Valid only after onCreateView, because mEmptyTv is assigned there.
     */
    public void setEmptyTxtVisibility(boolean visibility) {
        if (visibility)
            mEmptyTv.setVisibility(View.VISIBLE);
        else
            mEmptyTv.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void updateDataSet() {
        loadUsers();
    }

    /**
     * When data exists this returns the live list, not a copy. A later loadUsers will clear it in
     * place.
     */
    public List<UserInfo> getFriends() {
        return mLoadedUsers == null ? new ArrayList<UserInfo>() : mLoadedUsers;
    }

    /**
     * Local state: whether this phone's client for the network is logged in.
     */
    protected abstract boolean isNetworkConnected();

    /**
     * Server state: whether the account has been linked on the server, as recorded in settings by
     * setIsLoggedIn.
     */
    protected abstract boolean isNetworkConnectedInServer();

    protected abstract void setIsLoggedIn(boolean value);

    protected abstract void setMySocialIdIfEmpty(long value);

    protected abstract NetworkCode getNetworkCode();

    protected abstract void disconnectNetwork();

    public MergeAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * A null query is not allowed, because it is compared with equals. A query equal to the
     * previous one does nothing. For example, typing "ab" twice sends one search.
     */
    public void search(String searchQuery) {
        if (!searchQuery.equals(mPrevSearchString)) {
            if (!TextUtils.isEmpty(searchQuery)) {
                SplitApplication.getModelHolder().getUserListManager().searchUsers(searchQuery, new UserDataListener(searchQuery), getNetworkCode());
            } else {
                // Clearing the query empties the additional results on the main thread and reloads
                // the full network list.
                DispatchUtils.dispatchToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdditionalAdapter.updateUsers(new ArrayList<UserInfo>());
                        mAdapter.notifyDataSetChanged();
                    }
                });
                loadUsers();
            }
            // The query is recorded even when it is empty, so a second empty call is ignored.
            mPrevSearchString = searchQuery;
        }
    }

    /**
     * The default reports an empty list at once and synchronously, so the onReceive caller sees no
     * additional users.
     */
    public void additionalSearch(String searchQuery, final DataListener<List<UserInfo>> listener) {
        listener.onReceive(new ArrayList<UserInfo>());
    }

    /**
     * Receives user lists for both full loads and searches. mSearchQuery is null for full loads,
     * and that decides whether the additional list is cleared.
     */
    private class UserDataListener implements DataListener<List<UserInfo>> {

        private final String mSearchQuery;

        public UserDataListener(String searchQuery) {
            mSearchQuery = searchQuery;
        }

        public UserDataListener() {
            mSearchQuery = null;
        }

        /**
         * The inline progress bar appears only when the list is not already showing its own
         * pull-to-refresh state.
         */
        @Override
        public void onStart() {
            DispatchUtils.dispatchToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mEmptyTv)
                        mEmptyTv.setVisibility(View.GONE);
                    if (null != mPullToRefreshLv) {
                        if (!mPullToRefreshLv.isRefreshing()) {
                            mUserProgressBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        @Override
        public void onReceive(final List<UserInfo> data) {
            if (isRefreshUpdateInterval) {
                isRefreshUpdateInterval = false;
                long currentTime = System.currentTimeMillis();
                switch (mNetworkCode) {
                    case TWITTER: {
                        SplitIntervalCache.refreshNextInterval(10, currentTime);
                    }
                    break;

                    case FOURSQUARE: {
                        SplitIntervalCache.refreshNextInterval(8, currentTime);
                    }
                    break;

                    case INSTAGRAM: {
                        SplitIntervalCache.refreshNextInterval(9, currentTime);
                    }
                    break;

                    default:
                        break;
                }
                mNetworkCode = null;
            }

            // Stores the received list itself. The adapters below get copies, so later changes to
            // mLoadedUsers do not alter what is displayed.
            mLoadedUsers = data;
            // Covers both a null query (full load) and an empty one, dropping stale additional
            // results.
            if (TextUtils.isEmpty(mSearchQuery)) {
                DispatchUtils.dispatchToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdditionalAdapter.updateUsers(new ArrayList<UserInfo>());
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
            // Gets extra users for the same query. With the default additionalSearch this runs
            // before the sort and sees an empty list, so nothing is added.
            additionalSearch(mSearchQuery, new DataListener<List<UserInfo>>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onReceive(final List<UserInfo> data) {
                    // Matches additional users against loaded ones using UserInfo.equals, so a
                    // user found in both shows the same avoided state.
                    for (UserInfo userInfo : data) {
                        int index = mLoadedUsers.indexOf(userInfo);
                        if (index != -1)
                            userInfo.setAvoided(mLoadedUsers.get(index).isAvoided());
                    }
                    DispatchUtils.dispatchToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdditionalAdapter.updateUsers(new ArrayList<>(data));
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    // Additional users are added to mLoadedUsers but not to the main adapter, so
                    // TabLoginListener receives both sets combined.
                    mLoadedUsers.addAll(data);
                    if (!data.isEmpty())
                        processResponse(data);
                }

                @Override
                public void onError(Throwable spiceException) {

                }
            });

            // Sorts by name in place, which also reorders mLoadedUsers. getName must be non-null
            // for compareTo.
            Collections.sort(data, new Comparator<UserInfo>() {
                @Override
                public int compare(UserInfo lhs, UserInfo rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
            DispatchUtils.dispatchToMainThread(new Runnable() {
                @Override
                public void run() {
                    mAvoidAdapter.updateUsers(new ArrayList<>(data));
                    mAdapter.notifyDataSetChanged();
                }
            });
            // Runs for every response, including an empty one, which shows the empty text.
            processResponse(data);
        }

        /**
         * Shows the empty text for a list of size 0 and hides it otherwise. It then hands the full
         * mLoadedUsers to the tab listener and stops both progress indicators.
         */
        private void processResponse(List<UserInfo> data) {
            if (data.size() == 0)
                mEmptyTv.setVisibility(View.VISIBLE);
            if (data.size() > 0) {
                mEmptyTv.setVisibility(View.GONE);
            } else {
                mEmptyTv.setVisibility(View.VISIBLE);
            }
            if (mTabLoginListener != null) {
                mTabLoginListener.onUsersLoaded(mLoadedUsers);
            }
            mUserProgressBar.setVisibility(View.GONE);
            if (mPullToRefreshLv != null)
                mPullToRefreshLv.onRefreshComplete();
        }

        /**
         * Ends both loading indicators. The empty text is shown only if the main adapter has
         * nothing, so a list already shown stays visible under the error dialog.
         */
        @Override
        public void onError(Throwable spiceException) {
            mUserProgressBar.setVisibility(View.GONE);
            if (mPullToRefreshLv != null)
                mPullToRefreshLv.onRefreshComplete();

            if (mAvoidAdapter != null && mAvoidAdapter.getCount() == 0)
                mEmptyTv.setVisibility(View.VISIBLE);

            mErrorRequestDialog.setData(spiceException, null);
            if (mErrorRequestDialog.isNeedShow())
                mErrorRequestDialog.show();
        }

    }

    /**
     * Clears the previous list in place before requesting new data. The displayed rows are copies,
     * so they stay until the new response replaces them.
     */
    protected void loadUsers() {
        if (null != mLoadedUsers) {
            mLoadedUsers.clear();
        }
        SplitApplication.getModelHolder().getUserListManager().getSocialNetworkUsers(getActivity(), getNetworkCode(), new UserDataListener());
    }

    /**
     * Callback for the interactive platform login started by login(). Success registers the new
     * session with the account manager, and failure undoes the local login.
     */
    protected SocialLoginListener mSocialLoginListener = new SocialLoginListener() {
        @Override
        public void onComplete(final NetworkCode networkCode, final UpdateSocialNetworkData data) {

            Log.i(TAG, "onComplete login ...");

            // Sends the ID, name and OAuth token and secret from the login result, so the server
            // can link the network to the account.
            SplitApplication.getModelHolder().getAccountManager().addSocialNetwork(networkCode,
                    data.socialID,
                    data.socialName,
                    data.socialOAuthToken,
                    data.socialOAuthTokenSecret,
                    new DataListener<Boolean>() {
                        @Override
                        public void onStart() {
                        }

                        // The server rejected the link, so the local session is logged out. This
                        // keeps local and server state matched before the error is shown.
                        @Override
                        public void onError(Throwable spiceException) {
                            disconnectNetwork();
                            if (mTabLoginListener != null)
                                mTabLoginListener.onError();
                            mErrorRequestDialog.setData(spiceException, null);
                            if (mErrorRequestDialog.isNeedShow())
                                mErrorRequestDialog.show();
                        }

                        @Override
                        public void onReceive(Boolean data) {
                            // Marks the network as linked, so later refreshes call loadUsers
                            // instead of login.
                            setIsLoggedIn(true);
                            // Unlike setMySocialIdIfEmpty, this always overwrites the stored ID
                            // with the ID of the account that just logged in.
                            switch (networkCode) {
                                case INSTAGRAM:
                                    SplitSettings.setMyInstagramId(SocialManager.getInstance().getInstagram().getUserData().getUserID());
                                    break;
                                case TWITTER:
                                    SplitSettings.setMyTwitterId(SocialManager.getInstance().getTwitter().getUserData().getUserID());
                                    break;
                                case FOURSQUARE:
                                    SplitSettings.setMyFoursquareId(SocialManager.getInstance().getFoursquare().getUserData().getUserID());
                                    break;
                                default:
                                    break;
                            }

                            if (mTabLoginListener != null) {
                                mTabLoginListener.onTabLoginCompleted();
                            }
                            loadUsers();
                        }
                    });

        }

        // The local logout and the tab listener call happen only when a tab listener is set.
        // Otherwise the failure is just logged.
        @Override
        public void onError(String title, String failRequest, String failDescription) {
            Log.e(TAG, "onError login " + title + " " + failRequest + " " + failDescription);
            if (mTabLoginListener != null) {
                disconnectNetwork();
                mTabLoginListener.onError();
            }
        }

        @Override
        public void onError() {
            Log.e(TAG, "onError login ...");
            if (mTabLoginListener != null) {
                disconnectNetwork();
                mTabLoginListener.onError();
            }
        }
    };

    /**
     * Chooses the platform client for this tab's network code. A client already logged in on the
     * phone is linked directly with a blocking progress dialog. Otherwise the platform's own login
     * flow runs.
     */
    protected void login() {
        ISocialPlatformManager mISocialPlatformManager = null;
        switch (getNetworkCode()) {
            case INSTAGRAM:
                mISocialPlatformManager = SocialManager.getInstance().getInstagram();
                break;
            case TWITTER:
                mISocialPlatformManager = SocialManager.getInstance().getTwitter();
                break;
            case FOURSQUARE:
                mISocialPlatformManager = SocialManager.getInstance().getFoursquare();
                break;
            default:
                break;
        }
        // This branch is for a phone session the server does not know yet. Here the session's
        // existing tokens are reused, so the user does not need to log in again.
        if (!isNetworkConnectedInServer() && isNetworkConnected()) {
            mProgressDialog.show();

            // If to connect an already logged by phone network
            setMySocialIdIfEmpty(mISocialPlatformManager.getUserData().getUserID());

            SocialUserData userData = mISocialPlatformManager.getUserData();
            String accessToken = mISocialPlatformManager.getSession().getAccessToken();
            String secretToken = mISocialPlatformManager.getSession().getSecretToken();
            SplitApplication.getModelHolder().getAccountManager().addSocialNetwork(getNetworkCode(),
                    userData.getUserID(),
                    userData.getUserName(),
                    accessToken,
                    secretToken,
                    new DataListener<Boolean>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(Throwable spiceException) {
                            disconnectNetwork();
                            mProgressDialog.dismiss();
                            if (mTabLoginListener != null)
                                mTabLoginListener.onError();
                        }

                        @Override
                        public void onReceive(Boolean data) {
                            // The dialog is dismissed before loadUsers, so the list's own progress
                            // indicator takes over during the load.
                            mProgressDialog.dismiss();
                            setIsLoggedIn(true);
                            if (mTabLoginListener != null) {
                                mTabLoginListener.onTabLoginCompleted();
                            }
                            loadUsers();
                        }
                    });
        } else {
            // The outcome arrives asynchronously in mSocialLoginListener.
            mISocialPlatformManager.login(getActivity(), mSocialLoginListener);
        }
    }

    public void setTabLoginListener(TabLoginListener tabLoginListener) {
        mTabLoginListener = tabLoginListener;
    }

    /**
     * Callbacks for the hosting screen. They fire when a login has been linked on the server, when
     * a login fails, and with the full list after each successful load.
     */
    public interface TabLoginListener {
        public void onTabLoginCompleted();
        public void onError();
        public void onUsersLoaded(List<UserInfo> users);
    }
}
