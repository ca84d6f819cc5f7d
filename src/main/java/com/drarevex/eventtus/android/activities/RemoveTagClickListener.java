/*
 * On a click, removes this view's tag from the profile being edited, then has the screen rebuild
 * its tag views from the updated tags.
 */
package com.drarevex.eventtus.android.activities;

import android.view.View;

final class RemoveTagClickListener
        implements View.OnClickListener {
    final EditProfileActivity activity;
    final String tag;

    RemoveTagClickListener(EditProfileActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public final void onClick(View view) {
        this.activity.tags.remove(this.tag);
        this.activity.refreshTags();
    }
}
