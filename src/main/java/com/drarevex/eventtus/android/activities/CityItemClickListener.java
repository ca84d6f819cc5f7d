/*
 * Handles a tap on a found city: it asks the server to change the city, hands the city back to the
 * caller as the result and closes the search screen.
 */
package com.drarevex.eventtus.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.loaders.ChangeCityRequest;
import com.drarevex.eventtus.android.models.City;

final class CityItemClickListener implements AdapterView.OnItemClickListener {

    CityItemClickListener(SearchCitiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int pos, long l){
        City city = activity.cityAdapter.getCity(pos);
        // The change request runs with ChangeCityCallback, and the screen finishes right after
        // starting it rather than waiting for its answer.
        ChangeCityRequest changeCityCall = new ChangeCityRequest(activity, city.cityId);
        changeCityCall.setListener(new ChangeCityCallback(CityItemClickListener.this));
        changeCityCall.changeCity();
        Intent in = new Intent();
        in.putExtra(activity.getString(R.string.location), city);
        // When the screen sits inside a parent activity, the result is set on the parent so that
        // the caller receives it.
        if (activity.getParent() == null) {
            activity.setResult(Activity.RESULT_OK, in);
        } else {
            activity.getParent().setResult(Activity.RESULT_OK, in);
        }
        activity.finish();
    }

    final SearchCitiesActivity activity;
}
