/*
 * Builds one FuncyImageView per shape from getShapesForFancyGrid, with each shape in a unit
 * square, and stacks them full-size in layerImages. Shape i takes WorkSpace.imageBitmaps[i]. A
 * down touch picks the topmost cell under the finger, and later moves pan or zoom that cell until
 * the finger lifts. Grid number, sizes, line thickness, shadow and pictures are stored in
 * WorkSpace.
 */
package com.minebex.editor.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.minebex.editor.StickerFragment;
import com.minebex.editor.WorkSpace;

import java.util.ArrayList;
import java.util.List;

/**
 * The fancy grids, numbers 256 to 319: shaped cells. Grid number - 256 picks one of 16 row plans
 * (ROWS) and one of four styles: 0 and 1 tilt the dividing lines one way or the other, 2 makes each
 * cell an oval, 3 tilts the lines and adds a round cell in the middle.
 */
public class GridImagesViewFancy extends GridImagesView {
	// Cells in each row, from top to bottom.
	static final int[][] ROWS = { { 2 }, { 1, 1 }, { 3 }, { 1, 1, 1 }, { 1, 2 }, { 2, 1 }, { 2, 2 },
			{ 1, 3 }, { 3, 1 }, { 2, 3 }, { 3, 2 }, { 3, 3 }, { 1, 2, 1 }, { 2, 1, 2 }, { 4 }, { 2, 2, 2 } };
	/**
	 * Slope of a tilted line across the unit square.
	 */
	static final float TILT = 0.15f;

	List<FuncyImageView> _imageViews = new ArrayList<FuncyImageView>();

	public GridImagesViewFancy(Context context) {
		super(context);
	}

	public List<FuncyImageView> get_imageViews() {
		return _imageViews;
	}

	/**
	 * For example, 20 gives rows {1, 2} and style 1, which tilts by -0.15 and yields three cells.
	 */
	static List<Path> getShapesForFancyGrid(int fancyNumber) {
		int[] rows = ROWS[fancyNumber % 16];
		int style = fancyNumber / 16;
		float tilt = (style == 1) ? -TILT : (style == 2) ? 0 : TILT;
		List<Path> shapes = new ArrayList<Path>();
		for (int r = 0; r < rows.length; r++) {
			// Row edges are y = a + b * x, column edges x = c + d * y; the work area's edges stay
			// straight.
			float[] a = { (float) r / rows.length, (float) (r + 1) / rows.length };
			// The top of the first row and the bottom of the last row stay flat.
			float[] b = { (r == 0) ? 0 : tilt, (r == rows.length - 1) ? 0 : tilt };
			for (int c = 0; c < rows[r]; c++) {
				float[] cc = { (float) c / rows[r], (float) (c + 1) / rows[r] };
				// Column edges tilt against the rows.
				float[] d = { (c == 0) ? 0 : -tilt, (c == rows[r] - 1) ? 0 : -tilt };
				Path path = new Path();
				if (style == 2) {
					// Each oval is inset by 0.02 on every side of its cell.
					path.addOval(new RectF(cc[0] + 0.02f, a[0] + 0.02f, cc[1] - 0.02f, a[1] - 0.02f),
							Path.Direction.CW);
				} else {
					// Corners: top left, top right, bottom right, bottom left.
					int[][] corners = { { 0, 0 }, { 0, 1 }, { 1, 1 }, { 1, 0 } };
					for (int i = 0; i < 4; i++) {
						int[] k = corners[i];
						// Subtracting half the slope makes each line pass its nominal position at
						// the middle. For example, the row edge at 0.5 with slope 0.15 meets the
						// left edge (x = 0) at y = 0.425.
						float ra = a[k[0]] - b[k[0]] / 2, ca = cc[k[1]] - d[k[1]] / 2;
						// Substituting y = ra + b*x into x = ca + d*y gives x = (ca + d*ra) / (1 -
						// d*b). With d = -b, the denominator is 1 + 0.0225.
						float x = (ca + d[k[1]] * ra) / (1 - d[k[1]] * b[k[0]]);
						float y = ra + b[k[0]] * x;
						if (i == 0)
							path.moveTo(x, y);
						else
							path.lineTo(x, y);
					}
					path.close();
				}
				shapes.add(path);
			}
		}
		// The circle comes last, so it is drawn on top, is found first by getImageNumberAtPoint,
		// and takes the next picture slot.
		if (style == 3) {
			Path circle = new Path();
			circle.addOval(new RectF(0.3f, 0.3f, 0.7f, 0.7f), Path.Direction.CW);
			shapes.add(circle);
		}
		return shapes;
	}

	// The topmost cell whose shape holds the point, or -1.
	@Override
	int getImageNumberAtPoint(Point p) {
		// The search runs backwards, so the middle circle wins over the cells beneath it.
		for (int i = _imageViews.size() - 1; i >= 0; i--) {
			if (_imageViews.get(i).contains(p.x, p.y))
				return i;
		}
		return -1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// This calls RelativeLayout's onTouchEvent, not the override below.
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While any other fragment is shown, touches are swallowed.
		if ((WorkSpace.currentView != null) && !(WorkSpace.currentView instanceof StickerFragment))
			return true;
		// The detector sees the down event but returns false for it. A tap's up event is consumed
		// here, and onSingleTapUp resets touchInWhat itself.
		if (mDetector.onTouchEvent(event))
			return true;
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			WorkSpace.resetAllStickerActive();
			touchInNum = getImageNumberAtPoint(new Point((int) event.getX(), (int) event.getY()));
			touchInWhat = (touchInNum >= 0) ? 3 : 0;
		}
		if (touchInWhat == 3)
			_imageViews.get(touchInNum).processTouchEvent(event);
		// Clearing this stops later moves from reaching the cell.
		if (event.getActionMasked() == MotionEvent.ACTION_UP)
			touchInWhat = 0;
		return true;
	}

	@Override
	public void setGridNumber(int gridNumber) {
		WorkSpace._gridNumber = gridNumber;
		// Views are rebuilt, but pictures stay in their imageBitmaps slots across grid changes.
		layerImages.removeAllViews();
		_imageViews.clear();
		List<Path> shapes = getShapesForFancyGrid(gridNumber - 256);
		for (int i = 0; i < shapes.size(); i++) {
			FuncyImageView iv = new FuncyImageView(getContext(), shapes.get(i));
			// A null picture makes the cell show the add-image placeholder.
			iv.setImageBitmap(WorkSpace.imageBitmaps[i]);
			_imageViews.add(iv);
			layerImages.addView(iv, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
		// The shadow follows the new cell shapes.
		setShadowSize(WorkSpace.shadowSize);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap, int imageNumber) {
		// Indexes beyond this grid's cells are neither shown nor stored.
		if (imageNumber < _imageViews.size()) {
			WorkSpace.imageBitmaps[imageNumber] = bitmap;
			_imageViews.get(imageNumber).setImageBitmap(bitmap);
		}
	}

	@Override
	public void setLineThickness(float thickness) {
		WorkSpace.lineThinkness = thickness;
		// FuncyImageView reads the thickness while drawing, so a redraw is enough.
		for (FuncyImageView iv : _imageViews)
			iv.invalidate();
	}

	@Override
	public void setShadowSize(float shadowSize) {
		WorkSpace.shadowSize = Math.max(0, shadowSize);
		if (WorkSpace.shadowSize == 0) {
			layerShadow.setBackgroundDrawable(null);
			return;
		}
		// The shadow is drawn at 200 x 200 and then stretched over the layer as its background.
		Bitmap shadow = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shadow);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xff7c7c7c);
		for (FuncyImageView iv : _imageViews)
			canvas.drawPath(iv.getShape(200, 200), paint);
		shadow = WorkSpace.highlightImage(shadow, WorkSpace.shadowSize);
		layerShadow.setBackgroundDrawable(new BitmapDrawable(getResources(), shadow));
	}

	@Override
	public void setSize(int width, int height) {
		// getContentBitmap sizes its output from these values.
		WorkSpace.width = width;
		WorkSpace.height = height;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		setLayoutParams(lp);
	}

	// Fancy cells keep their shapes; the radius is only stored.
	@Override
	public void setCornerRadious(float radious) {
		WorkSpace.cornerRadius = radious;
	}
}
