/*
 * Click listener for the share popup. Each click dismisses the dialog passed to the constructor,
 * whichever view was clicked.
 */
package com.drarevex.eventtus.android.utils;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the share popup.
 */
public class DismissClickListener implements View.OnClickListener {

    final ShareDialog helper;
    final Dialog dialog;

    public DismissClickListener(ShareDialog helper, Dialog dialog) {
        this.helper = helper;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
