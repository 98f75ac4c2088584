package com.minebex.editor.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.minebex.editor.WorkSpace;

/**
 * The photo of one cell, clipped to the cell's rounded rectangle. One finger pans it, two fingers
 * zoom it; an empty cell shows WorkSpace.bitmapAddImage.
 */
public class CustomImageView extends View {
	Bitmap mBitmap = null;
	Matrix mMatrix = new Matrix();
	float mScale = 1;
	boolean restoring = false;
	float cornerRadius = 0;
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private boolean zooming = false;
	private float mLastX, mLastY, mLastDistance;

	public CustomImageView(Context context) {
		super(context);
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		restoring = false;
		scaleImageToFitFrame();
		invalidate();
	}

	// The part of the view that the picture fills.
	RectF getFrame() {
		return new RectF(0, 0, getWidth(), getHeight());
	}

	Path getClipPath() {
		Path path = new Path();
		path.addRoundRect(getFrame(), cornerRadius, cornerRadius, Path.Direction.CW);
		return path;
	}

	/**
	 * Scales the picture to cover its frame and centres it. A restored matrix is kept until the
	 * view has been laid out once.
	 */
	public void scaleImageToFitFrame() {
		RectF frame = getFrame();
		if (restoring || (null == mBitmap) || frame.isEmpty())
			return;
		float s = Math.max(frame.width() / mBitmap.getWidth(), frame.height() / mBitmap.getHeight());
		mMatrix.setScale(s, s);
		mMatrix.postTranslate(frame.centerX() - s * mBitmap.getWidth() / 2,
				frame.centerY() - s * mBitmap.getHeight() / 2);
		mScale = 1;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (restoring)
			restoring = false;
		else if (changed)
			scaleImageToFitFrame();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.clipPath(getClipPath());
		if (null == mBitmap) {
			RectF frame = getFrame();
			canvas.drawColor(0xffe0e0e0);
			Bitmap add = WorkSpace.bitmapAddImage;
			if (null != add)
				canvas.drawBitmap(add, frame.centerX() - add.getWidth() / 2,
						frame.centerY() - add.getHeight() / 2, mPaint);
		} else {
			canvas.drawBitmap(mBitmap, mMatrix, mPaint);
		}
		canvas.restore();
	}

	/**
	 * Takes the grid view's touch events: their coordinates are in the grid view, where this view
	 * sits at getLeft(), getTop().
	 */
	public void processTouchEvent(MotionEvent event) {
		restoring = false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			zooming = false;
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			zooming = true;
			mLastDistance = distance(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (zooming && (event.getPointerCount() >= 2)) {
				float d = distance(event);
				if (mLastDistance > 0) {
					float f = d / mLastDistance;
					mMatrix.postScale(f, f, (event.getX(0) + event.getX(1)) / 2 - getLeft(),
							(event.getY(0) + event.getY(1)) / 2 - getTop());
					mScale *= f;
				}
				mLastDistance = d;
			} else if (!zooming) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				mLastX = event.getX();
				mLastY = event.getY();
			}
			invalidate();
			break;
		default:
		}
	}

	private float distance(MotionEvent event) {
		if (event.getPointerCount() < 2)
			return 0;
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	public void setCornerRadius(float radius) {
		cornerRadius = radius;
		invalidate();
	}

	public Matrix getmMatrix() {
		return mMatrix;
	}

	public void setmMatrix(Matrix matrix) {
		mMatrix = matrix;
		invalidate();
	}

	public float getmScale() {
		return mScale;
	}

	public void setmScale(float scale) {
		mScale = scale;
	}

	public void setRestoring(boolean restoring) {
		this.restoring = restoring;
	}
}
