/*
 * Holds the menu container of one pager page while its rows are added.
 */
package com.drarevex.eventtus.android.adapters;

import android.widget.LinearLayout;

final class MenuRowHolder{
    
    LinearLayout menuLayout;
}
