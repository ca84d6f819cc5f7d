/*
 * Shows the swipe-refresh spinner of a session's timeline when run, as a Runnable that can be
 * posted.
 */
package com.drarevex.eventtus.android.activities;

final class SessionRefreshRunnable implements Runnable {

    SessionRefreshRunnable(SessionTimeline sessiontimeline) {
        timeline = sessiontimeline;
    }

    @Override
    public final void run(){
        timeline.swipeRefresh.setRefreshing(true);
    }

    final SessionTimeline timeline;
}
