/*
 * A tap on the view this listener is set on calls refreshIfOnline on the SessionTimeline given at
 * construction; it keeps no other state.
 */
package com.drarevex.eventtus.android.activities;

import android.view.View;

final class SessionRetryClickListener implements android.view.View.OnClickListener {
    @Override
    public final void onClick(View view){
        timeline.refreshIfOnline();
    }
    final SessionTimeline timeline;

    SessionRetryClickListener(SessionTimeline sessiontimeline) {
        timeline = sessiontimeline;
    }
}
