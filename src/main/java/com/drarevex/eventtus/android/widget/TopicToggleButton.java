/*
 * A checkable row inflated from a layout holding an image, a name and a status view. Clicking the
 * image or the name flips the checked state, redraws the status view and then calls the listener
 * passed to setOnClickListener. When checked, the status view shows an icon-font glyph on one
 * circle background; when unchecked, its text is cleared and another background is used.
 */
package com.drarevex.eventtus.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;

public class TopicToggleButton extends LinearLayout implements View.OnClickListener, Checkable {
	private boolean checked;

	private ImageView iconView;
	private TextView nameView;
	private TextView okView;

    Typeface iconTypeface;

	int iconPadding, smallPadding;

	public TopicToggleButton(Context context) {
		this(context, null);
	}

	public TopicToggleButton(Context context,
                             AttributeSet attrs) {
		super(context, attrs);

		// Inflating with attachToRoot true adds the layout's views as children of this
		// LinearLayout, so the findViewById calls below find them.
		LayoutInflater.from(getContext()).inflate(R.layout.topic_item, this, true);

		iconView = (ImageView) findViewById(R.id.topic_image);
		nameView = (TextView) findViewById(R.id.topic_name);
        iconTypeface = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        okView = (TextView) findViewById(R.id.ok);
        okView.setTypeface(iconTypeface);
		iconView.setOnClickListener(this);
		nameView.setOnClickListener(this);

		iconPadding = getResources().getDimensionPixelSize(
				R.dimen.padding_16);
		smallPadding = getResources().getDimensionPixelSize(
				R.dimen.padding_12);

	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		updateState();
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	public void toggle() {
		this.checked = (!this.checked);
		updateState();
	}

	private OnClickListener clickListener;

	@Override
	public void onClick(View v) {
		toggle();
		// setOnClickListener must have been called before the first click, because the stored
		// listener is invoked directly after toggling.
		clickListener.onClick(v);
	}

	private void updateState() {
		if (this.checked) {
            okView.setText(getContext().getResources().getString(R.string.icon_ok));
            okView.setBackgroundResource(R.drawable.orange_circle_bk);
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fontawesome-webfont.ttf");
            okView.setTypeface(typeface);

		} else {
            okView.setText("");
            okView.setBackgroundResource(R.drawable.invite_friend_circle_bk);
		}
	}

	public void setName(String name) {
		nameView.setText(name);
	}

	public void setIcon(int iconResId) {
		iconView.setImageResource(iconResId);
	}

	/**
	 * Overrides View's setOnClickListener: the listener is stored and called from onClick after
	 * the toggle, rather than attached to this view itself.
	 */
	public void setOnClickListener(OnClickListener listener) {
		this.clickListener = listener;
	}
}
