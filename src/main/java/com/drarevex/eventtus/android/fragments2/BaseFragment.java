package com.drarevex.eventtus.android.fragments2;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Owns the LocalActivityManager that runs the activities a subclass hosts, and passes this
 * fragment's lifecycle on to it. MainActivity reaches the hosted activity through mapHost.
 */
public class BaseFragment extends Fragment {
    private static final String MANAGER_STATE = "local-activity-manager";

    public LocalActivityManager mapHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle state = savedInstanceState != null ? savedInstanceState.getBundle(MANAGER_STATE) : null;
        // Single mode: one hosted activity at a time.
        mapHost = new LocalActivityManager(getActivity(), true);
        mapHost.dispatchCreate(state);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(MANAGER_STATE, mapHost.saveInstanceState());
    }

    @Override
    public void onResume() {
        super.onResume();
        mapHost.dispatchResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapHost.dispatchPause(getActivity().isFinishing());
    }

    @Override
    public void onStop() {
        super.onStop();
        mapHost.dispatchStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapHost.dispatchDestroy(getActivity().isFinishing());
    }
}
