/*
 * Supplies City rows to a list view, inflating cities_list_item once per row and reusing its views
 * through a CityViewHolder2 kept in the row's tag. Each position except the last shows that city's
 * text in a normal face with the arrow hidden. The last position shows the add_city string in bold
 * with the arrow in an asset font. The count and items come from the list given to the
 * constructor, so its final element takes the add-city slot.
 */
package com.drarevex.eventtus.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.models.City;

import java.util.ArrayList;

public final class CityAdapter2 extends ArrayAdapter {
	private LayoutInflater inflater;
	Context context;
	ArrayList<City> cities;

	public CityAdapter2(Context context, ArrayList<City> cities) {
		super(context, 0, cities);
		this.context = context;
		this.cities = cities;
		this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	public View getView(int position, View view, ViewGroup arg2) {
		if (this.cities.size() > 0)  {
			CityViewHolder2 holder;
			if (view == null) {
				holder = new CityViewHolder2();
				view = this.inflater.inflate(R.layout.cities_list_item, null);
				holder.arrow = (TextView) view.findViewById(R.id.arrow);
				holder.name = (TextView) view.findViewById(R.id.TextView);
				view.setTag(holder);
			} else {
				holder = (CityViewHolder2) view.getTag();
			}
			// the last row is the "add city" entry
			if (position != this.cities.size() - 1) {
				// With four cities, positions 0 to 2 take this branch and position 3 becomes the
				// add-city row, so the fourth City is never displayed; the arrow is hidden because
				// a recycled view may come from that row.
				holder.arrow.setVisibility(View.GONE);
				City city = this.cities.get(position);
				holder.name.setText(city.toString());
				// A reused view may still carry the bold face set for the add-city row, so it is
				// reset here.
				holder.name.setTypeface(null, Typeface.NORMAL);
			} else {
				holder.name.setTypeface(null, Typeface.BOLD);
				holder.name.setText(this.context.getResources().getString(R.string.add_city));
				holder.arrow.setVisibility(View.VISIBLE);
				// The font is read from the assets each time the add-city row is bound.
				Typeface fontAwesome = Typeface.createFromAsset(this.context.getAssets(), "fontawesome-webfont.ttf");
				holder.arrow.setTypeface(fontAwesome);
			}
		}
		return view;
	}

	@Override
	public int getCount() {
		return this.cities.size();
	}

	public Object getItem(int position) {
		City city = (City) this.cities.get(position);
		return city;
	}
}
