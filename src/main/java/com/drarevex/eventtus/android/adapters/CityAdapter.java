/*
 * Binds a list of City objects to rows of the cities_list_item layout and shows each city's
 * toString() text. getItem and getCity both read straight from the list that was also given to the
 * superclass. Rows are recycled through a CityViewHolder stored as the row's tag.
 */
package com.drarevex.eventtus.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.models.City;

import java.util.ArrayList;

public final class CityAdapter extends ArrayAdapter {
	ArrayList<City> cities;
	private LayoutInflater inflater;
	Context context;
	@Override
	public Object getItem(int position) {
		return getCity(position);
	}
	public CityAdapter(Context context, ArrayList<City> cities) {
		super(context, 0, cities);
		this.context = context;
		this.cities = cities;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A recycled convertView already carries its holder in its tag, so the view lookups happen
	 * only when a row is first inflated. With an empty list nothing is bound and convertView is
	 * returned as given.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (cities.size() > 0) {
			CityViewHolder holder;
			if (v == null) {
				holder = new CityViewHolder();
				v = inflater.inflate(R.layout.cities_list_item, null);

				holder.arrow = (TextView) v.findViewById(R.id.arrow);
				holder.name = (TextView) v.findViewById(R.id.TextView);


				v.setTag(holder);
			} else {
				holder = (CityViewHolder) v.getTag();
			}

			City city = cities.get(position);

			holder.name.setText(city.toString());
		
		}

		return v;
	}

	public final int getCount() {
		return cities.size();
	}

	public final City getCity(int position) {
		return cities.get(position);
	}

	
}
