/*
 * Keeps SplashActivity's tour title and text in step with the pager: when a page settles, the Tag
 * at the same index supplies the title from its key and the text from its value.
 */
package com.drarevex.eventtus.android.activities;

import android.support.v4.view.ViewPager;

import com.drarevex.eventtus.android.models.Tag;

import java.util.ArrayList;

final class TourPageChangeListener implements ViewPager.OnPageChangeListener {
	
	TourPageChangeListener(SplashActivity activity, ArrayList tags){
		this.activity = activity;
		this.tags = tags;
	}
	
	final SplashActivity activity;
	final ArrayList tags;

	@Override
	public final void onPageSelected(int position){
		// tags is a raw list, so each element must be a Tag and there must be one for every page
		// index, or the cast or get throws.
		activity.tourTitle.setText(((Tag) tags.get(position)).key);
		activity.tourText.setText(((Tag) tags.get(position)).value);
	}

	/**
	 * Scroll progress and scroll state are ignored; only the selected page changes the text.
	 */
	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2){
	}

	@Override
	public final void onPageScrollStateChanged(int arg0){
	}
}
