package com.minebex.editor.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minebex.editor.WorkSpace;

import java.io.IOException;
import java.io.InputStream;

/**
 * The collage's work area: a shadow layer, the layer of cell images and the frame, over the
 * background colour or pattern. MainActivity adds the sticker layer on top.
 */
public abstract class GridImagesView extends RelativeLayout implements View.OnTouchListener {

	public interface OnGridImagesViewListener {
		void onRequestImage(int index);
		void onRequestPopupMenu(int index, Point point);
		void onSelectedSticker(StickerImageView sticker);
	}

	RelativeLayout layerImages;
	View layerShadow;
	ImageView layerFrame;
	GestureDetector mDetector;
	OnGridImagesViewListener mListener = null;
	// touchInWhat: 1 vertical line, 2 horizontal line, 3 image, 4 sticker, 0 nothing.
	int touchInNum = -1;
	int touchInWhat = 0;
	int mPrevMoveX, mPrevMoveY;

	public GridImagesView(Context context) {
		super(context);
		if (context instanceof OnGridImagesViewListener)
			mListener = (OnGridImagesViewListener) context;
		layerShadow = new View(context);
		addView(layerShadow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layerImages = new RelativeLayout(context);
		addView(layerImages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layerFrame = new ImageView(context);
		layerFrame.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(layerFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// A tap on an empty cell asks for a picture, a tap on a filled cell for the popup menu.
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Point p = new Point((int) e.getX(), (int) e.getY());
				int n = getImageNumberAtPoint(p);
				if ((n < 0) || (touchInWhat == 1) || (touchInWhat == 2) || (null == mListener))
					return false;
				touchInWhat = 0;
				if (null == WorkSpace.imageBitmaps[n])
					mListener.onRequestImage(n);
				else
					mListener.onRequestPopupMenu(n, p);
				return true;
			}
		});
	}

	abstract int getImageNumberAtPoint(Point p);

	public abstract void setGridNumber(int gridNumber);

	public abstract void setImageBitmap(Bitmap bitmap, int imageNumber);

	public abstract void setLineThickness(float thickness);

	public abstract void setShadowSize(float shadowSize);

	public abstract void setSize(int width, int height);

	public abstract void setCornerRadious(float radious);

	//returns -1 if point is outside any sticker
	int getStickerNumberAtPoint(Point p) {
		if (null == WorkSpace.layerStickers)
			return -1;
		Rect r = new Rect();
		for (int i = WorkSpace.layerStickers.getChildCount() - 1; i >= 0; i--) {
			WorkSpace.layerStickers.getChildAt(i).getHitRect(r);
			if (r.contains(p.x, p.y))
				return i;
		}
		return -1;
	}

	void initMovingCurrSticker(MotionEvent event) {
		if (null != mListener)
			mListener.onSelectedSticker((StickerImageView) WorkSpace.layerStickers.getChildAt(touchInNum));
	}

	void movingCurrSticker(MotionEvent event) {
		StickerImageView sticker = (StickerImageView) WorkSpace.layerStickers.getChildAt(touchInNum);
		sticker.setmFirstX(sticker.getX() + event.getX() - mPrevMoveX);
		sticker.setmFirstY(sticker.getY() + event.getY() - mPrevMoveY);
		sticker.setX(sticker.getmFirstX());
		sticker.setY(sticker.getmFirstY());
	}

	// -1 is the default frame, which draws none.
	public void setCustomBorderId(int id) {
		WorkSpace.borderImageNum = id;
		Bitmap frame = null;
		if (id >= 0) {
			try {
				InputStream is = getContext().getAssets().open("images/frames/s_frame_" + id + ".png");
				frame = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		layerFrame.setImageBitmap(frame);
	}

	// A pattern replaces the background colour; a negative index leaves the background as it is.
	public void setCustomBackgroundImageId(int id) {
		WorkSpace.bgImageNum = id;
		if (id < 0)
			return;
		WorkSpace.bgColorNum = -1;
		BitmapDrawable pattern = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(
				getResources(), WorkSpace.bgImagePatternResourceIds[id]));
		pattern.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		setBackgroundDrawable(pattern);
	}

	public void setCustomBackgroundColorId(int id) {
		WorkSpace.bgColorNum = id;
		if (id < 0)
			return;
		WorkSpace.bgImageNum = -1;
		setBackgroundColor(WorkSpace.selColors[id]);
	}

	/**
	 * Draws the collage, stickers included, as large as fits in maxW x maxH.
	 */
	public Bitmap getContentBitmap(int maxW, int maxH) {
		float scale = Math.min((float) maxW / WorkSpace.width, (float) maxH / WorkSpace.height);
		Bitmap bitmap = Bitmap.createBitmap((int) (WorkSpace.width * scale),
				(int) (WorkSpace.height * scale), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(scale, scale);
		draw(canvas);
		return bitmap;
	}
}
