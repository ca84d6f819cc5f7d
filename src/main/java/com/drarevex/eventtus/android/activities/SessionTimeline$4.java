package com.drarevex.eventtus.android.activities;

final class SessionTimeline$4 implements Runnable {

    SessionTimeline$4(SessionTimeline sessiontimeline) {
        timeline = sessiontimeline;
    }

    @Override
    public final void run(){
        // Posted from showLoader, so the spinner starts after layout.
        timeline.swipeRefresh.setRefreshing(true);
    }

    final SessionTimeline timeline;
}
