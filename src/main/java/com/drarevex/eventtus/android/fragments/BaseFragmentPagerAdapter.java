package com.drarevex.eventtus.android.fragments;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Base of the tab pagers. Pages are FragmentPagerAdapter pages: once made, a page's fragment stays
 * in the fragment manager, so hosts that keep their pages from onAttachFragment keep live ones.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter
{
	public BaseFragmentPagerAdapter(FragmentManager fragmentManager)
	{
		super(fragmentManager);
	}
}
