/*
 * Handles the end of a SessionCommentsController fetch for a SessionTimeline: the loader is hidden
 * on every outcome. On success, any fetched comments are put in front of the timeline's existing
 * items and the adapter is told to redraw. On failure, a problem message appears only when the
 * timeline has no adapter yet, which means nothing has been shown there.
 */
package com.drarevex.eventtus.android.activities;

import com.drarevex.eventtus.android.adapters.PostFeedAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.SessionCommentsController;

final class FutureSessionCommentsCallback implements BooleanCallback {
    FutureSessionCommentsCallback(SessionTimeline sessiontimeline, SessionCommentsController sessioncommentscontroller) {
        timeline = sessiontimeline;
        fetchTask = sessioncommentscontroller;
    }

    @Override
    public final void onResult(boolean flag){
        timeline.hideLoader();
        if (flag) {
            // The newer items go in front of the ones shown, in the list the adapter holds.
            if (fetchTask.comments != null && fetchTask.comments.size() > 0) {
                timeline.timelineItems.addAll(0, fetchTask.comments);
                timeline.timelineAdapter.notifyDataSetChanged();
            }
        } else if(timeline.timelineAdapter == null) {
            SessionTimeline.showProblemMessage(timeline);
        }
    }

    final SessionTimeline timeline;
    final SessionCommentsController fetchTask;



}
