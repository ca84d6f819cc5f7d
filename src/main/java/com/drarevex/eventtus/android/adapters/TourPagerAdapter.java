/*
 * Pages a ViewPager through a list of drawable resource ids, one image per page. instantiateItem
 * inflates a page, sets its image, adds it to the pager and returns the page view itself as the
 * page key. destroyItem removes that same view.
 */
package com.drarevex.eventtus.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.drarevex.eventtus.android.R;

import java.util.ArrayList;

public final class TourPagerAdapter extends PagerAdapter
{
   private ArrayList<Integer> imageIds;
   private LayoutInflater     inflater;

   @Override
   public void destroyItem( View container, int position, Object object )
   {
      ( ( ViewPager ) container ).removeView( ( View ) object );
   }

   @Override
   public boolean isViewFromObject( View view, Object object )
   {
      // Identity comparison works because instantiateItem returns the inflated page view as its
      // key.
      return view == object;
   }

   public TourPagerAdapter( Activity activity, ArrayList<Integer> imageIds )
   {
      this.imageIds = imageIds;
      this.inflater = ( LayoutInflater ) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
   }

   @Override
   public int getCount()
   {
      return imageIds.size();
   }

   @Override
   public Object instantiateItem( View collection, int position )
   {
      TourViewHolder holder = new TourViewHolder();
      View layout = inflater.inflate( R.layout.tour_item, null );
      holder.image = ( ImageView ) layout.findViewById( R.id.image );
      holder.image.setImageResource( imageIds.get( position ) );
      ( ( ViewPager ) collection ).addView( layout, 0 );
      return layout;
   }

}
