package com.drarevex.eventtus.android.activities;

import com.drarevex.eventtus.android.adapters.PostFeedAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.SessionCommentsController;

final class SessionTimeline$5 implements BooleanCallback {
    SessionTimeline$5(SessionTimeline sessiontimeline, SessionCommentsController sessioncommentscontroller) {
        timeline = sessiontimeline;
        fetchTask = sessioncommentscontroller;
    }

    @Override
    public final void onResult(boolean flag){
        timeline.hideLoader();
        if (flag) {
            // The newer items go in front of those shown, and a new adapter is built over them all.
            if (fetchTask.comments != null) fetchTask.comments.addAll(timeline.timelineItems);
            timeline.timelineItems = fetchTask.comments;
            if (timeline.timelineItems != null && timeline.timelineItems.size() > 0) {
                timeline.timelineAdapter = new PostFeedAdapter(timeline, timeline.timelineItems,
                        timeline.eventInfo, "session");
                timeline.timelineAdapter.sessionId = timeline.sessionId;
                timeline.timelineAdapter.showSessionName = false;
                timeline.listView.setAdapter(timeline.timelineAdapter);
            }
        } else if(timeline.timelineAdapter == null) {
            SessionTimeline.showProblemMessage(timeline);
        }
    }

    final SessionTimeline timeline;
    final SessionCommentsController fetchTask;



}
