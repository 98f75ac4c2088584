package com.minebex.editor.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.graphics.RectF;

import com.minebex.editor.WorkSpace;

/**
 * The photo of a fancy grid's cell: the view covers the whole work area and shows the picture only
 * inside the cell's shape, less the line thickness along its outline.
 */
public class FuncyImageView extends CustomImageView {
	// The cell's shape in a 1 x 1 work area.
	Path shape;
	Paint mGapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FuncyImageView(Context context, Path shape) {
		super(context);
		this.shape = shape;
		mGapPaint.setStyle(Paint.Style.STROKE);
		mGapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	Path getClipPath() {
		return getShape(getWidth(), getHeight());
	}

	Path getShape(float w, float h) {
		Matrix m = new Matrix();
		m.setScale(w, h);
		Path path = new Path();
		shape.transform(m, path);
		return path;
	}

	@Override
	RectF getFrame() {
		RectF frame = new RectF();
		getClipPath().computeBounds(frame, true);
		return frame;
	}

	boolean contains(int x, int y) {
		Region region = new Region();
		region.setPath(getClipPath(), new Region(0, 0, getWidth(), getHeight()));
		return region.contains(x, y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int layer = canvas.saveLayer(null, null);
		super.onDraw(canvas);
		mGapPaint.setStrokeWidth(Math.max(getWidth(), getHeight()) * WorkSpace.lineThinkness);
		canvas.drawPath(getClipPath(), mGapPaint);
		canvas.restoreToCount(layer);
	}
}
