/*
 * Shows one day's agenda sessions in a list, or an empty-state icon and message when there are
 * none. newInstance puts the sessions and event into the fragment arguments, onCreate reads them
 * back, and onCreateView builds the list, scrolls to the session running now, and ties the
 * activity's static swipe-refresh layout to the list's scroll position. updateSessions keeps the
 * current adapter and swaps in a new list, while resetSessions attaches a new adapter. Both
 * methods use listView, emptyLayout and adapter, so they must not be called before onCreateView
 * has run.
 */
package com.drarevex.eventtus.android.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.b.a.c_2;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.AgendaUsingTabStrip;
import com.drarevex.eventtus.android.adapters.SessionAdapter;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Session;
import com.drarevex.eventtus.android.utils.DateUtil;

import java.util.ArrayList;

public final class AgendaDayFragment extends Fragment
{
  Event2 event;
  TextView emptyMessageView;
  TextView iconView;
  View emptyLayout;
  ListView listView;
  private c_2 scrollListener;
  
  ArrayList<Session> sessions;
  SessionAdapter adapter;
  /**
   * Row that the list scrolls to after layout. It stays 0 when no session is running, so the list
   * then scrolls to the top.
   */
  int firstSessionIndex;
  /**
   * Values go into the arguments bundle rather than fields, so the framework can hand them back
   * when it recreates the fragment.
   */
  public static AgendaDayFragment newInstance(int position, ArrayList<Session> sessionList, Event2 eventBasic)
  {
    AgendaDayFragment fragment = new AgendaDayFragment();
    Bundle arguments = new Bundle();
    arguments.putInt("position", position);
    arguments.putSerializable("sessions", sessionList);
    arguments.putSerializable("event-basic", eventBasic);
    fragment.setArguments(arguments);
    return fragment;
  }
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Unchecked cast of the stored list. It must not be null, because onCreateView and both update
    // methods call size() on it.
    this.sessions = ((ArrayList)getArguments().getSerializable("sessions"));
    this.event = ((Event2)getArguments().getSerializable(getString(R.string.event_basic)));
  }
  @SuppressWarnings("deprecation")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment, null);
    this.listView = ((ListView)rootView.findViewById(R.id.list));
    // The layout's own swipe-refresh view is switched off. Refresh is driven by the activity's
    // layout, which the scroll listener below enables.
    rootView.findViewById(R.id.swipeRefresh).setEnabled(false);
    this.emptyLayout = rootView.findViewById(R.id.msg_layout);
    this.iconView = ((TextView)rootView.findViewById(R.id.icon));
    this.iconView.setText(getResources().getString(R.string.icon_calendar_empty));
    Typeface iconTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
    this.iconView.setTypeface(iconTypeface);
    this.emptyMessageView = ((TextView)rootView.findViewById(R.id.Text));
    this.emptyMessageView.setText(getResources().getString(R.string.no_sessions_msg));
    // Exactly one of the list and the empty-state layout is visible. The same check is repeated in
    // updateSessions and resetSessions.
    if (this.sessions.size() > 0)
    {
      this.listView.setVisibility(View.VISIBLE);
      this.emptyLayout.setVisibility(View.GONE);
    }
    else
    {
      this.listView.setVisibility(View.GONE);
      this.emptyLayout.setVisibility(View.VISIBLE);
    }
    this.adapter = new SessionAdapter(getActivity(), this.sessions, this.event);
    this.listView.setAdapter(this.adapter);
    // Find the first session that is running right now
    for (int i = 0; i < this.sessions.size(); i++)
    {
      String startText = "" + this.sessions.get(i).startTime;
      String endText = "" + this.sessions.get(i).endTime;
      // A session is running when its start is now or earlier and its end is now or later. For
      // example, at 10:30 with sessions 9–10 and 10–11, index 1 matches and the loop stops at that
      // first match.
      if (((DateUtil.isNow(this.sessions.get(i).startTime)) || (DateUtil.isBeforeNow(this.sessions.get(i).startTime)))
          && ((DateUtil.isNow(this.sessions.get(i).endTime)) || (DateUtil.isAfterNow(this.sessions.get(i).endTime))))
      {
        this.firstSessionIndex = i;
        String indexText = "" + i;
        break;
      }
    }
    // Posting defers the scroll until the list has laid out its rows with the new adapter.
    this.listView.post(new Runnable()
    {
      @Override
      public void run()
      {
        AgendaDayFragment.this.listView.smoothScrollToPosition(AgendaDayFragment.this.firstSessionIndex);
      }
    });
    this.scrollListener = new c_2()
    {
      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
      {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // With no rows getChildAt(0) returns null, which is treated as a top of 0, so refresh
        // stays enabled on an empty list.
        View firstChild = AgendaDayFragment.this.listView.getChildAt(0);
        // Enabled only while the list is scrolled to its top
        if (firstVisibleItem == 0 && (firstChild == null ? 0 : firstChild.getTop()) >= 0)
          AgendaUsingTabStrip.swipeRefreshLayout.setEnabled(true);
        else
          AgendaUsingTabStrip.swipeRefreshLayout.setEnabled(false);
      }
    };
    this.listView.setOnScrollListener(this.scrollListener);
    this.listView.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent)
      {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. On press the parent is told not to
        // intercept, so the list keeps the gesture, and on lift the parent may intercept again.
        switch (motionEvent.getAction())
        {
        case 0:
          view.getParent().requestDisallowInterceptTouchEvent(true);
          break;
        case 1:
          view.getParent().requestDisallowInterceptTouchEvent(false);
          break;
        default:
          break;
        }
        // The list handles the event itself, and returning true consumes it.
        view.onTouchEvent(motionEvent);
        return true;
      }
    });
    // -1 is MATCH_PARENT, so the wrapping frame fills its container in both directions.
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
    FrameLayout frameLayout = new FrameLayout(getActivity());
    frameLayout.setLayoutParams(layoutParams);
    frameLayout.addView(rootView);
    return frameLayout;
  }
  /**
   * Keeps the existing SessionAdapter, points its list at the new one, and notifies it so the rows
   * redraw in place.
   */
  public void updateSessions(ArrayList<Session> newSessions)
  {
    this.sessions = newSessions;
    for (int i = 0; i < this.sessions.size(); i++)
    {
      String debugText = this.sessions.get(i).isPublic + "hey";
    }
    if (this.sessions.size() > 0)
    {
      this.listView.setVisibility(View.VISIBLE);
      this.emptyLayout.setVisibility(View.GONE);
    }
    else
    {
      this.listView.setVisibility(View.GONE);
      this.emptyLayout.setVisibility(View.VISIBLE);
    }
    this.adapter.sessions = this.sessions;
    this.adapter.notifyDataSetChanged();
  }
  /**
   * Unlike updateSessions, this builds a fresh SessionAdapter for the new list and attaches it to
   * the list view.
   */
  public void resetSessions(ArrayList<Session> newSessions)
  {
    this.sessions = newSessions;
    if (this.sessions.size() > 0)
    {
      this.listView.setVisibility(View.VISIBLE);
      this.emptyLayout.setVisibility(View.GONE);
    }
    else
    {
      this.listView.setVisibility(View.GONE);
      this.emptyLayout.setVisibility(View.VISIBLE);
    }
    this.adapter = new SessionAdapter(getActivity(), this.sessions, this.event);
    this.listView.setAdapter(this.adapter);
  }
}
