/*
 * Renders a horizontally scrollable row of tabs tied to a ViewPager, with a sliding indicator bar
 * under the active tab. setViewPager must be called before the strip shows anything: it installs
 * the inner page listener and builds one child per adapter page inside tabsContainer. While the
 * user swipes, the listener stores currentPosition and positionOffset, scrolls the strip so the
 * active tab sits scrollOffset pixels from the left, and invalidates. onDraw then interpolates the
 * indicator between the current and next tab and recolors tab text. currentPosition is carried
 * across state save and restore by SavedState.
 */
package com.drarevex.eventtus.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.StyleableIds;

import java.util.Locale;

public class PagerSlidingTabStrip extends HorizontalScrollView {
    private int indicatorHeight;
    /**
     * Pixel gap kept between the strip's left edge and the active tab when scrolling; starts as 52
     * dp converted to pixels, then may be replaced by a layout attribute.
     */
    int scrollOffset;
    private final PagerTabStripPageListener pageListener;
    Context context;
    private Locale locale;
    private int underlineHeight;
    private LinearLayout.LayoutParams defaultTabLayoutParams;
    private LinearLayout.LayoutParams expandedTabLayoutParams;
    int tabCount;
    ViewPager viewPager;
    /**
     * Read as a pair in the constructor: index 0 supplies the text size and index 1 the text
     * color.
     */
    private static final int[] textAppearanceAttrs = { 16842901, 16842904 };

    /**
     * Holds one child per page in page order, so getChildAt(position) maps a page index straight
     * to its tab throughout this class.
     */
    LinearLayout tabsContainer;

    /**
     * Optional outside listener; the strip forwards onPageScrolled and onPageSelected to it,
     * because the strip takes the pager's own listener slot.
     */
    public OnPageChangeListener pageChangeListener;

    private boolean allCaps;
    private int underlineColor;
    private Paint indicatorPaint;
    private boolean shouldExpand;
    private int textColor;
    private int dividerPadding;
    private Paint underlinePaint;
    private int dividerColor;
    private int indicatorColor;
    private int textSize;
    private int tabPaddingLeftRight;

    private int strokeWidth;

    /**
     * Page index and swipe fraction toward the next page (0 to 1), written by the page listener
     * and read by onDraw to place the indicator.
     */
    int currentPosition = 0;
    float positionOffset = 0.0F;


    /**
     * Rebuilds every tab from the adapter. For an ItemCountProvider adapter, each tab is an
     * ImageButton whose image resource is that adapter's getCount() value. For any other adapter,
     * the page title is split on commas and the first two pieces, parsed as HTML, become a one- or
     * two-line vertical LinearLayout. For example, the title "Talks,12" gives the lines "Talks"
     * and "12"; any pieces after the second are dropped.
     */
    private void addTabs()
    {
        // Clearing first lets setViewPager be called again without duplicating tabs.
        this.tabsContainer.removeAllViews();
        tabCount = viewPager.getAdapter().getCount();

        for (int i = 0; i < tabCount; ++i){
            View tab = null;
            if (viewPager.getAdapter() instanceof ItemCountProvider) {
                int iconRes = ((ItemCountProvider)viewPager.getAdapter()).getCount();
                tab = new ImageButton(getContext());
                ((ImageButton)tab).setImageResource(iconRes);
                addTab(i, tab);
            }
            else {
                String title = viewPager.getAdapter().getPageTitle(i).toString();
                String[] titles = title.split(",");
                tab = new LinearLayout(this.context);
                ((LinearLayout) tab).setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout) tab).setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                TextView nameText = new TextView(getContext());
                nameText.setText(Html.fromHtml(titles[0]));
                nameText.setSingleLine();
                ((LinearLayout) tab).addView(nameText);

                if (titles.length > 1) {
                    TextView colText = new TextView(getContext());
                    colText.setText(Html.fromHtml(titles[1]));
                    colText.setSingleLine();
                    ((LinearLayout) tab).addView(colText);
                }
                addTab(i, tab);
            }
        }

        // Styling runs only after all tabs exist, because updateTabStyles walks tabCount children.
        updateTabStyles();

        // The first scroll needs tab positions, which are known only after layout, so it runs once
        // on the next global layout and then unregisters itself.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint({ "NewApi" })
            public final void onGlobalLayout() {
                // The removal method was renamed at API 16; the older name is used below that
                // level.
                if (Build.VERSION.SDK_INT < 16)
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                currentPosition = viewPager.getCurrentItem();
                if (PagerSlidingTabStrip.this.tabCount != 0) {
                    // Same arithmetic as scrollToChild with an offset of 0: the first tab scrolls
                    // to 0, and later tabs stop scrollOffset pixels short of their left edge.
                    int i = tabsContainer.getChildAt(currentPosition).getLeft() + 0;
                    if ((currentPosition > 0) || (0 > 0))
                        i -= scrollOffset;
                    // lastScrollX skips a scrollTo when the target is unchanged.
                    if (i != PagerSlidingTabStrip.this.lastScrollX) {
                        PagerSlidingTabStrip.this.lastScrollX = i;
                        scrollTo(i, 0);
                    }
                }
            }
        });

    }

    /**
     * Last scroll position set by this class, shared by scrollToChild, the layout callback and the
     * page listener so that repeated targets cause no scrollTo call.
     */
    int lastScrollX =  0;

    /**
     * Scrolls so that the tab at position, moved by offset pixels, starts scrollOffset pixels from
     * the left edge; the first tab at offset 0 scrolls to 0.
     */
    void scrollToChild(int position, int offset)
    {
        if (this.tabCount != 0) {
            int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
            // Example: tab left 400, offset 0 and scrollOffset 104 give scrollX 296.
            if ((position > 0) || (offset > 0))
                newScrollX -= scrollOffset;
            if (newScrollX != this.lastScrollX) {
                this.lastScrollX = newScrollX;
                scrollTo(newScrollX, 0);
            }
        }
    }
    /**
     * Makes the tab clickable so it jumps the pager to its page, then inserts it at its page
     * index. Vertical padding comes from a dimension resource and horizontal padding from
     * tabPaddingLeftRight. With shouldExpand, the tab gets width 0 and weight 1, so all tabs share
     * the strip width equally.
     */
    private void addTab(final int position, View tab)
    {
        tab.setFocusable(true);
        tab.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View v)
            {
                viewPager.setCurrentItem(position);
            }
        });
        tab.setPadding(this.tabPaddingLeftRight, this.getResources().getDimensionPixelOffset(R.dimen.padding_12),
                this.tabPaddingLeftRight, this.getResources()
                .getDimensionPixelOffset(R.dimen.padding_12));
        this.tabsContainer.addView(tab, position, this.shouldExpand ? this.expandedTabLayoutParams : this.defaultTabLayoutParams);
    }

    /**
     * Applies text size and color to every LinearLayout tab; child 0 is the
     * title and child 1, if present, is the second line.
     */
    private void updateTabStyles()
    {
        for (int i = 0; i < tabCount; ++i) {
            if (!(this.tabsContainer.getChildAt(i) instanceof LinearLayout))
                continue;
            // ImageButton tabs are skipped above. In a LinearLayout tab, child 1 is null when the
            // title had no comma.
            View countTV = ((LinearLayout)this.tabsContainer.getChildAt(i)).getChildAt(0);
            View subTV = ((LinearLayout)this.tabsContainer.getChildAt(i)).getChildAt(1);
            if ((countTV instanceof TextView)) {
                TextView tv = (TextView)countTV;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
                tv.setTextColor(this.textColor);
                if ((TextView)subTV != null) {
                    TextView itemCountTV = (TextView)subTV;
                    // The second line uses a fixed dimension resource rather than textSize.
                    itemCountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_12));
                    itemCountTV.setTextColor(this.textColor);
                }

                if (this.allCaps) {
                    // setAllCaps exists from API 14; older versions uppercase the text directly,
                    // using the locale taken in the constructor.
                    if (Build.VERSION.SDK_INT >= 14)
                        tv.setAllCaps(true);
                    else
                        tv.setText(tv.getText().toString().toUpperCase(this.locale));
                }
            }
        }
    }

    public PagerSlidingTabStrip(Context context)
    {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * The defaults below are in dp or sp. They are converted to pixels and then overridden by any
     * values set in the layout attributes, so an attribute always wins.
     */
    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        pageListener = new PagerTabStripPageListener();
        this.indicatorColor = -10066330;
        this.underlineColor = 436207616;
        this.dividerColor = 436207616;
        this.shouldExpand = false;
        this.allCaps = true;
        this.scrollOffset = 52;
        this.indicatorHeight = 8;
        this.underlineHeight = 2;
        this.dividerPadding = 12;
        this.tabPaddingLeftRight = 24;
        this.strokeWidth = 1;
        this.textSize = 12;
        this.textColor = -10066330;
        this.typeface = null;
        this.textStyle = 1;
        currentPosition = 0;
        positionOffset = 0.0F;
        lastScrollX = 0;

        // setFillViewport stretches tabsContainer to at least the strip width, which expanded tabs
        // need. setWillNotDraw(false) makes this container run onDraw.
        setFillViewport(true);
        setWillNotDraw(false);
        this.context = context;

        this.tabsContainer = new LinearLayout(context);
        this.tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        addView(this.tabsContainer);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.scrollOffset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.scrollOffset, displayMetrics);
        this.indicatorHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.indicatorHeight, displayMetrics);
        this.underlineHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.underlineHeight, displayMetrics);
        this.dividerPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.dividerPadding, displayMetrics);
        this.tabPaddingLeftRight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.tabPaddingLeftRight, displayMetrics);
        this.strokeWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.strokeWidth, displayMetrics);
        this.textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.textSize, displayMetrics);

        // Attributes are read in two passes: first the text pair, then the strip's own styleable
        // array by position.
        TypedArray textAppearance = context.obtainStyledAttributes(attrs, textAppearanceAttrs);
        this.textSize = textAppearance.getDimensionPixelSize(0, this.textSize);
        this.textColor = textAppearance.getColor(1, this.textColor);
        textAppearance.recycle();

        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableIds.PagerSlidingTabStrip);
        this.indicatorColor = attributes.getColor(0, this.indicatorColor);
        this.underlineColor = attributes.getColor(1, this.underlineColor);
        this.dividerColor = attributes.getColor(2, this.dividerColor);
        this.indicatorHeight = attributes.getDimensionPixelSize(3, this.indicatorHeight);
        this.underlineHeight = attributes.getDimensionPixelSize(4, this.underlineHeight);
        this.dividerPadding = attributes.getDimensionPixelSize(5, this.dividerPadding);
        this.tabPaddingLeftRight = attributes.getDimensionPixelSize(6, this.tabPaddingLeftRight);
        // Indices are positions within StyleableIds.PagerSlidingTabStrip, so reordering that array
        // changes which value each line reads.
        this.shouldExpand = attributes.getBoolean(9, this.shouldExpand);
        this.scrollOffset = attributes.getDimensionPixelSize(7, this.scrollOffset);
        this.allCaps = attributes.getBoolean(10, this.allCaps);
        attributes.recycle();

        this.indicatorPaint = new Paint();
        this.indicatorPaint.setAntiAlias(true);
        this.indicatorPaint.setStyle(Paint.Style.FILL);

        this.underlinePaint = new Paint();
        this.underlinePaint.setAntiAlias(true);
        this.underlinePaint.setStrokeWidth(this.strokeWidth);

        // Both parameter objects are built once and shared by every tab that addTab inserts.
        this.defaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        this.expandedTabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);

        // locale is not assigned earlier in the constructor, so the configuration locale is used;
        // it matters only on the pre-API-14 uppercase path.
        if (this.locale == null)
            this.locale = getResources().getConfiguration().locale;
    }

    /**
     * Throws IllegalStateException if the pager has no adapter yet, so set the adapter first. This
     * replaces any page listener already on the pager; outside code should register through this
     * strip's setOnPageChangeListener instead.
     */
    public void setViewPager(ViewPager pager)
    {
        this.viewPager = pager;
        if (pager.getAdapter() == null)
        {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        this.viewPager.setOnPageChangeListener(this.pageListener);
        addTabs();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener)
    {
        this.pageChangeListener = listener;
    }

    public void setIndicatorColor(int color)
    {
        this.indicatorColor = color;
        // Only drawing depends on the indicator color, so a redraw is enough.
        invalidate();
    }

    public void setIndicatorColorResource(int resId)
    {
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public int getIndicatorColor()
    {
        return this.indicatorColor;
    }

    public void setIndicatorHeight(int height)
    {
        this.indicatorHeight = height;
        invalidate();
    }

    public int getIndicatorHeight()
    {
        return this.indicatorHeight;
    }

    public void setUnderlineColor(int color)
    {
        this.underlineColor = color;
        invalidate();
    }

    public void setUnderlineColorResource(int resId)
    {
        this.underlineColor = getResources().getColor(resId);
        invalidate();
    }

    public int getUnderlineColor()
    {
        return this.underlineColor;
    }

    public void setDividerColor(int color)
    {
        this.dividerColor = color;
        invalidate();
    }

    public void setDividerColorResource(int resId)
    {
        this.dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public int getDividerColor()
    {
        return this.dividerColor;
    }

    public void setUnderlineHeight(int height)
    {
        this.underlineHeight = height;
        invalidate();
    }

    public int getUnderlineHeight()
    {
        return this.underlineHeight;
    }

    public void setDividerPadding(int padding)
    {
        this.dividerPadding = padding;
        invalidate();
    }

    public int getDividerPadding()
    {
        return this.dividerPadding;
    }

    public void setScrollOffset(int offset)
    {
        this.scrollOffset = offset;
        invalidate();
    }

    public int getScrollOffset()
    {
        return this.scrollOffset;
    }

    public void setShouldExpand(boolean shouldExpand)
    {
        this.shouldExpand = shouldExpand;
        requestLayout();
    }

    public boolean getShouldExpand()
    {
        return this.shouldExpand;
    }

    public void setAllCaps(boolean allCaps)
    {
        this.allCaps = allCaps;
    }

    /**
     * Size is in pixels, matching COMPLEX_UNIT_PX in updateTabStyles; it applies only to the first
     * line of each tab.
     */
    public void setTextSize(int size)
    {
        this.textSize = size;
        updateTabStyles();
    }

    public int getTextSize()
    {
        return this.textSize;
    }

    public void setTextColor(int color)
    {
        this.textColor = color;
        updateTabStyles();
    }

    public void setTextColorResource(int resId)
    {
        this.textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public int getTextColor()
    {
        return this.textColor;
    }

    public void setTabPaddingLeftRight(int padding)
    {
        this.tabPaddingLeftRight = padding;
        updateTabStyles();
    }

    public int getTabPaddingLeftRight()
    {
        return this.tabPaddingLeftRight;
    }

    private Typeface typeface;
    private int textStyle;

    /**
     * Draws the indicator as a filled rectangle indicatorHeight tall along the bottom edge. As a
     * side effect it recolors text: the tab at currentPosition turns white, and tabs other than
     * the pager's current item get the inactive color. Returns early in the layout editor or with
     * no tabs, since getChildAt would find nothing.
     */
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (isInEditMode() || this.tabCount == 0) {
            return;
        }

        int height = getHeight();

        // draw indicator line
        this.indicatorPaint.setColor(this.indicatorColor);
        View currentTab = this.tabsContainer.getChildAt(currentPosition);
        if (currentTab instanceof LinearLayout) {
            ((TextView)((LinearLayout)this.tabsContainer.getChildAt(currentPosition)).getChildAt(0)).setTextColor(this.getResources().getColor(R.color.white));
            if (((LinearLayout)this.tabsContainer.getChildAt(currentPosition)).getChildAt(1) != null) {
                ((TextView)((LinearLayout)this.tabsContainer.getChildAt(currentPosition)).getChildAt(1)).setTextColor(this.getResources().getColor(R.color.white));
            }
        }

        // With no swipe in progress, the indicator spans exactly the current tab.
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();

        // During a swipe, both edges move linearly toward the next tab. For example, current tab
        // 0–200, next tab 200–360 and offset 0.25 give left 50 and right 240. The last tab has no
        // next tab, so it is excluded.
        if ((this.positionOffset > 0.0F) && (currentPosition < this.tabCount - 1))
        {
            View nextTab = this.tabsContainer.getChildAt(currentPosition + 1);
            float nextTabLeft = nextTab.getLeft();
            float nextTabRight = nextTab.getRight();

            lineLeft = this.positionOffset * nextTabLeft + (1.0F - this.positionOffset)
                    * lineLeft;
            lineRight = this.positionOffset * nextTabRight + (1.0F - this.positionOffset)
                    * lineRight;
        }

        canvas.drawRect(lineLeft, height - this.indicatorHeight, lineRight, height, this.indicatorPaint);

        for (int i = 0; i < this.tabCount; i++) {
            if (!(this.tabsContainer.getChildAt(i) instanceof LinearLayout))
                continue;
            View countTV = ((LinearLayout)this.tabsContainer.getChildAt(i)).getChildAt(0);
            View subTV = ((LinearLayout)this.tabsContainer.getChildAt(i)).getChildAt(1);
            // Graying is decided by the pager's current item, while the white tab above follows
            // currentPosition from the scroll callback.
            if (i != this.viewPager.getCurrentItem()) {
                ((TextView)countTV).setTextColor(this.getResources().getColor(R.color.tab_inactive));
                if (subTV != null) {
                    ((TextView)subTV).setTextColor(this.getResources().getColor(R.color.tab_inactive));
                }
            }
        }
    }

    /**
     * The cast assumes the state came from onSaveInstanceState below. requestLayout lets the
     * restored position take effect on the next pass.
     */
    public void onRestoreInstanceState(Parcelable state)
    {
        PagerSlidingTabStrip.SavedState savedState = (SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.currentPosition;
        requestLayout();
    }

    public Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPosition = currentPosition;
        return savedState;
    }

    /**
     * Carries currentPosition on top of the parent view's saved state. writeToParcel and the
     * Parcel constructor must write and read fields in the same order.
     */
    static class SavedState extends View.BaseSavedState
    {
        int currentPosition;

        /**
         * Parcelable requires this creator to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
        {
            public final Object createFromParcel(Parcel in)
            {
                return new PagerSlidingTabStrip.SavedState(in);
            }

            public final Object[] newArray(int size)
            {
                return new PagerSlidingTabStrip.SavedState[size];
            }
        };

        public SavedState(Parcelable superState)
        {
            super(superState);
        }

        private SavedState(Parcel in)
        {
            super(in);
            this.currentPosition = in.readInt();
        }

        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.currentPosition);
        }
    }

    private class PagerTabStripPageListener implements	OnPageChangeListener {
        private PagerTabStripPageListener() {

        }
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // These two fields drive the indicator position in onDraw.
            currentPosition = position;
            PagerSlidingTabStrip.this.positionOffset = positionOffset;

            if (PagerSlidingTabStrip.this.tabCount != 0) {
                // The strip follows the swipe as a fraction of the current tab's width. For example,
                // tab left 300 plus 40 px of offset minus scrollOffset 104 gives scrollX 236.
                int offset = (int) (positionOffset * tabsContainer.getChildAt(position).getWidth());
                int scrollX = tabsContainer.getChildAt(position).getLeft()
                        + offset;

                if (position > 0 || offset > 0) {
                    scrollX -= scrollOffset;
                }

                if (scrollX != PagerSlidingTabStrip.this.lastScrollX) {
                    PagerSlidingTabStrip.this.lastScrollX = scrollX;
                    scrollTo(scrollX, 0);
                }
            }

            // update tab strip style
            invalidate();

            if (PagerSlidingTabStrip.this.pageChangeListener != null) {
                PagerSlidingTabStrip.this.pageChangeListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }


        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * Selection is only forwarded here; the strip's own position is updated from
         * onPageScrolled.
         */
        @Override
        public void onPageSelected(int position) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }
}
