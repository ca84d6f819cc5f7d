/*
 * Shows the user's Twitter friends once a Twitter account is linked, and offers a connect button
 * otherwise. Connecting runs the Twitter SDK's authorization, then passes the session's token,
 * secret, id and username to TwitterLinkTask. On success the username is stored in preferences,
 * which onResume treats as the linked state. Friends are fetched by GetTwitterFriendsRequest
 * whenever the fragment resumes linked or linking succeeds. onActivityResult is forwarded to the
 * authClient that started authorization, so the SDK can complete the login.
 */
package com.drarevex.eventtus.android.fragments;

import android.content.Intent;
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
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.GetTwitterFriendsRequest;
import com.drarevex.eventtus.android.loaders.TwitterLinkTask;
import com.drarevex.eventtus.android.models.FriendSource;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.PreferencesHelper;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.util.ArrayList;

public class TwitterFriendsFragment extends BaseFragment
{
	ListView listView;
	GetTwitterFriendsRequest friendsLoader;
	ArrayList<User> friends;
	FindFriendsAdapter adapter;
	LayoutInflater inflater;
	SwipeRefreshLayout swipeRefresh;
	TextView emptyText;
	/**
	 * Kept as a field because the SDK delivers the login result through onActivityResult, which
	 * must reach this same client.
	 */
	com.twitter.sdk.android.core.identity.TwitterAuthClient authClient;
	com.b.a.c_2 scrollListener;
	TwitterLinkTask loginTask;
	Button connectButton;

	@Override
	public void onResume()
	{
		super.onResume();
		// The stored Twitter username is the linked-state marker here. If it fails
		// AppUtils.isNotEmpty, the connect button is shown; otherwise the list is shown and
		// reloaded on every resume.
		if(!AppUtils.isNotEmpty(PreferencesHelper.getTwitterUsername(getActivity().getApplicationContext())))
		{
			connectButton.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		else
		{
			connectButton.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			loadFriends();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.inflater = inflater;
		final View view = this.inflater.inflate(R.layout.find_friend_list_layout, null);
		listView = (ListView) view.findViewById(R.id.events_list);
		emptyText = (TextView) view.findViewById(R.id.Text);
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
		swipeRefresh.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		// Pull-to-refresh stays disabled; the layout is used only for its spinner while friends
		// load.
		swipeRefresh.setEnabled(false);
		// The layout's button is relabelled and restyled for connecting Twitter.
		connectButton = (Button) view.findViewById(R.id.fb_login);
		connectButton.setText(getActivity().getString(R.string.connect_tw));
		connectButton.setBackgroundResource(R.drawable.twitter_rounded_bk);
		connectButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				connectTwitter();
			}
		});
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			scrollListener = new com.b.a.c_2();
			listView.setOnScrollListener(scrollListener);
		}
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// authClient stays null until connectTwitter starts an authorization, so before that only
		// the superclass sees results.
		if(authClient != null)
		{
			authClient.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void connectTwitter()
	{
		if(AppUtils.isNetworkAvailable(getActivity()))
		{
			// Authorization starts only while no username is stored, so a tap after linking does
			// nothing.
			if(!AppUtils.isNotEmpty(PreferencesHelper.getTwitterUsername(getActivity().getApplicationContext())))
			{
				authClient = new com.twitter.sdk.android.core.identity.TwitterAuthClient();
				authClient.authorize(getActivity(), new com.twitter.sdk.android.core.Callback<com.twitter.sdk.android.core.TwitterSession>()
				{

					@Override
					public void success(com.twitter.sdk.android.core.Result<com.twitter.sdk.android.core.TwitterSession> result)
					{
						// The credentials passed to the link task come from the active session
						// held by the SDK's session manager.
						com.twitter.sdk.android.core.TwitterSession session = (com.twitter.sdk.android.core.TwitterSession) com.twitter.sdk.android.Twitter.getSessionManager().getActiveSession();
						final TwitterAuthToken authToken = session.getAuthToken();
						final String token = authToken.token;
						final String secret = authToken.secret;
						final String userId = String.valueOf(session.getId());
						final String username = session.getUserName();
						// Connectivity is checked again here, after the user has finished
						// authorizing.
						if(AppUtils.isNetworkAvailable(getActivity()))
						{
							loginTask = new TwitterLinkTask(getActivity(), token, secret, userId, username);
							loginTask.setListener(new BooleanCallback()
							{
								@Override
								public void onResult(boolean status)
								{
									// A false status changes nothing, so the connect button stays
									// visible for another attempt.
									if(status)
									{
										// Storing the username makes later onResume calls treat
										// the account as linked and load friends.
										PreferencesHelper.setTwitterUsername(username, getActivity().getApplicationContext());
										connectButton.setVisibility(View.GONE);
										listView.setVisibility(View.VISIBLE);
										loadFriends();
									}
								}
							});
							loginTask.execute();
						}
						else
						{
							AppUtils.showNoInternetToast(getActivity());
						}
					}

					@Override
					public void failure(com.twitter.sdk.android.core.TwitterException exception)
					{
						exception.printStackTrace();
					}
				});
			}
		}
		else
		{
			AppUtils.showNoInternetToast(getActivity());
		}
	}

	final void loadFriends()
	{
		// Offline, only a toast appears; the list and the empty text keep their current state.
		if(AppUtils.isNetworkAvailable(getActivity()))
		{
			emptyText.setVisibility(View.GONE);
			swipeRefresh.post(new Runnable()
			{
				@Override
				public void run()
				{
					swipeRefresh.setRefreshing(true);
				}
			});
			friendsLoader = new GetTwitterFriendsRequest(getActivity());
			friendsLoader.setListener(new BooleanCallback()
			{
				@Override
				public void onResult(boolean status)
				{
					// The friends list is read from the loader whatever the status, and the
					// spinner stops before the activity check.
					friends = friendsLoader.twitterFriends;
					swipeRefresh.setRefreshing(false);
					if(getActivity() != null)
					{
						// A failed load or a null list shows the empty text without
						// changing its current message.
						if(status)
						{
							if(friends != null)
							{
								if(friends.size() > 0)
								{
									adapter = new FindFriendsAdapter(getActivity(), scrollListener, friends);
									listView.setAdapter(adapter);
									emptyText.setVisibility(View.GONE);
								}
								else
								{
									emptyText.setVisibility(View.VISIBLE);
									// The message joins the no resource, a space, the lower-cased
									// Twitter source label and the available resource, with no
									// space before the last part.
									emptyText.setText(getString(R.string.no) + " " + FriendSource.TWITTER.label.toLowerCase() + getString(R.string.available));
								}
							}
							else
							{
								emptyText.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							emptyText.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			friendsLoader.getTwitterFriends2();
		}
		else
		{
			AppUtils.showNoInternetToast(getActivity());
		}
	}

	@Override
	protected final boolean isOnline()
	{
		// Answers BaseFragment's connectivity check with AppUtils.isNetworkAvailable for the
		// current activity.
		return AppUtils.isNetworkAvailable(getActivity());
	}

	@Override
	protected final void showNetworkDialog()
	{
		// The base class's network prompt is shown here as a toast.
		AppUtils.showNoInternetToast(getActivity());
	}
}
