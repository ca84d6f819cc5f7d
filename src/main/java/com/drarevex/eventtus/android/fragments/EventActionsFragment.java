/*
 * Shows the action area of an event's detail screen and keeps it in step with the user's
 * attendance and ticket orders. An EventStatus comes in from the saved state or the fragment
 * arguments, and refreshActions picks one of three layouts: expired event, ticketed event, or free
 * join/leave. The ticketed and expired paths then ask TicketStatusLoader for the user's orders and
 * rebuild the row in its callback. Join and leave go through updateStatus, which sets the new
 * attendance at once, runs RsvpTask and puts the old value back if the server call fails. The
 * action items are small inflated views that start other screens of the app for a result.
 */
package com.drarevex.eventtus.android.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.AddPostActivity;
import com.drarevex.eventtus.android.activities.CheckInActivity;
import com.drarevex.eventtus.android.activities.EventOrdersActivity;
import com.drarevex.eventtus.android.activities.PayOrderWebviewActivity;
import com.drarevex.eventtus.android.activities.TicketsActivity;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.RsvpTask;
import com.drarevex.eventtus.android.loaders.TicketStatusLoader;
import com.drarevex.eventtus.android.models.AttendanceStatus;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.EventStatus;
import com.drarevex.eventtus.android.network.ServerSetting;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.Analytics;
import com.drarevex.eventtus.android.utils.DismissClickListener;
import com.drarevex.eventtus.android.utils.FacebookShareListener;
import com.drarevex.eventtus.android.utils.ShareDialog;
import com.drarevex.eventtus.android.utils.ToggleClickListener;
import com.drarevex.eventtus.android.utils.TwitterShareListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Every view field and the activity, typeface, share helper and resources are set in onCreateView,
 * so refreshActions and the add*Action helpers need the view to exist before they are called.
 */
public class EventActionsFragment extends BaseFragment {
    protected LinearLayout messageLayout;
    protected LinearLayout buttonLayout;
    protected LinearLayout actionsLayout;
    Button payNowButton;
    Button actionButton;
    TextView buttonText;
    TextView buttonIcon;
    TextView messageText;
    TextView messageIcon;
    ProgressBar progressBar;
    protected Activity activity;

    protected Typeface iconTypeface;
    /**
     * Holds the screen's state: the event, its attendance and its flags; updateStatus changes
     * attendance in place, and the whole object is saved with the instance state.
     */
    EventStatus eventDetails;
    /**
     * Kept equal to eventDetails.event when the fragment is created; the share, calendar, post,
     * check-in and analytics code read the event from here.
     */
    Event2 eventInfo;
    /**
     * Attendance code from before an RSVP request was sent; the callback uses it to put the old
     * status back when the request fails.
     */
    Integer previousStatus;
    ShareDialog shareHelper;
    Resources resources;
    int pendingStatus;
    /**
     * Set only inside the loadOrders callback: true when the loader returned at least one order.
     * It stays false until the first load ends.
     */
    public boolean hasOrders;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key is the same string resource that onCreateView reads, so a recreated fragment
        // gets back the last state, including a status set by a join that has not finished.
        super.onSaveInstanceState(outState);
        outState.putSerializable(getString(R.string.event_details), eventDetails);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.event_details_actions_layout, container, false);
        activity = getActivity();
        // The icon font is loaded from assets; action and message icons are glyphs from string
        // resources drawn in this typeface.
        iconTypeface = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
        shareHelper = new ShareDialog(activity, iconTypeface, inflater);
        resources = activity.getResources();

        payNowButton = (Button) parent.findViewById(R.id.pay_now);
        actionButton = (Button) parent.findViewById(R.id.btn);
        buttonText = (TextView) parent.findViewById(R.id.btn_txt);
        buttonIcon = (TextView) parent.findViewById(R.id.btn_icon);
        buttonLayout = (LinearLayout) parent.findViewById(R.id.btn_layout);
        messageLayout = (LinearLayout) parent.findViewById(R.id.msg_layout);
        messageText = (TextView) parent.findViewById(R.id.msg);
        messageIcon = (TextView) parent.findViewById(R.id.msg_icon);
        actionsLayout = (LinearLayout) parent.findViewById(R.id.actions_layout);
        progressBar = (ProgressBar) parent.findViewById(R.id.rsvp_progressBar);

        Bundle arguments = getArguments();
        // Saved state is checked before the arguments, so after recreation the last saved
        // attendance wins over the one the screen was first opened with.
        if (savedInstanceState != null) {
            eventDetails = (EventStatus) savedInstanceState.getSerializable(activity.getString(R.string.event_details));
            if (eventDetails != null) {
                eventInfo = eventDetails.event;
            }
        } else if (arguments != null) {
            eventDetails = (EventStatus) arguments.getSerializable(activity.getString(R.string.event_details));
            if (eventDetails != null) {
                eventInfo = eventDetails.event;
            }
        }
        // With no EventStatus the layout stays as inflated, because refreshActions reads
        // eventDetails with no null check.
        if (eventDetails != null) {
            refreshActions();
        }

        return parent;
    }

    /**
     * Sends an attendance change to the server, changing the screen first and undoing the change
     * if the call fails. Example: with code 1, tapping Join calls updateStatus(3); 3 differs from
     * 1, so previousStatus becomes 1 and attendance becomes fromCode(3) before RsvpTask runs. If
     * the task reports false, attendance goes back to fromCode(1).
     */
    private void updateStatus(final int status) {
        // Both this check and the one in the callback keep the code from touching views or
        // getString after the fragment has been detached.
        if (isAdded()) {
            pendingStatus = status;
            // Asking for the status the user already has sends no request; the actions are only
            // redrawn.
            if (status != eventDetails.attendance.code) {
                if (isOnline()) {
                    progressBar.setVisibility(View.VISIBLE);
                    // The old code is stored before attendance is overwritten so that a failed
                    // callback can restore it.
                    previousStatus = eventDetails.attendance.code;
                    eventDetails.attendance = AttendanceStatus.fromCode(status);
                    // The request sends the event's name field together with the new code taken
                    // back from the AttendanceStatus.
                    RsvpTask task = new RsvpTask(activity, eventDetails.event.name, eventDetails.attendance.code);
                    task.setListener(new BooleanCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (isAdded()) {
                                progressBar.setVisibility(ProgressBar.GONE);
                                if (!result) {
                                    // Only the model is reset here; the views are redrawn only on
                                    // success.
                                    eventDetails.attendance = AttendanceStatus.fromCode(previousStatus);
                                } else {
                                    // On success the action row is rebuilt right away, so Join
                                    // changes to Joined (or back) before any share popup appears.
                                    refreshActions();
                                    if (eventDetails.attendance.equals(AttendanceStatus.ATTENDING)) {
                                        try {
                                            SharedPreferences preferences = activity.getSharedPreferences("user-session", Context.MODE_PRIVATE);
                                            // The popup shows unless the "share-event" preference
                                            // in "user-session" is set to false, since the default
                                            // is true.
                                            Boolean share = preferences.getBoolean("share-event", true);
                                            if (share) {
                                                // share popup shown after joining the event
                                                ShareDialog helper = shareHelper;
                                                String eventKey = eventInfo.name;
                                                String eventTitle = eventInfo.id;
                                                Dialog dialog = new Dialog(helper.context);
                                                // The title feature must be requested before
                                                // setContentView, and the window background is made
                                                // transparent so only the popup layout's own shape
                                                // is drawn.
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.join_event_popup);
                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                TextView optionIcon = (TextView) dialog.findViewById(R.id.option_icon);
                                                optionIcon.setTypeface(helper.typeface);
                                                TextView close = (TextView) dialog.findViewById(R.id.close);
                                                close.setTypeface(helper.typeface);
                                                close.setOnClickListener(new DismissClickListener(helper, dialog));
                                                ((TextView) dialog.findViewById(R.id.heart)).setTypeface(helper.typeface);
                                                optionIcon.setOnClickListener(new ToggleClickListener(helper, optionIcon));
                                                String eventUrl = "http://events-app.example/event/" + eventKey;
                                                // The shared text is the just_joined_event string
                                                // followed by eventInfo.id; the tweet adds a hashtag
                                                // phrase and the event link built from
                                                // eventInfo.name.
                                                String shareText = helper.context.getString(R.string.just_joined_event) + eventTitle;
                                                String tweet = shareText + " event on #eventsapp " + eventUrl;
                                                ((TextView) dialog.findViewById(R.id.text)).setText(shareText);
                                                ((Button) dialog.findViewById(R.id.dialog_btn_fb))
                                                        .setOnClickListener(new FacebookShareListener(helper, dialog, eventUrl));
                                                ((Button) dialog.findViewById(R.id.dialog_btn_twitter))
                                                        .setOnClickListener(new TwitterShareListener(helper, dialog, tweet, shareText, eventUrl));
                                                dialog.show();
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                    // For a ticketed event a successful status change also opens
                                    // the tickets screen, with hasOrders passed as false and
                                    // request code 1.
                                    if (eventDetails.hasTickets) {
                                        Intent intent = new Intent();
                                        intent.setComponent(new ComponentName(
                                                activity.getPackageName(),
                                                activity.getPackageName() + ".activities." + TicketsActivity.class.getSimpleName()));
                                        intent.putExtra(getString(R.string.event_basic), eventDetails.event);
                                        intent.putExtra("hasOrders", false);
                                        activity.startActivityForResult(intent, 1);
                                    }
                                }
                            }
                        }
                    });
                    task.execute();
                } else {
                    // When offline nothing is changed and no request is sent; only the network
                    // dialog is shown.
                    showNetworkDialog();
                }
            } else {
                // Same status: no network call, just a redraw from the current model.
                refreshActions();
            }
        }
    }

    /**
     * Rebuilds the whole action area from eventDetails. Expired events show the ended message;
     * events with tickets leave the message area showing and hide the join button; in both cases
     * the row is filled later by loadOrders. Other events get check-in (while ongoing) or add to
     * calendar, then write post, plus a Join or Joined control picked by the attendance code.
     */
    public final void refreshActions() {
        // The add*Action helpers only append, so the row is cleared first; without this each
        // refresh would add the items again.
        actionsLayout.removeAllViews();
        if (eventDetails.isExpired()) {
            messageLayout.setVisibility(View.VISIBLE);
            messageText.setText(activity.getString(R.string.ended_event_msg));
            messageText.setTextColor(resources.getColor(R.color.main_color));
            messageText.setGravity(Gravity.CENTER_HORIZONTAL);
            messageIcon.setVisibility(View.GONE);
            payNowButton.setVisibility(View.GONE);

            buttonLayout.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            actionsLayout.setVisibility(View.GONE);

            // Orders are loaded even for an ended event, which keeps hasOrders current; the
            // callback adds no actions while the event is expired.
            loadOrders();
        } else if (eventDetails.hasTickets) {
            messageLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);

            loadOrders();
        } else {
            // In the free-event row the first item is check-in during the event and add to
            // calendar before it; write post always comes second.
            if (eventDetails.isOngoing()) {
                addCheckInAction();
            } else {
                addCalendarAction();
            }
            addPostAction();

            actionButton.setVisibility(View.VISIBLE);

            // Codes 0 and 1 show a Join button and codes 2 and 3 show the Joined pill; any other
            // code leaves both as they were, with only the action row rebuilt.
            if (eventDetails.attendance.code == 0 || eventDetails.attendance.code == 1) {

                actionButton.setTextColor(resources.getColor(R.color.white));
                actionButton.setText(activity.getString(R.string.join));
                buttonLayout.setVisibility(View.GONE);

                actionButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        // LightingColorFilter(BLACK, c) multiplies every channel by zero and then
                        // adds c, so the spinner is drawn solid in c. Older versions paint it in c
                        // with PorterDuff SRC_IN instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // The spinner is tinted white here, matching the Join button.
                            progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, activity.getResources().getColor(R.color.white)));
                        } else {
                            progressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                        }
                        // Join always asks for code 3, and the leave confirmation asks for code 0.
                        updateStatus(3);
                        //Flurry
                        try {
                            // Logging comes after updateStatus and sits in its own try block, so a
                            // logging failure can't stop or undo the join. The Event_Id value is
                            // eventInfo.name and the Event_Name value is eventInfo.id.
                            Map<String, String> articleParams = new HashMap<>();
                            articleParams.put("Event_Id", eventInfo.name);
                            articleParams.put("Event_Name", eventInfo.id);

                            FlurryAgent.logEvent(getString(R.string.event_join_event), articleParams);
                            //GA
                            Analytics.createTracker(EventActionsFragment.this.getActivity())
                                    .send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(getString(R.string.event_join_event))
                                            .setAction("Event: " + eventInfo.name).build());
                        } catch (Exception e) {
                        }


                    }
                });
            } else if (eventDetails.attendance.code == 3 || eventDetails.attendance.code == 2) {

                // The Joined state uses the bordered layout with an icon and text in place of the
                // plain button, which is hidden.
                buttonLayout.setVisibility(View.VISIBLE);
                buttonText.setTextColor(resources.getColor(R.color.main_color));
                buttonIcon.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);

                buttonIcon.setTypeface(iconTypeface);
                buttonText.setText(" " + activity.getString(R.string.joined));

                buttonLayout.setBackgroundResource(R.drawable.rounded_with_green_border);
                buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The spinner is tinted main_color for leaving; before KitKat this path
                        // uses MULTIPLY, while the join path uses SRC_IN.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, activity.getResources().getColor(R.color.main_color)));
                        } else {
                            progressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.main_color), PorterDuff.Mode.MULTIPLY);
                        }
                        AlertDialog.Builder builder;
                        // The AlertDialog.Builder constructor that takes a theme exists only from
                        // API 11, so older devices get the default theme.
                        if (Build.VERSION.SDK_INT < 11)
                            builder = new AlertDialog.Builder(activity);
                        else
                            builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
                        builder.setMessage(activity.getString(R.string.leave_event_conf))
                                .setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Leaving happens only after the user confirms; it goes
                                        // through the same request-and-undo path as joining.
                                        updateStatus(0);
                                    }
                                })
                                .setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // remove dialog
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            }
        }
    }

    /**
     * Asks the server for the user's orders for this event and rebuilds the action row when the
     * answer arrives. Success with no orders, and failure, both show a get-ticket button; success
     * with orders shows the first order's state and a view-orders item. In every case nothing is
     * added while the event is expired.
     */
    private void loadOrders() {
        if (isOnline()) {
            // The loader is final so that the callback can read its ticketStatuses list.
            final TicketStatusLoader loader = new TicketStatusLoader(activity, eventDetails.event.name, (byte) 0);
            loader.setListener(new BooleanCallback() {
                @Override
                public void onResult(boolean b) {
                    // The row is cleared again in the callback so a repeated load does not add
                    // items twice.
                    actionsLayout.removeAllViews();
                    if (b) {
                        // An empty list means the user has no orders yet, so a ticket can still be
                        // bought.
                        if (loader.ticketStatuses.size() == 0) {
                            hasOrders = false;
                            // Expired events get no calendar item or ticket button; the ended
                            // message set by refreshActions stays.
                            if (!eventDetails.isExpired()) {
                                addCalendarAction();

                                buttonLayout.setVisibility(View.GONE);
                                actionButton.setVisibility(View.VISIBLE);
                                actionButton.setText(activity.getString(R.string.get_your_ticket));
                                messageLayout.setVisibility(View.GONE);
                                // The ticket button opens the tickets screen with request code 1
                                // and hasOrders false.
                                actionButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent();
                                        intent.setComponent(new ComponentName(
                                                activity.getPackageName(),
                                                activity.getPackageName() + ".activities." + TicketsActivity.class.getSimpleName()));
                                        intent.putExtra(getString(R.string.event_basic), eventDetails.event);
                                        intent.putExtra("hasOrders", false);
                                        activity.startActivityForResult(intent, 1);
                                    }
                                });
                            }
                        } else {
                            hasOrders = true;
                            if (!eventDetails.isExpired()) {
                                addOrdersAction();
                                // Only the first order in the list is shown in the message area;
                                // the view-orders item opens the full list.
                                Event2 order = loader.ticketStatuses.get(0);
                                showOrder(order);
                            }
                        }
                        // Write post follows the calendar or orders item, and check-in is added
                        // last while the event is running, so a row can hold up to three items.
                        if (!eventDetails.isExpired()) {
                            addPostAction();

                            if (eventDetails.isOngoing()) {
                                addCheckInAction();
                            }
                        }
                    } else {
                        // A failed load is handled like an empty order list: the ticket button is
                        // shown, so a failed request still leaves a way to buy.
                        if (!eventDetails.isExpired()) {
                            addCalendarAction();

                            hasOrders = false;
                            buttonLayout.setVisibility(View.GONE);
                            actionButton.setVisibility(View.VISIBLE);
                            actionButton.setText(activity.getString(R.string.get_your_ticket));
                            messageLayout.setVisibility(View.GONE);
                            actionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName(
                                            activity.getPackageName(),
                                            activity.getPackageName() + ".activities." + TicketsActivity.class.getSimpleName()));
                                    intent.putExtra(getString(R.string.event_basic), eventDetails.event);
                                    intent.putExtra("hasOrders", false);
                                    activity.startActivityForResult(intent, 1);
                                }
                            });
                            addPostAction();

                            if (eventDetails.isOngoing()) {
                                addCheckInAction();
                            }
                        }
                    }
                }

            });
            loader.loadStatuses();
        } else {
            // Offline, the action row stays empty because refreshActions cleared it before calling
            // here.
            showNetworkDialog();
        }
    }

    /**
     * Turns an order into one of three message states. The description field is compared
     * case-insensitively with "awaiting_approval" for a pending order; otherwise isFree picks the
     * paid message and hides pay-now, and a non-free order gets the approved message and a pay-now
     * button.
     */
    final void showOrder(final Event2 order) {
        if (order.description.equalsIgnoreCase("awaiting_approval")) {
            messageText.setText(Html.fromHtml(activity.getString(R.string.pending_order_msg)));
            messageText.setTextColor(resources.getColor(R.color.orange));
            messageIcon.setTextColor(resources.getColor(R.color.orange));
            messageIcon.setText(resources.getString(R.string.icon_warning_sign));
            messageIcon.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            messageIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_15));
            messageIcon.setTypeface(iconTypeface);
            // Pending orders can't be paid yet, so pay-now is hidden.
            payNowButton.setVisibility(View.GONE);
        } else {
            if (order.isFree) {
                messageText.setText(Html.fromHtml(activity.getString(R.string.paid_order_msg)));
                messageText.setTextColor(resources.getColor(R.color.main_color));
                messageIcon.setTextColor(resources.getColor(R.color.main_color));
                messageIcon.setText(resources.getString(R.string.icon_ok_sign));
                messageIcon.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                messageIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_15));
                messageIcon.setTypeface(iconTypeface);
                payNowButton.setVisibility(View.GONE);
            } else {
                // In this branch only the text changes; the message icon and its colours stay as
                // they were set before.
                messageText.setText(Html.fromHtml(activity.getString(R.string.approved_order_msg)));
                payNowButton.setVisibility(View.VISIBLE);
                payNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            final String ORDER_URL = "https://www.events-app.example/event/%1$s/ticket-order/%2$s/confirmation";
                            // The %1$s and %2$s slots take the event's name field and the order's
                            // name field, and ServerSetting.url receives the formatted result.
                            String linkUrl = ServerSetting.url(String.format(ORDER_URL, eventInfo.name, order.name));

                            Intent intent = new Intent(activity, PayOrderWebviewActivity.class);
                            intent.putExtra("linkUrl", linkUrl);
                            intent.putExtra(resources.getString(R.string.event_id), eventInfo.name);
                            // The pay web view starts with request code 1 and gets the link and
                            // the event's name under the event_id key; any exception while
                            // building the intent is printed and the tap does nothing.
                            activity.startActivityForResult(intent, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Appends an add to calendar item that opens the device's calendar editor filled with this
     * event's data.
     */
    protected final void addCalendarAction() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the item root's layout_* attributes, so the
        // parameters are set in code.
        LinearLayout actionView = (LinearLayout) inflater.inflate(R.layout.event_details_action, null);
        // Width 0 with weight 1 gives each item an equal share of the row's leftover space, so two
        // or three items split it evenly.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        actionView.setLayoutParams(params);
        TextView icon = (TextView) actionView.findViewById(R.id.icon);
        icon.setTypeface(iconTypeface);
        icon.setText(activity.getString(R.string.icon_calendar_empty));
        TextView text = (TextView) actionView.findViewById(R.id.txt);
        text.setText(activity.getString(R.string.add_to_calender));
        actionsLayout.addView(actionView);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareDialog helper = shareHelper;
                Event2 event = eventInfo;
                String description = eventDetails.description;
                try {
                    // This is the calendar provider's insert-by-edit intent; beginTime and endTime
                    // are epoch milliseconds from the event's start and end dates.
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType("vnd.android.cursor.item/event");
                    intent.putExtra("beginTime", event.startDate.getTime());
                    intent.putExtra("endTime", event.endDate.getTime());
                    intent.putExtra("title", event.id);
                    // The description is trimmed and passed through AppUtils.formatDescription; a
                    // null description throws here and the toast below is shown.
                    intent.putExtra("description", AppUtils.formatDescription(description.trim()));
                    intent.putExtra("eventLocation", event.address);
                    helper.context.startActivity(intent);
                    Map<String, String> calendarParams = new HashMap<>();
                    calendarParams.put("Event_Id", event.name);
                    // The tap is logged only after the calendar screen has started; if no app
                    // handles the intent, or any step throws, the user sees calendar_not_found.
                    FlurryAgent.logEvent(helper.context.getString(R.string.event_add_to_calender), calendarParams);
                } catch (Exception e) {
                    Toast.makeText(helper.context, R.string.calendar_not_found, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Appends a write post item that opens AddPostActivity with the event under the event_basic
     * key.
     */
    protected final void addPostAction() {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout actionView = (LinearLayout) inflater.inflate(R.layout.event_details_action, null);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        actionView.setLayoutParams(params);
        TextView icon = (TextView) actionView.findViewById(R.id.icon);
        icon.setTypeface(iconTypeface);
        icon.setText(activity.getString(R.string.icon_edit));
        TextView text = (TextView) actionView.findViewById(R.id.txt);
        text.setText(activity.getString(R.string.write_post));
        actionsLayout.addView(actionView);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(
                        activity.getPackageName(),
                        activity.getPackageName() + ".activities." + AddPostActivity.class.getSimpleName()));
                intent.putExtra(getString(R.string.event_basic), eventInfo);
                // Request code 33 is used only for this screen; the other screens started here use
                // 1.
                activity.startActivityForResult(intent, 33);
            }
        });
    }

    /**
     * Appends a view orders item, which loadOrders adds only when the user has at least one order.
     */
    protected final void addOrdersAction() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout actionView = (LinearLayout) inflater.inflate(R.layout.event_details_action, null);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        actionView.setLayoutParams(params);
        TextView icon = (TextView) actionView.findViewById(R.id.icon);
        icon.setTypeface(iconTypeface);
        icon.setText(activity.getString(R.string.icon_ticket));
        TextView text = (TextView) actionView.findViewById(R.id.txt);
        text.setText(activity.getString(R.string.view_orders));
        actionsLayout.addView(actionView);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(
                        activity.getPackageName(),
                        activity.getPackageName() + ".activities." + EventOrdersActivity.class.getSimpleName()));
                // Passes eventDetails.event, while the post and check-in items pass eventInfo, the
                // same object set in onCreateView.
                intent.putExtra(getString(R.string.event_basic), eventDetails.event);
                activity.startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Appends a check-in item, added only while the event is ongoing: in the free-event branch of
     * refreshActions and in every non-expired result of loadOrders.
     */
    protected final void addCheckInAction() {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout actionView = (LinearLayout) inflater
                .inflate(R.layout.event_details_action, null);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        actionView.setLayoutParams(params);
        TextView icon = (TextView) actionView.findViewById(R.id.icon);
        icon.setTypeface(iconTypeface);
        icon.setText(activity.getString(R.string.icon_map_marker));
        TextView text = (TextView) actionView.findViewById(R.id.txt);
        text.setText(activity.getString(R.string.checkin));
        actionsLayout.addView(actionView);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(
                        activity.getPackageName(),
                        activity.getPackageName() + ".activities." + CheckInActivity.class.getSimpleName()));
                intent.putExtra(getString(R.string.event_basic), eventInfo);
                // Started from the activity with code 1, which refreshes the actions after a
                // check-in.
                activity.startActivityForResult(intent, 1);
            }
        });
    }
}
