package com.b.a;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Stand-in for the list-animation library's adapter base (obfuscated name a_2): subclasses build
 * each row in {@link #b}; a row shown for the first time while the list scrolls down slides up
 * into place, faster the faster the list scrolls (as measured by the {@link c_2} it is given).
 */
public abstract class a_2 extends BaseAdapter {

    private static final long MAX_DURATION = 400;
    private static final long MIN_DURATION = 100;

    /** The context the adapter was made with. */
    public Context l;
    private final c_2 scrollListener;
    private final List<?> items;
    private final SparseBooleanArray shown = new SparseBooleanArray();
    private int lastPosition = -1;

    public a_2(Context context, c_2 scrollListener, List<?> items) {
        this.l = context;
        this.scrollListener = scrollListener;
        this.items = items;
    }

    /** Builds the row at position (the getView of a plain adapter). */
    protected abstract View b(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = b(position, convertView, parent);
        if (row != null && scrollListener != null) {
            // a recycled row may still be sliding in for its former position
            row.animate().cancel();
            row.setTranslationY(0);
            if (position > lastPosition && !shown.get(position) && scrollListener.getSpeed() > 0) {
                long duration = Math.max(MIN_DURATION, (long) (MAX_DURATION - scrollListener.getSpeed() * 20));
                row.setTranslationY(parent.getHeight() / 4f);
                row.animate().translationY(0).setDuration(duration).start();
            }
        }
        shown.put(position, true);
        lastPosition = position;
        return row;
    }
}
