/*
 * Shows a list of integers as plain text, one per row of the ticket_quantity_item layout, and
 * keeps a QuantityViewHolder in each row's tag so recycled rows reuse the text view already looked
 * up.
 */
package com.drarevex.eventtus.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;

import java.util.ArrayList;

public final class QuantityAdapter
        extends ArrayAdapter<Integer> {

    LayoutInflater inflater;
    ArrayList<Integer> quantities;

    public QuantityAdapter(Context context, ArrayList<Integer> cities) {
        super(context, 0, cities);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getView reads values from this reference by position, while the row count comes from the
        // superclass, which was given the same list.
        quantities = cities;

    }


    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = null;


        v = convertView;
        QuantityViewHolder holder;
        if (v == null) {
            holder = new QuantityViewHolder();

            v = inflater.inflate(R.layout.ticket_quantity_item, null);

            holder.quantity = (TextView) v.findViewById(R.id.quantity_item);

            v.setTag(holder);
        } else {
            holder = (QuantityViewHolder) v.getTag();
        }

        // String.valueOf turns the boxed value into its decimal text, so 3 becomes "3".
        holder.quantity.setText("" + String.valueOf(quantities.get(position)));


        return v;
    }


}
