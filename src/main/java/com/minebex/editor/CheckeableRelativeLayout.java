/*
 * A RelativeLayout that implements Checkable by keeping a boolean flag and showing it on its
 * second child. When checked, that child gets a half-transparent black background; when unchecked,
 * a transparent one. toggle flips the flag through setChecked, so both paths update the child the
 * same way.
 */
package com.minebex.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class CheckeableRelativeLayout extends RelativeLayout implements Checkable {
	private boolean isChecked;
	private List<Checkable> checkableViews;

	public CheckeableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialise(attrs);
	}

	public CheckeableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise(attrs);
	}

	public CheckeableRelativeLayout(Context context, int checkableId) {
		super(context);
		initialise(null);
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}


	@Override
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
		// The second child (index 1) must be a LinearLayout: getChildAt returns null when there
		// are fewer than two children, and the cast throws for any other view type.
		LinearLayout ly = (LinearLayout) this.getChildAt(1);
		ly.setAlpha(0.5f);
		ly.setBackgroundColor(isChecked?getResources().getColor(android.R.color.black) :
			getResources().getColor(android.R.color.transparent) );
		
	}


	@Override
	public void toggle() {
		setChecked(!this.isChecked);
	}

	private void initialise(AttributeSet attrs){
		isChecked = false;
	}

}
