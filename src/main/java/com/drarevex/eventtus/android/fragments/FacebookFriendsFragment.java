/*
 * Lists the user's Facebook friends, or shows a connect button when SessionStore has no Facebook
 * id. Connecting runs connectFB, which shows a progress dialog and starts a FacebookLoginHelper
 * login. Success passes through FacebookLoginCallback and FacebookSyncListener, which store the
 * id, call loadFriends and close the dialog, while failure only closes it. loadFriends switches on
 * the refresh spinner and requests the friends list, and FriendsLoadListener fills the adapter
 * from the reply.
 */
package com.drarevex.eventtus.android.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.FindFriendsAdapter;
import com.drarevex.eventtus.android.facebook.FacebookLoginHelper;
import com.drarevex.eventtus.android.loaders.GetFacebookFriendsRequest;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.SessionStore;

import java.util.ArrayList;

public class FacebookFriendsFragment extends BaseFragment {

    Activity activity;
    ListView listView;
    SwipeRefreshLayout refreshLayout;
    TextView emptyText;
    com.b.a.c_2 scrollListener;
    FindFriendsAdapter adapter;
    ArrayList<User> friends;
    private Button loginButton;
    public FacebookLoginHelper facebookClient;
    protected ProgressDialog progressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();

        View view = inflater.inflate(R.layout.find_friend_list_layout, null);
        listView = (ListView)view.findViewById(R.id.events_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        refreshLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
        // Disabled so a pull gesture can't start a refresh; the layout serves only as a spinner,
        // switched on by StartRefreshRunnable and off by FriendsLoadListener.
        refreshLayout.setEnabled(false);
        emptyText = (TextView)view.findViewById(R.id.Text);
        loginButton = (Button)view.findViewById(R.id.fb_login);
        loginButton.setOnClickListener(new ConnectButtonClickListener(this));

        // Below API 14, scrollListener stays null, and that null is what FriendsLoadListener
        // passes to the adapter.
        if (Build.VERSION.SDK_INT >= 14) {
            scrollListener = new com.b.a.c_2();
            listView.setOnScrollListener(scrollListener);
        }

        if (!SessionStore.hasFacebookId(activity.getApplicationContext())){
            loginButton.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else{
            loginButton.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            loadFriends();
        }

        return view;
    }




    final void loadFriends(){
        if (isAdded()){
            // Once linked, the list takes the connect button's place (as in TwitterFriendsFragment).
            loginButton.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (isOnline()){
                // setRefreshing is posted rather than called directly, so it runs on a later turn
                // of the UI thread's message queue.
                refreshLayout.post(new StartRefreshRunnable(this));
                GetFacebookFriendsRequest friendsRequest = new GetFacebookFriendsRequest(activity);
                friendsRequest.setListener(new FriendsLoadListener(this, friendsRequest));
                friendsRequest.getFacebookFriends2();
            } else{
                showNetworkDialog();
            }
        }
    }



    final void connectFB(){
        if (isAdded()){
            if (isOnline()){
                if (this!=null){
                    // A single dialog is created on the first attempt and reused on later ones.
                    if (progressDialog==null){
                        progressDialog = new ProgressDialog(this.activity);
                        progressDialog.setMessage(getString(R.string.loading));
                    }
                    progressDialog.show();
                }
                // The helper and its three listeners are built once; later taps reuse the same
                // instance, whose token and userId FacebookLoginCallback reads after a successful
                // login.
                if (facebookClient==null){
                    facebookClient = new FacebookLoginHelper(this.activity);
                    facebookClient.setLoginListener(new FacebookCallbackStub(this));
                    facebookClient.setFailureListener(new FacebookCancelListener(this));
                    facebookClient.setSuccessListener(new FacebookLoginCallback(this));
                }
                facebookClient.login();
            } else{
                showNetworkDialog();
            }
        }
    }

    public final void dismissProgress(){
        if (progressDialog!=null){
            progressDialog.dismiss();
        }
    }

    /**
     * Dismissing here keeps the dialog from staying on screen after the fragment is destroyed in
     * the middle of a login.
     */
    @Override
    public void onDestroy() {
        if (progressDialog!=null){
            progressDialog.dismiss();
        }

        super.onDestroy();
    }
}
