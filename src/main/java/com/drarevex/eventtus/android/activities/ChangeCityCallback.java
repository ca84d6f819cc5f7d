/*
 * The listener CityItemClickListener gives to ChangeCityRequest; onResult does nothing with the
 * outcome, since the picking screen finishes without waiting.
 */
package com.drarevex.eventtus.android.activities;

import com.drarevex.eventtus.android.callbacks.BooleanCallback;

final class ChangeCityCallback implements BooleanCallback {

    ChangeCityCallback(CityItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public final void onResult(boolean flag){
    }

    final CityItemClickListener itemClickListener;
}
