/*
 * Shows the orders for one event and keeps them current when other screens change them. onCreate
 * reads the event and extras, then loadOrders shows orders handed in through the intent or, when
 * none were passed, fetches ticket statuses through a TicketStatusLoader; onRefresh calls the same
 * method. When a child started with request code 1 returns RESULT_OK, the orders are fetched again
 * and ordersChanged is set. From then on each onResume fetches too, and the back key reports
 * RESULT_OK to the caller. Request code 3 returning RESULT_OK passes RESULT_OK up and closes this
 * screen.
 */
package com.drarevex.eventtus.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.OrderAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.TicketStatusLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;

public class EventOrdersActivity extends KitkatStatusBarActivity implements OnRefreshListener {
    Event2 event;
    /**
     * eventId is set from event.name and is what every TicketStatusLoader receives; eventName is
     * set from event.id and appears only in the title.
     */
    String eventName, eventId;

    SwipeRefreshLayout swipeRefresh;
    private TextView messageText;
    private View messageLayout;
    private TextView iconText;
    /**
     * Kept so loadOrders can read the orders extra again on each refresh.
     */
    private Bundle extras;
    /**
     * Read from the "isMyOrders" extra, false when absent, and copied into openedFromTickets on
     * every adapter built here.
     */
    boolean isMyOrders;

    /**
     * Set when orders changed in a returning activity, so they are reloaded
     */
    boolean ordersChanged;
    /**
     * Adapter to view orders
     */
    OrderAdapter ordersAdapter;
    ListView listView;
    FrameLayout parentLayout;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (Build.VERSION.SDK_INT >= 19) {
            parentLayout.setLayoutParams(contentLayoutParams);
        }
    }

    @Override
    public void onBackPressed() {
        // Once orders have changed, the caller gets RESULT_OK instead of the default back
        // handling.
        if (ordersChanged) {
            setResult(Activity.RESULT_OK);
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new StringBuilder().append(ordersChanged);

        // After a change, every return to this screen while online fetches the statuses again.
        if (ordersChanged && AppUtils.isNetworkAvailable(this)) {
            //reload orders after they changed
            showRefresh();

            final TicketStatusLoader ticketLoader = new TicketStatusLoader(this, eventId);
            ticketLoader.setCallback(new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    hideRefresh();

                    if (result) {
                        // A successful fetch always builds a new adapter, with true as the last
                        // argument for fetched statuses; a failure leaves the old list.
                        ordersAdapter = new OrderAdapter(EventOrdersActivity.this, ticketLoader.ticketStatuses, event, true);
                        ordersAdapter.openedFromTickets = isMyOrders;
                        listView.setAdapter(ordersAdapter);
                    }
                }
            });
            ticketLoader.loadStatuses();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // ordersChanged is set even when offline and no fetch ran, so the back key still
            // reports the change and a later resume can fetch.
            if (requestCode == 1) {
                if (AppUtils.isNetworkAvailable(this)) {
                    //reload orders
                    showRefresh();

                    final TicketStatusLoader ticketLoader = new TicketStatusLoader(this, eventId);
                    ticketLoader.setCallback(new BooleanCallback() {
                        @Override
                        public void onResult(boolean result) {
                            hideRefresh();

                            if (result) {
                                ordersAdapter = new OrderAdapter(EventOrdersActivity.this, ticketLoader.ticketStatuses, event, true);
                                ordersAdapter.openedFromTickets = isMyOrders;
                                listView.setAdapter(ordersAdapter);
                            }
                        }
                    });
                    ticketLoader.loadStatuses();
                }
                ordersChanged = true;
            } else if (requestCode == 3) {
                setResult(Activity.RESULT_OK);
                this.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.event_orders);

        extras = getIntent().getExtras();

        event = (Event2) extras.getSerializable(getString(R.string.event_basic));
        eventId = event.name;
        eventName = event.id;

        isMyOrders = extras.getBoolean("isMyOrders");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.orders_txt) + " - " + eventName);

        parentLayout = (FrameLayout) findViewById(R.id.parent);

        listView = (ListView) findViewById(R.id.list);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
        swipeRefresh.setOnRefreshListener(this);

        messageText = (TextView) findViewById(R.id.Text);
        messageLayout = findViewById(R.id.msg_layout);
        iconText = (TextView) findViewById(R.id.icon);

        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        iconText.setTypeface(font);

        loadOrders();

        if (Build.VERSION.SDK_INT >= 19) {
            parentLayout.setLayoutParams(contentLayoutParams);
        }
    }

    private void loadOrders() {
        // A raw ArrayList read from the intent; it is handed to OrderAdapter unchanged.
        ArrayList orders = (ArrayList) extras.getSerializable(getString(R.string.orders));

        // When the intent carried orders, a refresh reads the same extra again and shows them
        // without any fetch.
        if (orders != null && orders.size() > 0) {
            //show orders passed in with the intent
            ordersAdapter = new OrderAdapter(this, orders, event, false);
            ordersAdapter.openedFromTickets = isMyOrders;
            listView.setAdapter(ordersAdapter);
        } else {
            //show internet/data loading in case of no order details
            if (AppUtils.isNetworkAvailable(this)) {
                showRefresh();
                // Undoes the offline branch, which hides the list and shows the message, in case
                // an earlier attempt took it.
                messageLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                final TicketStatusLoader ticketLoader = new TicketStatusLoader(this, eventId);
                ticketLoader.setCallback(new BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        hideRefresh();

                        if (result) {
                            ordersAdapter = new OrderAdapter(EventOrdersActivity.this, ticketLoader.ticketStatuses, event, true);
                            ordersAdapter.openedFromTickets = isMyOrders;
                            listView.setAdapter(ordersAdapter);
                        }
                    }
                });
                ticketLoader.loadStatuses();
            } else {
                // Offline, the list is hidden and replaced by the no-internet message, and any
                // running pull spinner is stopped.
                hideRefresh();
                listView.setVisibility(View.GONE);

                //show no internet message
                messageLayout.setVisibility(View.VISIBLE);
                messageText.setText(getString(R.string.no_internet_msg));
                iconText.setText(resources.getString(R.string.icon_cloud));
            }
        }
    }

    private void showRefresh() {
        //show the loading indicator
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
    }

    final void hideRefresh() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public final void onRefresh() {
        // A pull gesture follows the same path as the first load: intent orders first, otherwise a
        // fetch.
        loadOrders();
    }

}
