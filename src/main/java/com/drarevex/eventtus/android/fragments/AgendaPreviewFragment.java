/*
 * Shows a preview of at most three agenda sessions for one event, with a button that opens the
 * full agenda screen. onCreateView wires the views and restores the event and the session list
 * from saved state, or only the event from the arguments. It then either redraws the saved
 * sessions or calls loadAgenda. loadAgenda may first show sessions read from an AgendaRequest
 * without waiting, and then, when online and the request reports stale data, queues a fetch whose
 * callback redraws the list or shows a tap-to-retry message. event and agendaItems are saved in
 * onSaveInstanceState so a recreated fragment can skip the reload.
 */
package com.drarevex.eventtus.android.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.AgendaUsingTabStrip;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.AgendaRequest;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Session;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;

import java.util.ArrayList;

public class AgendaPreviewFragment extends BaseFragment {
    /**
     * Set from saved state or the arguments; loadAgenda reads event.name, so this must be non-null
     * before any load or retry tap.
     */
    Event2 event;

    TextView messageText;
    View messageLayout;
    TextView messageIcon;
    Typeface iconFont;
    ProgressBar progressBar;

    LinearLayout agendaContainer;
    RelativeLayout openAgendaButton;

    Activity activity;
    /**
     * Replaced by the request's list on each load; null or empty makes onCreateView load again
     * instead of drawing.
     */
    ArrayList<Session> agendaItems;
    TextView fullLayout;

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Uses the same string-resource keys that onCreateView reads back, so the event and list
        // survive recreation together.
        state.putSerializable(getString(R.string.event_basic), event);
        state.putSerializable(getString(R.string.const_agenda), agendaItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agenda_preview, container, false);

        activity = getActivity();
        iconFont = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");

        progressBar = (ProgressBar) view.findViewById(R.id.agenda_progressbar);
        // On KitKat and later the filter multiplies RGB by zero and adds the main color, so the
        // spinner takes the main color and keeps its own alpha; older versions multiply by the
        // main color instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFF000000, activity.getResources().getColor(R.color.main_color)));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.main_color), PorterDuff.Mode.MULTIPLY);
        }
        messageText = (TextView) view.findViewById(R.id.agenda_Text);
        messageLayout = view.findViewById(R.id.agenda_msg_layout);
        messageIcon = (TextView) view.findViewById(R.id.agenda_icon);

        agendaContainer = (LinearLayout) view.findViewById(R.id.agenda_component);
        openAgendaButton = (RelativeLayout) view.findViewById(R.id.open_agenda);
        fullLayout = (TextView) view.findViewById(R.id.full_layout);

        messageIcon.setTypeface(iconFont);
        // The message area is only shown after a failed or offline load, so a tap on it is a
        // retry.
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAgenda();
            }
        });

        openAgendaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The target is named from the package name plus ".activities." and the class's
                // simple name, so it resolves only while that class sits in that subpackage of the
                // application package.
                intent.setComponent(new ComponentName(activity.getPackageName(), activity.getPackageName() + ".activities." + AgendaUsingTabStrip.class.getSimpleName()));
                intent.putExtra(getString(R.string.event_basic), event);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
            }
        });

        Bundle bundle = getArguments();
        // Saved state wins over the arguments; the arguments carry only the event, so a fresh
        // fragment always goes through loadAgenda.
        if (savedInstanceState != null) {
            event = (Event2) savedInstanceState.getSerializable(activity.getString(R.string.event_basic));
            agendaItems = (ArrayList<Session>) savedInstanceState.getSerializable(activity.getString(R.string.const_agenda));
        } else if (bundle != null) {
            event = (Event2) bundle.getSerializable(activity.getString(R.string.event_basic));
        }

        // For example, a restored list of five sessions skips the request and draws the first
        // three; an empty restored list loads again.
        if (agendaItems == null || agendaItems.size() <= 0) {
            loadAgenda();
        } else {
            progressBar.setVisibility(View.GONE);
            showAgendaItems();
        }
        return view;
    }

    void loadAgenda() {
        // Also called from the retry click, so it does nothing once detached, where getString and
        // the resources would fail.
        if (isAdded()) {
            progressBar.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
            final AgendaRequest request = new AgendaRequest(activity, event.name);

            // With a stored event id, the request is keyed by the event name plus "/agendapreview"
            // and a maximum age from update_minutes. agendaItems is read right after refresh(), so
            // any sessions it holds show at once while the spinner keeps running.
            if (AppUtils.isNotBlank(SessionStore.getEventId(activity))) {
                request.setEventName(event.name + "/agendapreview");
                request.setMaxAgeMinutes(activity.getResources().getInteger(R.integer.update_minutes));
                request.refresh();
                agendaItems = request.agendaItems;
                if (agendaItems != null && agendaItems.size() > 0) showAgendaItems();
            }

            // When online, a fetch is queued only if the request reports stale data; otherwise the
            // spinner just stops.
            if (isOnline()) {
                if (request.isStale()) {
                    request.setListener(new BooleanCallback() {
                        @Override
                        public void onResult(boolean success) {
                            // The callback can arrive after the fragment is detached, so views and
                            // resources are touched only while it is still added.
                            if (isAdded()) {
                                progressBar.setVisibility(View.GONE);
                                if (success) {
                                    agendaItems = request.agendaItems;
                                    // Success with an empty list only hides the spinner and leaves
                                    // any preview already drawn.
                                    if (agendaItems != null && agendaItems.size() > 0) showAgendaItems();
                                } else {
                                    messageLayout.setVisibility(View.VISIBLE);
                                    messageIcon.setText(activity.getResources().getString(R.string.icon_frown));
                                    messageText.setText(getString(R.string.problem_msg_tap));
                                }
                            }
                        }
                    });
                    request.enqueueAgenda();
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            } else if (agendaItems == null || agendaItems.size() <= 0) {
                messageLayout.setVisibility(View.VISIBLE);
                messageIcon.setText(activity.getResources().getString(R.string.icon_cloud));
                messageText.setText(getString(R.string.no_internet_msg_tap));
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    void showAgendaItems() {
        // Cleared first so repeated calls from cache, callback and restore never stack duplicate
        // rows.
        agendaContainer.removeAllViews();
        fullLayout.setVisibility(View.VISIBLE);
        // Populate Agenda.
        int count = agendaItems.size();
        // Caps the preview at three rows: five sessions give count 3 and indices 0 to 2; two
        // sessions give 0 and 1.
        if (count > 3) count = 3;
        for (int i = 0; i < count; i++) {
            Session session = agendaItems.get(i);
            String fromText = session.getStartTimeText();
            // Inflated without a parent and added below, so each row gets the container's default
            // layout params.
            View component = LayoutInflater.from(getContext()).inflate(R.layout.agenda_preview_component, null);

            // Get the components in each session.
            TextView title = (TextView) component.findViewById(R.id.agenda_title);
            TextView time = (TextView) component.findViewById(R.id.time);
            TextView timeIcon = (TextView) component.findViewById(R.id.icon_time);
            TextView hall = (TextView) component.findViewById(R.id.hall);
            TextView hallIcon = (TextView) component.findViewById(R.id.icon_hall);
            LinearLayout liveView = (LinearLayout) component.findViewById(R.id.live);
            // The separator is hidden only on the last row drawn, e.g. row 2 when count is 3.
            if (i == count - 1) component.findViewById(R.id.sep).setVisibility(View.GONE);
            if (session.isOngoing()) {
                liveView.setVisibility(View.VISIBLE);
            } else {
                liveView.setVisibility(View.GONE);
            }

            hallIcon.setTypeface(iconFont);
            timeIcon.setTypeface(iconFont);

            // Set Values.
            title.setText(session.subtitle);
            // The time line is the "from" string, the start text, the "to" string and the end
            // text, joined with no added spaces.
            time.setText(getString(R.string.from) + fromText + getString(R.string.to) + session.getEndTimeText());
            // A blank room hides both the hall icon and its text rather than leaving an empty
            // field.
            if (AppUtils.isNotBlank(session.room))
                hall.setText(session.room);
            else {
                hallIcon.setVisibility(View.GONE);
                hall.setVisibility(View.GONE);
            }
            agendaContainer.addView(component);
        }
    }
}
