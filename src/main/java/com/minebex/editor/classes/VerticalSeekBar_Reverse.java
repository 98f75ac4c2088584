/*
 * A SeekBar shown vertically with its minimum at the top, the mirror of VerticalSeekBar. Measure
 * and size callbacks swap width and height so the base bar works horizontally. onDraw rotates the
 * canvas the other way, and onTouchEvent turns the touch height into progress counted from the
 * top.
 */
package com.minebex.editor.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar_Reverse extends SeekBar {

	public VerticalSeekBar_Reverse(Context context) {
		super(context);
	}
	
	public VerticalSeekBar_Reverse(Context context, AttributeSet set) {
		super(context, set);
	}
	
	public VerticalSeekBar_Reverse(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
	}
	
	//Ham ve xoay SeekBar
	protected void onDraw(Canvas c) {
		// Rotating by +90° lays the track downward from the top; translating by -width keeps it
		// inside the view's bounds.
		c.rotate(90);
		c.translate(0,-getWidth());
		
		super.onDraw(c);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try
		{
			synchronized (this) {
				super.onMeasure(heightMeasureSpec, widthMeasureSpec);
				// The base measures with swapped specs, and its result is swapped back so the bar
				// stays tall.
				setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
			}
		}
		catch(Exception e){}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	//Touch Event
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!isEnabled())
		{
			return false;
		}
		
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Same bottom-up value as VerticalSeekBar before it is inverted.
			int value = getMax() - (int) (getMax() * event.getY() / getHeight());
			// Inverts against max. With max 100, height 400 and y 100, value is 75 and progress
			// is 25.
			setProgress(getMax() - value);
			Log.i("Progress", "" + getProgress());
			// Reruns the swapped size handling so the base bar lays out again for the new
			// progress.
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		
		return true;
	}
	
}
