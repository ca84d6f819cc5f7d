/*
 * Tapping the message panel (empty, error or offline notice) of TimelinePollsFragment retries a
 * full poll load.
 */
package com.drarevex.eventtus.android.fragments;

import android.view.View;

final class PollsMessageClickListener implements View.OnClickListener {
	final TimelinePollsFragment fragment;

	PollsMessageClickListener(TimelinePollsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.loadPolls();
	}
}
