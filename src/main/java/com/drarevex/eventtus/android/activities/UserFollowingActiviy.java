/*
 * Lists the users that the user from the launching intent follows, using a UserListTask of kind
 * "following" and a FindFriendsAdapter. onCreate binds the views and starts the first load;
 * tapping the message layout retries. Each callback overwrites the view state: a non-empty result
 * hides the message and installs a new adapter, while an empty, failed or offline result shows the
 * message layout even if a list is on screen. On API 19 and above the parent layout gets
 * contentLayoutParams at creation and after configuration changes.
 */
package com.drarevex.eventtus.android.activities;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.b.a.c_2;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.FindFriendsAdapter;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.UserListTask;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;

public class UserFollowingActiviy extends KitkatStatusBarActivity {
    
    ListView listView;
    FindFriendsAdapter adapter;
    TextView emptyText;
    TextView iconView;
    View messageLayout;
    String userId;
    String userName;
    FrameLayout parentLayout;
    c_2 scrollListener;
    UserListTask followingLoader;
    ArrayList<User> following;
    SwipeRefreshLayout swipeRefresh;
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // contentLayoutParams is inherited; it is applied again here because it is otherwise set
        // only once, in onCreate.
        if (Build.VERSION.SDK_INT >= 19){
            parentLayout.setLayoutParams(contentLayoutParams);
        }
    }
    
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.following));
        // userId must be present, since the callback calls userId.equals on it.
        userId = getIntent().getStringExtra(getString(R.string.user_id));
        if (getIntent().hasExtra(getString(R.string.user_name))){
            userName = getIntent().getStringExtra(getString(R.string.user_name));
        }
        
        setContentView(R.layout.home_fragment);
        
        parentLayout = (FrameLayout)findViewById(R.id.parent);
        listView = (ListView)findViewById(R.id.list);
        // Below API 14 no scroll listener is set and the adapter receives null.
        if (Build.VERSION.SDK_INT >= 14){
            scrollListener = new c_2();
            listView.setOnScrollListener(scrollListener);
        }
        emptyText = (TextView)findViewById(R.id.Text);
        
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);        
        // The pull gesture is disabled, so refreshing only starts from code here and the spinner
        // just marks a running load.
        swipeRefresh.setEnabled(false);

        messageLayout = findViewById(R.id.msg_layout);
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFollowing();            }
        });
        
        iconView = (TextView)findViewById(R.id.icon);
        final Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        iconView.setTypeface(font);
        
        loadFollowing();
        
        if (Build.VERSION.SDK_INT >= 19){
            parentLayout.setLayoutParams(contentLayoutParams);
        }
    }
    
    final void loadFollowing(){
        if (AppUtils.isNetworkAvailable(UserFollowingActiviy.this)){

            // Posted so the spinner is shown after the layout pass, including on the first load
            // from onCreate.
            swipeRefresh.post(new Runnable() {
                public void run() {
                    swipeRefresh.setRefreshing(true);                        
                }
            });

            // The new task replaces followingLoader on every call; the callback keeps its own
            // reference for the check below.
            final UserListTask loader = new UserListTask(UserFollowingActiviy.this, userId, "following");
            followingLoader = loader;
            followingLoader.setCallback(new BooleanCallback() {
                @Override
                public void onResult(boolean flag) {
                    // A result from a task replaced by a later call is dropped, so only the newest
                    // load updates the list, the message and the spinner.
                    if (loader != followingLoader) {
                        return;
                    }
                    swipeRefresh.setRefreshing(false);
                    if (flag){
                        // followingLoader is the finished task here, since the check above
                        // returned otherwise.
                        following = followingLoader.users;
                        if (following != null && following.size() > 0){
                            messageLayout.setVisibility(View.GONE);
                            adapter = new FindFriendsAdapter(UserFollowingActiviy.this, scrollListener, following);
                            listView.setAdapter(adapter);
                        }
                        else {
                            messageLayout.setVisibility(View.VISIBLE);
                            // The text depends on whether the listed user is the signed-in one;
                            // for others the message starts with userName.
                            if (userId.equals(((EventtusApplication)getApplicationContext()).loadCurrentUser().id)){
                                emptyText.setText(getString(R.string.no_my_following));
                            }
                            else {
                                emptyText.setText(userName + " " + getString(R.string.no_user_following));
                            }
                            // resources is inherited from the parent class and supplies the glyph
                            // string for the icon font.
                            iconView.setText(resources.getString(R.string.icon_group));
                        }
                    }
                    else {
                        messageLayout.setVisibility(View.VISIBLE);
                        iconView.setText(resources.getString(R.string.icon_frown));
                        emptyText.setText(getString(R.string.problem_msg));                                    
                    }
                }
            });
            followingLoader.execute();
        }            
        else {
            // Without a network no task runs; the toast and the offline message are shown on every
            // such call.
            AppUtils.showNoInternetToast(UserFollowingActiviy.this);
            messageLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.no_internet_msg));                            
            iconView.setText(resources.getString(R.string.icon_cloud));
        }        
    }
}
