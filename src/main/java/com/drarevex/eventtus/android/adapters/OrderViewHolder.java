/*
 * Holds one order row's child views. For the new-order layout only newOrderView is set and the
 * rest stay null; for the order layout newOrderView stays null.
 */
package com.drarevex.eventtus.android.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarevex.eventtus.android.widget.LinearListView;

final class OrderViewHolder{
    
    TextView totalAmountView;
    TextView statusText;
    TextView toggleView;
    TextView codeView;
    View totalSeparator;
    LinearListView summaryList;
    TextView shortCodeView;
    FrameLayout summaryLayout;
    Button payNowButton;
    ProgressBar loaderView;
    TextView statusIconView;
    TextView newOrderView;
}
