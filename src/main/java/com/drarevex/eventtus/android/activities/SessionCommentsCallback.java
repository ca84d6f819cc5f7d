/*
 * Handles the answer to a session comments fetch. It hides the loader, then builds the list's
 * adapter on the first load, or puts new comments ahead of the ones already shown. Whether an
 * adapter exists decides whether an empty or failed load shows a message.
 */
package com.drarevex.eventtus.android.activities;

import com.drarevex.eventtus.android.adapters.PostFeedAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.SessionCommentsController;
import com.drarevex.eventtus.android.models.Post;

import java.util.ArrayList;

final class SessionCommentsCallback implements BooleanCallback {

    SessionCommentsCallback(SessionTimeline sessiontimeline, SessionCommentsController sessioncommentscontroller) {
        timeline = sessiontimeline;
        fetchTask = sessioncommentscontroller;
    }

    @Override
    public final void onResult(boolean flag) {
        timeline.hideLoader();
        if (flag) {
            ArrayList<Post> loadedItems = fetchTask.comments;
            // An empty answer shows the empty message only before anything is listed, and
            // otherwise changes nothing.
            if (loadedItems == null || loadedItems.size() <= 0) {
                if (timeline.timelineAdapter == null) {
                    SessionTimeline.showEmptyTimelineMessage(timeline);
                }
            } else {
                if (timeline.timelineAdapter != null) {
                    // New comments go in at index 0, above older ones, and the list redraws in
                    // place.
                    timeline.timelineItems.addAll(0, loadedItems);
                    timeline.timelineAdapter.notifyDataSetChanged();
                } else {
                    // The first load adopts the fetched list as timelineItems, which later loads
                    // and SessionPostClickListener index into.
                    timeline.timelineItems = loadedItems;
                    timeline.timelineAdapter = new PostFeedAdapter(timeline, timeline.timelineItems,
                            timeline.eventInfo, "session");
                    // A session's own timeline hides session names and passes the session id on to
                    // the adapter.
                    timeline.timelineAdapter.showSessionName = false;
                    timeline.timelineAdapter.sessionId = timeline.sessionId;
                    timeline.listView.setAdapter(timeline.timelineAdapter);
                }
            }
        } else if (timeline.timelineAdapter == null) {
            // A failed fetch shows the problem message only while nothing is listed.
            SessionTimeline.showProblemMessage(timeline);
        }
    }

    final SessionTimeline timeline;
    final SessionCommentsController fetchTask;

}
