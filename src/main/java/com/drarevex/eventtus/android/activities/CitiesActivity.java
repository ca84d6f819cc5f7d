package com.drarevex.eventtus.android.activities;

/**
 * The name SettingActivity's location entry starts; the city search itself is SearchCitiesActivity.
 */
public class CitiesActivity extends SearchCitiesActivity {
}
