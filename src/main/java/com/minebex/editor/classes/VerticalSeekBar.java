/*
 * A SeekBar shown vertically, with its minimum at the bottom. onMeasure and onSizeChanged swap
 * width and height so the base bar works as if horizontal. onDraw rotates the canvas to stand it
 * upright, and onTouchEvent sets progress from the touch height instead of the base handling.
 */
package com.minebex.editor.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
 
    public VerticalSeekBar(Context context) {
        super(context);
    }
    
    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    } 
 
    protected void onDraw(Canvas c) {
        // Rotating by -90° turns the track upward from the left edge; translating by -height moves
        // it back into the view's bounds.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
 
        super.onDraw(c);   
    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	try
    	{
    		synchronized (this) {
		        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		        // The base measures with swapped specs, and its result is swapped back.
		        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
		    }
    	}
    	catch(Exception e){}
    }
 
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }
 
    //Touch Event
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if (!isEnabled()) {
    		return false;
    	}
    	switch (event.getAction()) {
    	case MotionEvent.ACTION_DOWN:
    	case MotionEvent.ACTION_MOVE:
    	case MotionEvent.ACTION_UP:
    		// Maps y to progress from the bottom up: with max 100, height 400 and y 100, the
    		// progress is 100-25 = 75.
    		setProgress(getMax() - (int) (getMax() * event.getY() / getHeight ()));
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
