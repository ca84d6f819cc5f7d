/*
 * Draws a vertical column of section titles taken from a ListView's SectionIndexer adapter and
 * jumps the list to the section under the finger. setListView must run before the first draw or
 * touch, because onDraw and onTouchEvent both read sectionTitles, which only setListView fills. A
 * touch's y position is mapped proportionally onto the titles, and the indexer turns that section
 * index into a list position for setSelection.
 */
package com.drarevex.eventtus.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.drarevex.eventtus.android.R;

public class SideSelector extends View
{
    private static String className = SideSelector.class.getCanonicalName();

    public static char[] letters = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O','P','Q', 'R', 'S',
            'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
    private Paint textPaint;
    private ListView listView;
    private String[] sectionTitles;
    private SectionIndexer indexer = null;

    public SideSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    public SideSelector (Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        this.textPaint = new Paint();
        this.textPaint.setColor(context.getResources().getColor(R.color.dark_gray));
        this.textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font_12));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The adapter must implement SectionIndexer, or the cast throws. Titles are copied once, so
     * changed sections need another call.
     */
    public void setListView(ListView list)
    {
        this.listView = list;
        this.indexer = ((SectionIndexer)list.getAdapter());

        Object[] sections = this.indexer.getSections();
        this.sectionTitles = new String[sections.length];

        for (int i = 0; i < sections.length; ++i) {
            this.sectionTitles[i] = sections[i].toString();
        }
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        super.onTouchEvent(event);

        // The y position is truncated to whole pixels before scaling.
        float posY = (int)event.getY();
        float sideSelectorHeight = getPaddedHeight();
        float section = (posY / sideSelectorHeight);

        // The touched index is scaled by the number of drawn section titles. For example,
        // 26 titles, a padded height of 520 and a touch at y = 260 give section 13.
        float touchedSection = section * this.sectionTitles.length;

        if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
            if (this.indexer == null) {
                this.indexer = ((SectionIndexer)this.listView.getAdapter());
            }
            int children = this.indexer.getPositionForSection((int)touchedSection);

            // -1 from the indexer means no position; the touch is consumed without moving the
            // list.
            if (children == -1) {
                return true;
            }

            this.listView.setSelection(children);
        }
        // Every action returns true, so this view keeps receiving the rest of the gesture.
        return true;
    }

    protected void onDraw(Canvas canvas)
    {
        // Titles are spaced evenly over the padded height, each baseline at the bottom of its
        // slot. With 26 titles and 520 px, baselines fall at 20, 40, and so on up to 520.
        float distance = (float) getPaddedHeight() / this.sectionTitles.length;
        float textX = getMeasuredWidth() / 2;
        for (int i = 0; i < this.sectionTitles.length; ++i) {
            float textY = distance + i * distance;
            canvas.drawText(String.valueOf(this.sectionTitles[i]), textX, textY, this.textPaint);
        }
        super.onDraw(canvas);
    }

    /**
     * Drawing and touch mapping divide by the same height, so a touched spot lines up with the
     * drawn title.
     */
    private int getPaddedHeight() {
        return getHeight() - 10;
    }
}
