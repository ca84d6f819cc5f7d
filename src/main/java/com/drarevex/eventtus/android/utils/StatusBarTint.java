package com.drarevex.eventtus.android.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Tints the area under a translucent status bar: when the window has the translucent status
 * flag (translucentStatus), a view of the status bar's height (statusBarView, hidden until the
 * caller shows it) is laid over the top of the window's decor.
 */
public class StatusBarTint {

    public boolean statusBarTintEnabled;
    public boolean translucentStatus;
    public View statusBarView;

    public StatusBarTint(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 19) {
            translucentStatus = (window.getAttributes().flags
                    & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        }
        if (translucentStatus) {
            Resources resources = activity.getResources();
            int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
            int height = identifier > 0 ? resources.getDimensionPixelSize(identifier) : 0;
            statusBarView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(params);
            statusBarView.setVisibility(View.GONE);
            ((ViewGroup) window.getDecorView()).addView(statusBarView);
        }
    }
}
