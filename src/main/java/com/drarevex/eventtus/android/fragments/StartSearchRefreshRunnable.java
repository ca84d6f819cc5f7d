/*
 * Posted by SearchEditorActionListener to switch on the search screen's spinner;
 * SearchResultListener switches it off once results arrive.
 */
package com.drarevex.eventtus.android.fragments;

final class StartSearchRefreshRunnable implements Runnable {
    final SearchPeopleFragment fragment;

    StartSearchRefreshRunnable(SearchPeopleFragment searchPeopleFragment) {
        this.fragment = searchPeopleFragment;
    }

    @Override
    public final void run() {
        this.fragment.refreshLayout.setRefreshing(true);
    }
}
