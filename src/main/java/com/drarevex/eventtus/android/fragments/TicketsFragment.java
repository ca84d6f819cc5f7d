/*
 * Lists the user's ticket orders with pull-to-refresh, loading them through UserOrdersLoader. The
 * first load happens once the fragment has both a view and visibility, triggered by whichever of
 * onCreateView or setMenuVisibility comes second, since each checks the other's state. Later loads
 * come from each refresh or a tap on the message area. The loader callback either installs a new
 * TicketAdapter or, when no list exists yet, shows a message with an icon glyph for empty results,
 * errors or no connection.
 */
package com.drarevex.eventtus.android.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.TicketAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.loaders.UserOrdersLoader;

import java.util.ArrayList;

public class TicketsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
{
	Activity activity;
	ListView listView;
	public TicketAdapter adapter = null;
	ArrayList<Event2> tickets;
	View emptyView;
	SwipeRefreshLayout swipeRefresh;
	com.b.a.c_2 scrollListener;
	TextView emptyText, iconText;
	/**
	 * Records the last value passed to setMenuVisibility, so onCreateView can start a load if the
	 * fragment became visible before its view existed.
	 */
	boolean menuVisible;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		activity = getActivity();
		View globalView = LayoutInflater.from(activity).inflate(R.layout.home_fragment, null);
		listView = (ListView) globalView.findViewById(R.id.list);
		swipeRefresh = (SwipeRefreshLayout) globalView.findViewById(R.id.swipeRefresh);
		swipeRefresh.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i)
			{
				if (scrollListener != null)
				{
					scrollListener.onScrollStateChanged(absListView, i);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2)
			{
				if (scrollListener != null)
				{
					scrollListener.onScroll(absListView, i, i1, i2);
				}
				View firstChild = listView.getChildAt(0);
				// Refresh is enabled only when the list sits at its very top: first visible
				// position 0 and the first child's top not above the list edge. With no children
				// the top counts as 0, so an empty list can still refresh.
				int topRowVerticalPosition = (firstChild == null) ? 0 : firstChild.getTop();
				if (i == 0 && topRowVerticalPosition >= 0)
				{
					swipeRefresh.setEnabled(true);
				}
				else
				{
					swipeRefresh.setEnabled(false);
				}
			}
		});
		swipeRefresh.setOnRefreshListener(this);
		emptyText = (TextView) globalView.findViewById(R.id.Text);
		emptyView = globalView.findViewById(R.id.msg_layout);
		// Tapping the empty, error or offline message retries the load.
		emptyView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg)
			{
				loadTickets();
			}
		});
		iconText = (TextView) globalView.findViewById(R.id.icon);
		// The icon TextView draws from the Font Awesome asset font, and the icon strings set later
		// are rendered in it.
		Typeface icons = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
		iconText.setTypeface(icons);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			// On older platforms scrollListener stays null, which is why the forwarding scroll
			// listener above checks it before each call.
			scrollListener = new com.b.a.c_2();
		}
		if (menuVisible)
		{
			if (adapter == null)
			{
				loadTickets();
			}
		}
		return globalView;
	}

	@Override
	public final void onRefresh()
	{
		loadTickets();
	}

	@Override
	public void setMenuVisibility(final boolean visible)
	{
		menuVisible = visible;
		// activity is set only in onCreateView, so before the view exists this just records the
		// flag and leaves the load to onCreateView.
		if (activity != null)
		{
			if (visible)
			{
				// A non-null adapter means tickets are already shown, so becoming visible again
				// does not reload; only a refresh or retry does.
				if (adapter == null)
				{
					loadTickets();
				}
			}
		}
		super.setMenuVisibility(visible);
	}

	final void loadTickets()
	{
		// isAdded returns false once the fragment has left its activity, and the views and
		// resources used below need that activity.
		if (isAdded())
		{
			if (isOnline())
			{
				emptyView.setVisibility(View.GONE);
				// Posting runs setRefreshing on the view's message queue instead of immediately
				// inside this call.
				swipeRefresh.post(new Runnable()
				{
					@Override
					public void run()
					{
						swipeRefresh.setRefreshing(true);
					}
				});
				final UserOrdersLoader ordersLoader = new UserOrdersLoader(activity);
				ordersLoader.setListener(new BooleanCallback()
				{
					@Override
					public void onResult(boolean status)
					{
						// The fragment may be detached while the request is in flight, so the
						// result is handled only if the fragment is still added.
						if (isAdded())
						{
							swipeRefresh.setRefreshing(false);
							swipeRefresh.setRefreshing(false);
							if (status)
							{
								tickets = ordersLoader.orders;
								// An empty result keeps any list already shown. The empty message
								// appears only when no adapter exists yet, as does the problem
								// message of a false status.
								if (tickets != null && tickets.size() > 0)
								{
									adapter = new TicketAdapter(activity, scrollListener, tickets);
									listView.setAdapter(adapter);
								}
								else
								{
									if (adapter == null)
									{
										emptyView.setVisibility(View.VISIBLE);
										emptyText.setText(getString(R.string.no_tickets_msg));
										iconText.setText(getResources().getString(R.string.icon_ticket));
									}
								}
							}
							else if (adapter == null)
							{
								emptyView.setVisibility(View.VISIBLE);
								emptyText.setText(getString(R.string.problem_msg));
								iconText.setText(getResources().getString(R.string.icon_frown));
							}
						}
					}
				});
				ordersLoader.fetchOrders();
			}
			else
			{
				// Offline, the spinner stops, and the no-internet message appears only when there
				// is no existing list to keep.
				swipeRefresh.setRefreshing(false);
				if (adapter == null)
				{
					emptyView.setVisibility(View.VISIBLE);
					emptyText.setText(getString(R.string.no_internet_msg));
					iconText.setText(getResources().getString(R.string.icon_cloud));
				}
			}
		}
	}
}
