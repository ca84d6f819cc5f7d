package com.drarevex.eventtus.android.activities;

import com.drarevex.eventtus.android.callbacks.BooleanCallback;

final class SearchCitiesActivity$2$1 implements BooleanCallback {

    SearchCitiesActivity$2$1(SearchCitiesActivity$2 searchcitiesactivity$2) {
        itemClickListener = searchcitiesactivity$2;
    }

    @Override
    public final void onResult(boolean flag){
    }

    final SearchCitiesActivity$2 itemClickListener;
}
