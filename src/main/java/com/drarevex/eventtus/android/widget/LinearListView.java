/*
 * LinearLayout whose children come from an Adapter through a LinearListViewObserver built with
 * this layout. setAdapter moves the observer from the old adapter to the new one and calls
 * onChanged once so current data appears at once.
 */
package com.drarevex.eventtus.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class LinearListView extends LinearLayout {
	
	LinearListViewObserver dataSetObserver = new LinearListViewObserver(this, this);
	OnItemClickListener listener;
	Adapter adapter;

	public LinearListView(Context context) {
		this(context, null);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	
	public void setLinearListViewListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void setAdapter(Adapter adapter) {
		if(this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		// A null adapter throws NullPointerException here.
		adapter.registerDataSetObserver(dataSetObserver);
		this.dataSetObserver.onChanged();
	}
}
