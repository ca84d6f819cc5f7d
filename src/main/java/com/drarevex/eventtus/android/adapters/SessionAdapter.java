/*
 * Binds each Session to an agenda_preview_component row. getView inflates a row only when no
 * recycled one is given, then rewrites every field of it, so a reused row keeps nothing from its
 * previous session. Each bind sets a new click listener that captures that position's session
 * together with the adapter's event, and both go into the intent for the details screen.
 */
package com.drarevex.eventtus.android.adapters;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.SessionDetailsActivity;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Session;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;

/**
 * Session rows of one agenda day: name, "From <start> to <end>", room and a live tag while the
 * session runs. A tap opens SessionDetailsActivity for a result. sessions may be replaced by the
 * caller before notifyDataSetChanged.
 */
public final class SessionAdapter extends BaseAdapter {
    /**
     * getCount calls size on this list, so it must not be null.
     */
    public ArrayList<Session> sessions;
    /**
     * Sent as the event_basic extra with every tapped session.
     */
    Event2 event;
    Context context;
    private LayoutInflater inflater;
    private Typeface iconTypeface;

    public SessionAdapter(Context context, ArrayList<Session> sessions, Event2 event) {
        this.context = context;
        this.sessions = sessions;
        this.event = event;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The icon font is loaded once per adapter and shared by all rows; createFromAsset throws
        // when the file is missing from the assets.
        iconTypeface = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
    }

    @Override
    public int getCount() {
        return sessions.size();
    }

    @Override
    public Session getItem(int position) {
        return sessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id changes when sessions is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The icon typefaces are set only on a newly inflated row, because a recycled row keeps
        // them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.agenda_preview_component, null);
            ((TextView) convertView.findViewById(R.id.icon_time)).setTypeface(iconTypeface);
            ((TextView) convertView.findViewById(R.id.icon_hall)).setTypeface(iconTypeface);
        }
        // final so the click listener below captures this row's own session and not one bound
        // later.
        final Session session = sessions.get(position);

        ((TextView) convertView.findViewById(R.id.agenda_title)).setText(session.subtitle);
        ((TextView) convertView.findViewById(R.id.time)).setText(context.getString(R.string.from)
                + session.getStartTimeText() + context.getString(R.string.to) + session.getEndTimeText());
        // GONE rather than INVISIBLE, so the live tag takes no space while the session is not
        // running.
        convertView.findViewById(R.id.live).setVisibility(session.isOngoing() ? View.VISIBLE : View.GONE);

        // A blank room hides the room line; visibility is set both ways for recycled rows.
        TextView hall = (TextView) convertView.findViewById(R.id.hall);
        if (AppUtils.isNotBlank(session.room)) {
            hall.setText(session.room);
            hall.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.icon_hall).setVisibility(View.VISIBLE);
        } else {
            hall.setVisibility(View.GONE);
            convertView.findViewById(R.id.icon_hall).setVisibility(View.GONE);
        }

        // A new listener replaces the one a recycled row had, so a tap always opens the session
        // shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The class name is the app package name plus ".activities." plus the simple name;
                // with package com.drarevex.eventtus.android this gives
                // com.drarevex.eventtus.android.activities.SessionDetailsActivity.
                intent.setComponent(new ComponentName(context.getPackageName(),
                        context.getPackageName() + ".activities."
                                + SessionDetailsActivity.class.getSimpleName()));
                intent.putExtra(context.getString(R.string.const_session), session);
                intent.putExtra(context.getString(R.string.event_basic), event);
                // Request code 2 is the one AgendaUsingTabStrip's onActivityResult takes the
                // changed session back from. The context must be that Activity.
                ((Activity) context).startActivityForResult(intent, 2);
                ((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
            }
        });
        return convertView;
    }
}
