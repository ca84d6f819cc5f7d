/*
 * Shows one tab per page of a ViewPager in a horizontally scrolling strip, each tab a vertical
 * stack of name, day and month text taken from the page title. setViewPager requires an adapter,
 * registers the internal page listener on the pager and builds the tabs; updateTabStyles applies
 * the stored text settings. onDraw restyles every tab on each draw, highlighting the one at
 * selectedPosition. The package fields currentPosition, positionOffset, scrollPosition and
 * scrollOffset are shared with scrollToChild and the helper listener classes, and only
 * currentPosition is kept across instance-state saves.
 */
package com.drarevex.eventtus.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;

import java.util.Locale;

public class CalenderTabStrip extends HorizontalScrollView {

	/**
	 * Built with a reference to this strip; setViewPager registers it on the pager, replacing any
	 * listener the pager already had.
	 */
	private final CalenderTabStripPageListener internalPageListener = new CalenderTabStripPageListener(this);
	public OnPageChangeListener pageChangeListener;
	

	/**
	 * Width in pixels given to each name view; it is read only while populateTabs builds the tabs,
	 * so set it before setViewPager.
	 */
	int textViewSize;
	

	LinearLayout tabContainer;
	ViewPager viewPager;
	/**
	 * Page count at the last populateTabs; while it is 0, onDraw and scrollToChild return without
	 * touching any child.
	 */
	int tabCount;

	int currentPosition  = 0 ;
	float positionOffset = 0;

	private Paint paint;
	private boolean shouldExpand  = false ;
	/**
	 * Gap in pixels left before a scrolled-to tab by scrollToChild; 52 by default.
	 */
	int scrollOffset = 52;
	private int tabPaddingLeftRight = 10 ;
	private Typeface typeface = null ;
	private int textStyle = Typeface.NORMAL ;
	private int textSize;
	private int textColor;
	/**
	 * Resolved once at construction and applied as the margin on all four sides of each day view.
	 */
	int tabMargin =getResources().getDimensionPixelSize(R.dimen.padding_6);
	int dayPadding =getResources().getDimensionPixelSize(R.dimen.calendar_day_padding);

	private LinearLayout.LayoutParams tabLayoutParams;
	private LinearLayout.LayoutParams expandedLayoutParams;

	/**
	 * Last x offset passed to scrollTo, compared in scrollToChild so an unchanged target does not
	 * scroll again.
	 */
	int scrollPosition =0;
	/**
	 * Tab drawn as highlighted. Set by tab clicks, page selection or setSelc, separately from
	 * currentPosition.
	 */
	int selectedPosition =0;
	private Locale locale;

	public int getSelc(){
		return  selectedPosition;
	}
	public void setSelc(int selc){
		selectedPosition = selc;
	}

	/**
	 * Used for unselected name text and for the selected day text, drawn on its green circle.
	 */
	int whiteColor = Color.parseColor("#ffffff");
	int darkTextColor = Color.parseColor("#202020");


	public CalenderTabStrip(Context context) {
		this(context, null);
	}

	public CalenderTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CalenderTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Stretches the tab container to at least the strip width, so weighted tabs in expand mode
		// can share the full width.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; this is needed for the per-draw restyling in onDraw
		// to run.
		setWillNotDraw(false);

		tabContainer = new LinearLayout(context);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabContainer);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		tabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Width 0 with weight 1 makes every tab take an equal share of the container width.
		expandedLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		
		if (locale == null) {
			locale = getResources().getConfiguration().locale;
		}

	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		
		// populateTabs reads the adapter's count and titles, so a pager without an adapter is
		// refused with IllegalStateException.
		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		viewPager.setOnPageChangeListener(internalPageListener);
		populateTabs();
	}
	
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	private void populateTabs() {
		// Tabs are rebuilt from scratch on each call, so indices always match adapter positions.
		tabContainer.removeAllViews();

		this.tabCount = viewPager.getAdapter().getCount();
        LinearLayout.LayoutParams layoutParams;
		for (int i = 0; i < tabCount; i++) {

			View tabView;

			// Page titles are expected in the form "name-day-month"
			String[] tabsTitle = viewPager.getAdapter().getPageTitle(i).toString().split("-");
			TextView name = new TextView(getContext());
			name.setPadding(tabPaddingLeftRight, tabPaddingLeftRight, tabPaddingLeftRight, tabPaddingLeftRight);
			name.setLayoutParams(new android.widget.FrameLayout.LayoutParams(textViewSize, ViewGroup.LayoutParams.WRAP_CONTENT));
			name.setText(tabsTitle[0]);
			name.setGravity(Gravity.CENTER);
			name.setSingleLine();
			name.setBackgroundColor(whiteColor);
			name.setTextColor(whiteColor);

			TextView day = new TextView(getContext());
			day.setText(tabsTitle[1]);
			day.setGravity(Gravity.CENTER);
			day.setSingleLine();
			day.setPadding(0, dayPadding, 0, dayPadding);


			TextView month = new TextView(getContext());
			month.setText(tabsTitle[2]);
			month.setGravity(Gravity.CENTER);
			month.setSingleLine();

			tabView = new LinearLayout(getContext());
			((LinearLayout)tabView).setOrientation(LinearLayout.VERTICAL);
			((LinearLayout)tabView).addView(name);
			((LinearLayout)tabView).addView(day);
			((LinearLayout)tabView).addView(month);


			// This must come after the addView calls: only then does the day view carry
			// LinearLayout.LayoutParams, which makes the cast work.
			layoutParams = (LinearLayout.LayoutParams) day.getLayoutParams();
			layoutParams.setMargins(tabMargin, tabMargin, tabMargin, tabMargin);
			day.setLayoutParams(layoutParams);




			tabView.setFocusable(true);
			// Each click listener gets the tab's own index i.
			tabView.setOnClickListener(new CalenderTabClickListener(this, i));


			// shouldExpand is read only here, so changing it takes effect at the next
			// populateTabs.
			tabContainer.addView(tabView, i, shouldExpand ? expandedLayoutParams : tabLayoutParams);
		}
		
		updateTabStyles();

		// Each call registers another CalenderTabStripLayoutListener on the view tree.
		getViewTreeObserver().addOnGlobalLayoutListener(new CalenderTabStripLayoutListener(this));
	}

	/**
	 * Relies on the child order set by populateTabs: 0 name, 1 day, 2 month. onDraw later replaces
	 * all three colors and the day and month typefaces, so from here only the text size and the
	 * name typeface persist.
	 */
	private void updateTabStyles() {

		for (int i = 0; i < tabCount; i++) {
			View v = tabContainer.getChildAt(i);
			if(v instanceof  LinearLayout) {

				TextView day = (TextView) ((LinearLayout) v).getChildAt(1);
				day.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
				day.setTypeface(typeface, textStyle);
				day.setTextColor(textColor);

				TextView name = (TextView) ((LinearLayout) v).getChildAt(0);
				name.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
				name.setTypeface(typeface, textStyle);
				name.setTextColor(textColor);

				TextView month = (TextView) ((LinearLayout) v).getChildAt(2);
				month.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
				month.setTypeface(typeface, textStyle);
				month.setTextColor(textColor);
			}
		}

	}




	// Scrolls so that the tab at the given position starts scrollOffset pixels from the left edge.
	static void scrollToChild(CalenderTabStrip strip, int position, int offset) {

		// With no tabs there is no child to measure, so nothing scrolls.
		if (strip.tabCount != 0) {
			// Example: position 3 whose left edge is 400 with offset 0 gives 400 - 52 = 348;
			// position 0 with offset 0 skips the subtraction and scrolls to 0, keeping the first
			// tab at the left edge.
			int newScrollX = strip.tabContainer.getChildAt(position).getLeft() + offset;

			if (position > 0 || offset > 0) {
				newScrollX -= strip.scrollOffset;
			}

			if (newScrollX != strip.scrollPosition) {
				strip.scrollPosition = newScrollX;
				strip.scrollTo(newScrollX, 0);
			}
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}

		// Highlight the selected tab
		View oldTab=tabContainer.getChildAt(currentPosition);
		// setSelc does no range check; selectedPosition has to lie in 0..tabCount-1 for getChildAt
		// to return a tab here.
		View newTab=tabContainer.getChildAt(selectedPosition);
		((LinearLayout)newTab).getChildAt(1).setBackgroundResource(R.drawable.green_circle_bk);
		((TextView)((LinearLayout)newTab).getChildAt(1)).setTextColor(whiteColor);
		((TextView)((LinearLayout)newTab).getChildAt(2)).setTextColor(getResources().getColor(R.color.main_color));
		((TextView)((LinearLayout)newTab).getChildAt(1)).setTypeface(typeface, Typeface.BOLD);
		((TextView)((LinearLayout)newTab).getChildAt(2)).setTypeface(typeface, Typeface.BOLD);
		((TextView)((LinearLayout)newTab).getChildAt(0)).setTextColor(getResources().getColor(R.color.main_color));

		int lineLeft = oldTab.getLeft();
		int lineRight = oldTab.getRight();



		if (positionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabContainer.getChildAt(currentPosition + 1);

			final int nextTabLeft = nextTab.getLeft();
			final int nextTabRight = nextTab.getRight();

		}

		// Reset the style of every other tab
		for (int i=0;i<tabCount;i++){
			// All tabs except selectedPosition get the gray circle, dark normal-weight day and
			// month text and white name text.
			if(i!= selectedPosition) {

				((TextView) ((LinearLayout) tabContainer.getChildAt(i)).getChildAt(0)).setTextColor(whiteColor);
				((LinearLayout) tabContainer.getChildAt(i)).getChildAt(1).setBackgroundResource(R.drawable.gray_circle_bk);
				((TextView) ((LinearLayout) tabContainer.getChildAt(i)).getChildAt(1)).setTextColor(darkTextColor);
				((TextView) ((LinearLayout) tabContainer.getChildAt(i)).getChildAt(2)).setTextColor(darkTextColor);
				((TextView) ((LinearLayout) tabContainer.getChildAt(i)).getChildAt(1)).setTypeface(typeface, Typeface.NORMAL);
				((TextView) ((LinearLayout) tabContainer.getChildAt(i)).getChildAt(2)).setTypeface(typeface, Typeface.NORMAL);
			}
		}

	}

	public void setScrollOffset(int scrollOffset) {
		this.scrollOffset = scrollOffset;
		// The new offset is used at the next scrollToChild call.
		invalidate();
	}

	public int getScrollOffset() {
		return scrollOffset;
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		// Existing tabs keep their layout params; the flag applies when populateTabs runs again.
		requestLayout();
	}

	public boolean getShouldExpand() {
		return this.shouldExpand;
	}

	public void setTextSize(int textSizePx) {
		// The value is in pixels and is applied as COMPLEX_UNIT_PX to all three views of every
		// tab.
		this.textSize = textSizePx;
		updateTabStyles();
	}

	public int getTextSize() {
		return this.textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	public void setTextColorResource(int resId) {
		// Resolves the color resource to a color value before applying it.
		this.textColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public int getTextColor() {
		return this.textColor;
	}


	public int getTextViewSize() {
		return textViewSize;
	}

	public void setTextViewSize(int textViewSize) {
		// Does not touch existing tabs; the width applies at the next populateTabs.
		this.textViewSize = textViewSize;
	}

	public void setTabPaddingLeftRight(int paddingPx) {
		this.tabPaddingLeftRight = paddingPx;
		updateTabStyles();
	}
	
	public int getTabPaddingLeftRight() {
		return this.tabPaddingLeftRight;
	}


	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Any state not produced by onSaveInstanceState throws ClassCastException here.
		CalenderTabStripSavedState savedState = (CalenderTabStripSavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// Only currentPosition is restored; selectedPosition keeps its current value.
		currentPosition = savedState.position;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		CalenderTabStripSavedState savedState = new CalenderTabStripSavedState(superState);
		savedState.position = currentPosition;
		return savedState;
	}

}
