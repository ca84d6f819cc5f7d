/*
 * Pages a flat list of prebuilt menu item views across a ViewPager, twelve per page, laid out as
 * horizontal rows of three inside the page layout's menu container. The same item views are
 * re-parented each time a page is instantiated, so building a page moves its items out of whatever
 * held them before. The page view itself serves as the pager's key object.
 */
package com.drarevex.eventtus.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drarevex.eventtus.android.R;

import java.util.ArrayList;

public final class EventMenuPagerAdapter extends PagerAdapter{
    
    int pageCount;
    ArrayList<View> pages;
    Activity activity;
    LayoutInflater inflater;
    
    public EventMenuPagerAdapter(Activity _activity, ArrayList<View> menus){
        
        activity = _activity;
        pages = menus;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each page holds up to 12 menu items
        pageCount = pages.size()/12;
        // Rounds up: 14 items give 14/12 = 1 plus one for the remainder, so two pages; 0 items
        // give zero pages.
        if(pages.size()%12 > 0){
            ++pageCount;
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {

        ((ViewPager)container).removeView((View)object);
    }
    
    /**
     * Places items from position*12 onward. A row is committed when the next row starts, at each
     * index divisible by 3, and the final row is committed after the twelfth item or at the end of
     * the list; the first commit adds the still-empty initial row. For 14 items, page 1 starts at
     * 12, commits the empty row, puts items 12 and 13 in a new row and commits it when position
     * reaches 14.
     */
    @Override
    public Object instantiateItem(View container, int position) {

        View view = inflater.inflate(R.layout.event_menu_fragment_layout,
                null);
        MenuRowHolder viewHolder = new MenuRowHolder();
        viewHolder.menuLayout = (LinearLayout)view.findViewById(R.id.event_menu_layout);
        
        //Add the page views
        LinearLayout rowLayout = new LinearLayout(activity);
        rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        position = position * 12;
        
        for(int i = position; i < pages.size(); i++){
            
            View childView = pages.get(i);
            // A View can have only one parent, so an item still attached to a previously built
            // page is detached first.
            if(childView.getParent() != null){
                ((ViewGroup)childView.getParent()).removeView(childView);
            }
            if(position%3 == 0){
                
                viewHolder.menuLayout.addView(rowLayout);
                
                rowLayout = new LinearLayout(activity);
                rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);        
                ++position;
                rowLayout.addView(childView);
            }else{
            
                rowLayout.addView(childView);
                ++position;
            }
            
            // Because the start index is a multiple of 12, (i+1)%12 == 0 marks the twelfth item of
            // this page.
            if((i > 0 && (i+1)%12 == 0) || position == pages.size()){                
                
              viewHolder.menuLayout.addView(rowLayout);
              break;
            }
        }
        
        ((ViewPager) container).addView(view, 0);
        // The returned page view is the key that isViewFromObject compares by identity.
        return view;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object arg1) {
        
        return view == arg1;
    }
    
    @Override
    public int getCount(){
        
        return pageCount;
    }
}
