/*
 * Lets the user type a story and post it through the Twitter manager, enabling the share button
 * only while the text is non-empty. The share button and the action bar's Post button both go to
 * onClick, which posts at once if the user is logged in, or logs in first and posts when login
 * completes. share shows a non-cancelable progress dialog and closes it from the Twitter
 * callbacks, adding a toast when the post fails.
 */
package it.getspl.feed;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import it.getspl.R;
import it.getspl.main.SlidingMenuFragment;
import it.getspl.model.communication.remote.accounts.UpdateSocialNetworkData;
import it.getspl.model.dao.NetworkCode;
import it.getspl.social.SocialLoginListener;
import it.getspl.social.SocialManager;

import twitter4j.Status;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterListener;
import twitter4j.TwitterMethod;

/**
 * It is also a TextWatcher, registered on the story field next to the anonymous watcher, so both
 * keep the button state in step with the text.
 */
public class ShareStoryFragment extends SlidingMenuFragment implements View.OnClickListener,TextWatcher {

    private Button  mShareTwitterBtn;

    private EditText mStoryEditEdit;

    private View    mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {

        mRoot = inflater.inflate(R.layout.share_story,container,false);
        initialiseView();
        return mRoot;
    }

    private void initialiseView() {

        mShareTwitterBtn = (Button)mRoot.findViewById(R.id.share_on_twitter);
        mStoryEditEdit = (EditText)mRoot.findViewById(R.id.story);
        
        
        
        // Enables the share button as soon as the text has at least one character and disables it
        // again when the field is cleared.
        mStoryEditEdit.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count) {
                
                if(s.length()>0)
                    mShareTwitterBtn.setEnabled(true);
                else 
                    mShareTwitterBtn.setEnabled(false);    
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        
        });

        // Starts disabled because the field starts empty and no text change has fired yet.
        mShareTwitterBtn.setEnabled(false);
        mShareTwitterBtn.setOnClickListener(this);

        mStoryEditEdit.addTextChangedListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {

        setActionBar();
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retValue = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returns to the previous entry on the back stack instead of finishing the hosting
                // activity.
                getActivity().getSupportFragmentManager().popBackStack();
                retValue = true;
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    private void setActionBar() {

        ActionBar actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
        // Needs a hosting ActionBarActivity, since getActivity is cast to it to reach the support
        // action bar.
        actionBar.setIcon(R.drawable.action_back_arrow);
        actionBar.setCustomView(R.layout.settings_action_bar);
        View view = actionBar.getCustomView();
        TextView rateBtn = (TextView)view.findViewById(R.id.rate_btn);
        TextView titleTv = (TextView)view.findViewById(R.id.title);
        titleTv.setText(R.string.share_story);
        // The settings bar layout is reused, so its rate button is relabelled as the Post button.
        rateBtn.setText(R.string.post);
        // The bar's Post button shares like share_on_twitter.
        rateBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Both ids run the same sharing steps.
            case R.id.rate_btn:
            case R.id.share_on_twitter:
                final SocialManager.TwitterManager twitterManager = SocialManager.getInstance().getTwitter();
                // With no login yet, posting waits for the login callback; both error callbacks
                // are empty, so a failed login posts nothing and shows nothing.
                if(twitterManager.hasLogged()) {
                    share(twitterManager);
                } else {
                   twitterManager.login(getActivity(),new SocialLoginListener() {
                        
                        @Override
                        public void onError(String value,String type,String raw) {
                            
                        }
                        
                        @Override
                        public void onError() {
                            
                        }
                        
                        @Override
                        public void onComplete(NetworkCode networkCode,UpdateSocialNetworkData msg) {
                            
                            // The text is read here, when login completes, so it may differ from
                            // what was typed when the button was pressed.
                            share(twitterManager);
                        }
                    });
                }
                
                
                break;

            default:
                break;
        }
    }
    
    public void share(SocialManager.TwitterManager twitterManager) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        // Not cancelable, so it stays up until one of the Twitter callbacks dismisses it.
        dialog.setCancelable(false);
        dialog.setMessage(getResources().getString(R.string.loading));
        TwitterListener twitterListener = new TwitterAdapter(){
            
            @Override
            public void updatedStatus(Status status) {
                // The Twitter callbacks run off the main thread, so dismissing goes through
                // runOnUiThread.
                super.updatedStatus(status);
                
                // Cancel dialog
                final android.app.Activity activity = getActivity();
                // When the fragment has left its activity, nothing can reach the UI thread, so the
                // callback returns and the dialog stays undismissed.
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable(){
        
                    @Override
                    public void run() {
        
                        dialog.dismiss();
        
                    }
                    
                });
                
            }
            
            @Override
            public void onException(TwitterException ex,TwitterMethod method) {
                super.onException(ex,method);
                
                
                
                // Cancel dialog
                final android.app.Activity activity = getActivity();
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable(){
        
                    @Override
                    public void run() {
        
                        dialog.dismiss();
                        // A failed post closes the dialog and shows a short message; the text
                        // stays in the field so the user can press the button again.
                        Toast.makeText(activity,"Please, check internet connection and try again",Toast.LENGTH_SHORT).show();
        
                    }});
                
            }
            
        };
        
        // Show dialog
        dialog.show();
        
        
        // The tweet text comes from the edit field.
        twitterManager.share(mStoryEditEdit.getText().toString(),twitterListener);
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void beforeTextChanged(CharSequence s,int start,int count,int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s,int start,int before,int count) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Same rule as the anonymous watcher: the button is enabled only while the text is
        // non-empty.
        mShareTwitterBtn.setEnabled(s.length() > 0);
    }
}
