/*
 * Opens a tapped post of a session's timeline. Announcements open TimelineAnnouncementDetails and
 * every other type opens TimelinePostDetails, each with the post and the event, under request code
 * 2.
 */
package com.drarevex.eventtus.android.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.models.PostType;

final class SessionPostClickListener implements AdapterView.OnItemClickListener {

    SessionPostClickListener(SessionTimeline sessiontimeline) {
        timeline = sessiontimeline;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int pos, long l){
        // List positions count the header views, so the headers are subtracted to index
        // timelineItems; with one header, tapping row 3 opens item 2.
        pos -= timeline.listView.getHeaderViewsCount();
        // Taps on headers, which become negative, or on rows past the items are ignored.
        if (pos >= 0 && pos < timeline.timelineItems.size()) {
            Intent in = null;
            if (timeline.timelineItems.get(pos).type.equals(PostType.ANNOUNCEMENT)) {
                in = new Intent();
                // The component is named from the package name, ".activities." and the simple
                // class name.
                in.setComponent(new ComponentName(timeline.getPackageName(), (new StringBuilder()).append(timeline.getPackageName()).append(".activities.").append(TimelineAnnouncementDetails.class.getSimpleName()).toString()));
            } else {
                in = new Intent();
                in.setComponent(new ComponentName(timeline.getPackageName(), (new StringBuilder()).append(timeline.getPackageName()).append(".activities.").append(TimelinePostDetails.class.getSimpleName()).toString()));
            }
            in.putExtra(timeline.getString(R.string.const_post), timeline.timelineItems.get(pos));
            in.putExtra(timeline.getString(R.string.event_basic), timeline.eventInfo);
            timeline.startActivityForResult(in, 2);
        }
    }

    final SessionTimeline timeline;
}
