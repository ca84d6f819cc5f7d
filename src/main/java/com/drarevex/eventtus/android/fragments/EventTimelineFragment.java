/*
 * Shows an event's timeline posts in a pull-to-refresh list, loads them through FeedLoader, and
 * opens a detail screen chosen by the post's type. loadAllEvents replaces the whole list and
 * adapter. loadFutureEvents, used by pull-to-refresh and by refreshOrLoad when posts are shown,
 * puts newer posts in front of the current ones. Both methods check isAdded and connectivity, show
 * the spinner, and in the callback hide it and choose between the list and a no-posts, no-internet
 * or problem message. On failure an existing list is kept. A full reload also runs when the
 * fragment is unhidden, when the message is tapped, and when a detail screen returns a post id.
 */
package com.drarevex.eventtus.android.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.Tracker;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.EventTimelineActivityNew;
import com.drarevex.eventtus.android.activities.TimelineAnnouncementDetails;
import com.drarevex.eventtus.android.activities.TimelinePollActivity;
import com.drarevex.eventtus.android.activities.TimelinePostDetails;
import com.drarevex.eventtus.android.adapters.PostDeleteListener;
import com.drarevex.eventtus.android.adapters.PostFeedAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.FeedLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Post;
import com.drarevex.eventtus.android.models.PostType;
import com.drarevex.eventtus.android.utils.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class EventTimelineFragment extends BaseFragment
  implements OnRefreshListener, PostDeleteListener
{
  TextView iconView;
  TextView messageView;
  Event2 event;
  ListView listView;
  PostFeedAdapter adapter;
  ArrayList<Post> timelinePosts;
  SwipeRefreshLayout refreshLayout;
  View messageLayout;
  Activity activity;
  private String filterName = "";
  private String filterValue = "";
  boolean loadingInProgress = false;
  
  /**
   * A true loadNewer with posts already shown fetches only newer posts. Every other case reloads
   * the whole feed.
   */
  public void refreshOrLoad(boolean loadNewer)
  {
    if (loadNewer)
    {
      if ((this.timelinePosts != null) && (this.timelinePosts.size() > 0))
        loadFutureEvents();
      else
        loadAllEvents();
    }
    else
      loadAllEvents();
  }
  // Loads only the posts newer than the first one shown
  private void loadFutureEvents()
  {
    if (!isAdded())
      return;
    if (!isOnline())
    {
      showNetworkDialog();
      hideRefreshing();
      return;
    }
    showRefreshing();
    // The request passes the imageUrl of the first shown post together with the "future" mode, so
    // timelinePosts must be non-empty here; both callers check this.
    final FeedLoader feedLoader = new FeedLoader(this.activity, this.event.name, this.timelinePosts.get(0).imageUrl, 1, "future", 0);
    feedLoader.setListener(new BooleanCallback()
    {
      @Override
      public void onResult(boolean success)
      {
        // The fetch may finish after the fragment is detached; the callback then stops before
        // touching views.
        if (!EventTimelineFragment.this.isAdded())
          return;
        EventTimelineFragment.this.hideRefreshing();
        if (success)
        {
          ArrayList<Post> newPosts = feedLoader.feedItems;
          if ((newPosts != null) && (newPosts.size() > 0))
          {
            if (EventTimelineFragment.this.adapter != null)
            {
              // The adapter holds this same list, so inserting at index 0 and notifying is enough.
              // For example, shown [C, B, A] plus fetched [E, D] gives [E, D, C, B, A].
              EventTimelineFragment.this.timelinePosts.addAll(0, newPosts);
              EventTimelineFragment.this.adapter.notifyDataSetChanged();
              return;
            }
            // With no adapter yet, the fetched list becomes the timeline and gets a new adapter.
            EventTimelineFragment.this.timelinePosts = newPosts;
            EventTimelineFragment.this.adapter = new PostFeedAdapter(EventTimelineFragment.this.activity, EventTimelineFragment.this.timelinePosts, EventTimelineFragment.this.event, "all");
            EventTimelineFragment.this.adapter.postDeleteListener = EventTimelineFragment.this;
            EventTimelineFragment.this.listView.setAdapter(EventTimelineFragment.this.adapter);
            EventTimelineFragment.this.messageLayout.setVisibility(View.GONE);
            return;
          }
          // No newer posts: an existing list stays unchanged, and the "no posts" message appears
          // only when nothing is shown.
          if (EventTimelineFragment.this.adapter == null)
          {
            EventTimelineFragment.this.messageLayout.setVisibility(View.VISIBLE);
            EventTimelineFragment.this.messageView.setText(EventTimelineFragment.this.getString(R.string.no_event_timeline_msg));
            EventTimelineFragment.this.iconView.setText(EventTimelineFragment.this.getResources().getString(R.string.icon_comments_alt));
          }
        }
        else
        {
          // On failure an existing list is kept; the problem message replaces only an empty
          // screen.
          if (EventTimelineFragment.this.adapter != null)
            return;
          EventTimelineFragment.this.messageLayout.setVisibility(View.VISIBLE);
          EventTimelineFragment.this.iconView.setText(EventTimelineFragment.this.getResources().getString(R.string.icon_frown));
          EventTimelineFragment.this.messageView.setText(EventTimelineFragment.this.getString(R.string.problem_msg));
        }
      }
    });
    feedLoader.fetch();
  }
  @Override
  public void onHiddenChanged(boolean hidden)
  {
    // Each time the fragment becomes visible, the feed is fully reloaded and a screen-view hit is
    // sent with the class name as the "&cd" screen name.
    if (!hidden)
    {
      loadAllEvents();
      Tracker tracker = Analytics.createTracker((Context)getActivity());
      tracker.set("&cd", getClass().getSimpleName());
      getClass().getSimpleName();
      tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }
    super.onHiddenChanged(hidden);
  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.activity = getActivity();
    View rootView = LayoutInflater.from(this.activity).inflate(R.layout.home_fragment, null);
    this.listView = ((ListView)rootView.findViewById(R.id.list));
    this.refreshLayout = ((SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefresh));
    // The refresh spinner cycles through these four colours.
    this.refreshLayout.setColorSchemeResources(new int[] { R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange });
    this.refreshLayout.setOnRefreshListener(this);
    // The event comes from the host activity's intent extras, not from fragment arguments, so that
    // activity must carry it under the event_basic key.
    this.event = ((Event2)getActivity().getIntent().getSerializableExtra(getString(R.string.event_basic)));
    this.listView.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState)
      {
      }
      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
      {
        View firstChild = EventTimelineFragment.this.listView.getChildAt(0);
        // Pull to refresh only while the list is scrolled to its top
        if (firstVisibleItem == 0 && (firstChild == null ? 0 : firstChild.getTop()) >= 0)
          EventTimelineFragment.this.refreshLayout.setEnabled(true);
        else
          EventTimelineFragment.this.refreshLayout.setEnabled(false);
      }
    });
    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // List positions include header views, so the header count is subtracted. Taps on headers,
        // footers or anything else out of range are ignored.
        int index = position - EventTimelineFragment.this.listView.getHeaderViewsCount();
        if ((index < 0) || (index >= EventTimelineFragment.this.timelinePosts.size()))
          return;
        PostType postType = EventTimelineFragment.this.timelinePosts.get(index).type;
        Intent intent;
        // Polls and announcements have their own screens; every other post type opens the generic
        // post details screen.
        if (postType.equals(PostType.POLL))
        {
          intent = new Intent();
          intent.setComponent(new ComponentName(EventTimelineFragment.this.activity.getPackageName(), EventTimelineFragment.this.activity.getPackageName() + ".activities." + TimelinePollActivity.class.getSimpleName()));
        }
        else if (postType.equals(PostType.ANNOUNCEMENT))
        {
          intent = new Intent();
          intent.setComponent(new ComponentName(EventTimelineFragment.this.activity.getPackageName(), EventTimelineFragment.this.activity.getPackageName() + ".activities." + TimelineAnnouncementDetails.class.getSimpleName()));
        }
        else
        {
          intent = new Intent();
          intent.setComponent(new ComponentName(EventTimelineFragment.this.activity.getPackageName(), EventTimelineFragment.this.activity.getPackageName() + ".activities." + TimelinePostDetails.class.getSimpleName()));
        }
        intent.putExtra(EventTimelineFragment.this.getString(R.string.event_basic), EventTimelineFragment.this.event);
        intent.putExtra(EventTimelineFragment.this.getString(R.string.const_post), EventTimelineFragment.this.timelinePosts.get(index));
        // Request code 2 is the one onActivityResult checks before reloading.
        EventTimelineFragment.this.startActivityForResult(intent, 2);
      }
    });
    this.messageView = ((TextView)rootView.findViewById(R.id.Text));
    this.iconView = ((TextView)rootView.findViewById(R.id.icon));
    this.messageLayout = rootView.findViewById(R.id.msg_layout);
    // Tapping the message layout, such as an error or empty message, retries a full load.
    this.messageLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        EventTimelineFragment.this.loadAllEvents();
      }
    });
    Typeface iconTypeface = Typeface.createFromAsset(this.activity.getAssets(), "fontawesome-webfont.ttf");
    this.iconView.setTypeface(iconTypeface);
    loadAllEvents();
    // Analytics is wrapped so that a failure there cannot stop the view from being returned. The
    // event name is sent as Event_Id.
    try
    {
      Map<String, String> eventParams = new HashMap<String, String>();
      eventParams.put("Event_Id", this.event.name);
      FlurryAgent.logEvent(getString(R.string.event_timeline_all), eventParams);
    }
    catch (Exception ignored)
    {
    }
    return rootView;
  }
  void loadAllEvents()
  {
    if (!isAdded())
      return;
    if (!isOnline())
    {
      showNetworkDialog();
      hideRefreshing();
      // When offline with posts already shown, the list stays and only the dialog appears. An
      // empty screen also gets the no-internet message.
      if (this.adapter != null)
        return;
      this.messageLayout.setVisibility(View.VISIBLE);
      this.messageView.setText(getString(R.string.no_internet_msg));
      this.iconView.setText(getResources().getString(R.string.icon_cloud));
      return;
    }
    showRefreshing();
    this.loadingInProgress = true;
    // An empty anchor and mode request the feed from the start rather than relative to a shown
    // post.
    final FeedLoader feedLoader = new FeedLoader(this.activity, this.event.name, "", 1, "", 0);
    feedLoader.setListener(new BooleanCallback()
    {
      @Override
      public void onResult(boolean success)
      {
        if (!EventTimelineFragment.this.isAdded())
          return;
        EventTimelineFragment.this.hideRefreshing();
        if (success)
        {
          // A full load replaces timelinePosts and builds a new adapter each time, instead of
          // notifying the old one.
          EventTimelineFragment.this.timelinePosts = feedLoader.feedItems;
          if ((EventTimelineFragment.this.timelinePosts != null) && (EventTimelineFragment.this.timelinePosts.size() > 0))
          {
            EventTimelineFragment.this.adapter = new PostFeedAdapter(EventTimelineFragment.this.activity, EventTimelineFragment.this.timelinePosts, EventTimelineFragment.this.event, "all");
            EventTimelineFragment.this.adapter.postDeleteListener = EventTimelineFragment.this;
            EventTimelineFragment.this.listView.setAdapter(EventTimelineFragment.this.adapter);
            return;
          }
          // An empty result clears the adapter and the list. A later pull then finds no posts and
          // does a full load instead of an incremental one.
          EventTimelineFragment.this.adapter = null;
          EventTimelineFragment.this.listView.setAdapter(null);
          EventTimelineFragment.this.messageLayout.setVisibility(View.VISIBLE);
          EventTimelineFragment.this.messageView.setText(EventTimelineFragment.this.getString(R.string.no_event_timeline_msg));
          EventTimelineFragment.this.iconView.setText(EventTimelineFragment.this.getResources().getString(R.string.icon_comments_alt));
          return;
        }
        // On failure an existing list stays visible; only an empty screen shows the problem
        // message.
        if (EventTimelineFragment.this.adapter != null)
          return;
        EventTimelineFragment.this.messageLayout.setVisibility(View.VISIBLE);
        EventTimelineFragment.this.iconView.setText(EventTimelineFragment.this.getResources().getString(R.string.icon_frown));
        EventTimelineFragment.this.messageView.setText(EventTimelineFragment.this.getString(R.string.problem_msg));
      }
    });
    feedLoader.fetch();
  }
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // The feed reloads only when the detail screen's result carries a post_id extra.
    if ((requestCode == 2) && (data != null))
    {
      Bundle extras = data.getExtras();
      if ((extras != null) && (extras.containsKey(getString(R.string.post_id))))
        loadAllEvents();
    }
  }
  /**
   * The message is hidden while loading. setRefreshing is posted so it runs after the current
   * layout pass, which matters when this is called from onCreateView.
   */
  private void showRefreshing()
  {
    this.messageLayout.setVisibility(View.GONE);
    this.refreshLayout.post(new Runnable()
    {
      @Override
      public void run()
      {
        EventTimelineFragment.this.refreshLayout.setRefreshing(true);
      }
    });
  }
  /**
   * Called directly rather than posted, both on the offline paths and in every loader callback.
   */
  public void hideRefreshing()
  {
    this.refreshLayout.setRefreshing(false);
  }
  @Override
  public void onRefresh()
  {
    if ((this.timelinePosts != null) && (this.timelinePosts.size() > 0))
    {
      loadFutureEvents();
      return;
    }
    loadAllEvents();
  }
  @Override
  public void onDeleted()
  {
    ((EventTimelineActivityNew)getActivity()).onPostDeleted();
  }
}
