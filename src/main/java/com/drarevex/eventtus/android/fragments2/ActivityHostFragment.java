/*
 * Embeds a separately started activity as this fragment's view. onCreateView starts the activity
 * named by getActivityClass through mapHost under the id "hosted" and returns that activity's
 * window decor view, or null when no window comes back.
 */
package com.drarevex.eventtus.android.fragments2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

public abstract class ActivityHostFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = new Intent(getActivity(), getActivityClass());
        Window window = mapHost.startActivity("hosted", intent);
        View view = window != null ? window.getDecorView() : null;
        if (view != null) {
            // Detach the hosted activity's decor view from any previous parent before returning it
            ViewParent parent = view.getParent();
            // A view that still has a parent cannot be added to the fragment's container, so it is
            // detached first.
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
            view.setVisibility(View.VISIBLE);
            view.setFocusableInTouchMode(true);
            // FOCUS_AFTER_DESCENDANTS lets the hosted activity's own children take focus before
            // the decor view itself.
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
        }
        return view;
    }

    protected abstract Class<? extends Activity> getActivityClass();
}
