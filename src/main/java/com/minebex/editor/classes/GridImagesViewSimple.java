/*
 * A photo-grid view that places one CustomImageView per cell, with each cell's margins worked out
 * by ImageDescription.calcRealMargins from movable vertical and horizontal divider lines whose
 * positions are fractions of WorkSpace.width and WorkSpace.height. setGridNumber builds the cells,
 * lines and views, and refreshMe turns the current line positions into layout margins.
 * onTouchEvent records what a gesture started on in touchInWhat and touchInNum, then on later
 * events drags a line, forwards to an image view or moves a sticker, using mPrevMoveX/Y as the
 * last pointer position. Size, line thickness, corner radius and shadow live in static WorkSpace
 * fields, and refreshMe and resetShadow read _images directly, so setGridNumber must run before
 * them.
 */
package com.minebex.editor.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.minebex.editor.StickerFragment;
import com.minebex.editor.WorkSpace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GridImagesViewSimple extends GridImagesView  {

	List<ImageDescription> _images = null;
	List<LineDescription> _vLines = null;
	List<LineDescription> _hLines = null;
	/**
	 * Holds one "@"-joined snapshot per cell, in the order leftM, topM, rightM, bottomM, fLeft,
	 * fRight, fTop, fBottom; refreshMe() writes it and refreshMe(String[]) reads it back.
	 */
	String _vPoint[] = null;
	public List<LineDescription> get_hLines() {
		return _hLines;
	}

	public List<CustomImageView> get_imageViews() {
		return _imageViews;
	}

	public List<LineDescription> get_vLines() {
		return _vLines;
	}

	public String[] get_vPoint() {
		return _vPoint;
	}


	/**
	 * Parallel to _images: index k in both lists is the same cell.
	 */
	List<CustomImageView>  _imageViews = new ArrayList<CustomImageView>();

	public GridImagesViewSimple(Context context) {
		super(context);
	}

	//returns -1 if point is outside any line
	private int getHLineNumberAtPoint(Point p) { 
		int w = WorkSpace.width;
		int h = WorkSpace.height;
		float lineThickness = WorkSpace.lineThinkness;
		// Half-width of the touch band around a line: with maxWorkWidhtHeight 1000 and
		// lineThinkness 0.01, the 0.02 floor gives a band of ±20 px.
		float thickness = WorkSpace.maxWorkWidhtHeight*Math.max(lineThickness, 0.02f);
		
		int l = 0; int t = 0; int r = 0; int b = 0;
		
		if (_hLines != null) {
			for (int i=0; i<_hLines.size();i++) {
				LineDescription hLine = _hLines.get(i);
				// With varp 0.5, h 800 and thickness 20, the band runs from y 380 to 420; startp
				// and endp index the vertical lines bounding it, and a negative index means the
				// view edge.
				t = (int)(hLine.varp*h-thickness);
				l =0;
				if (hLine.startp>=0) {
					l = (int)(_vLines.get(hLine.startp).varp*w);
				}
				if (hLine.endp>=0) {
					r = (int)(_vLines.get(hLine.endp).varp*w);
				} else {
					r = w;
				}
				b = (int)(hLine.varp*h+thickness);
				// Comparisons are strict and the first matching line wins.
				if ((p.x>l)&&(p.x<r)&&(p.y>t)&&(p.y<b))
					return i;
				
			}	
		}
		return -1;
	}

	//returns -1 if point is outside any line
	private int getVLineNumberAtPoint(Point p) {
		int w = WorkSpace.width;
		int h = WorkSpace.height;
		float thickness = WorkSpace.maxWorkWidhtHeight*Math.max(WorkSpace.lineThinkness, 0.02f);
		
		int l = 0; int t = 0; int r = 0; int b = 0;
		
		if (_vLines != null) {
			for (int i=0; i<_vLines.size();i++) {
				LineDescription vLine = _vLines.get(i);
				// Mirrors the horizontal case with the axes swapped; startp and endp here index
				// horizontal lines.
				l = (int)(vLine.varp*w-thickness);
				t =0;
				if (vLine.startp>=0) {
					t = (int)(_hLines.get(vLine.startp).varp*h);
				}
				r = (int)(vLine.varp*w+thickness);
				if (vLine.endp>=0) {
					b = (int)(_hLines.get(vLine.endp).varp*h);
				} else {
					b = h;
				}
				if ((p.x>l)&&(p.x<r)&&(p.y>t)&&(p.y<b))
					return i;
				
			}	
		}
		return -1;
	}
	
		
	private void resetCurrHLine(float x, float y) {
		
		float origp = _hLines.get(touchInNum).varp;
		float dx = y - mPrevMoveY;
		float h = WorkSpace.height;
		// Moves the line by the pointer delta since the last event, as a fraction: a 40 px drag
		// with h 800 adds 0.05 to varp.
		float newp = origp + dx/h;
		_hLines.get(touchInNum).varp = newp;
		boolean err = false;
		// The move is tentative: the line is put back to origp if calcRealMargins fails for any
		// cell.
		for (int i=0;  i<_images.size(); i++) {
			ImageDescription id = _images.get(i);
			err = !id.calcRealMargins(WorkSpace.width, WorkSpace.height, WorkSpace.lineThinkness, _vLines, _hLines);
			if (err) break;
		}
		if (err) { 
			_hLines.get(touchInNum).varp = origp;
		} 
		// Recomputes every cell from the final line position, so cells computed before a failure
		// are restored too.
		refreshMe();
	}

	public void resetCurrVLine(float x, float y) {
		float origp = _vLines.get(touchInNum).varp;
		// Same scheme as resetCurrHLine, using the x delta over the view width.
		float dx = x - mPrevMoveX;
		float w = WorkSpace.width;
		float newp = origp + dx/w;
		_vLines.get(touchInNum).varp = newp;
		boolean err = false;
		for (int i=0;  i<_images.size(); i++) {
			ImageDescription id = _images.get(i);
			err = !id.calcRealMargins(WorkSpace.width, WorkSpace.height, WorkSpace.lineThinkness, _vLines, _hLines);
			if (err) break;
		}
		if (err) { 
			_vLines.get(touchInNum).varp = origp;
			Log.d("varp", ""+origp);
		} 
		refreshMe();
		
	}

	@Override
	int getImageNumberAtPoint(Point p) {
		if (_images!=null) {
			for (int i=0; i<_images.size();i++) {
				ImageDescription id = _images.get(i);
				// A point is inside a cell when it lies within the cell's margins from all four
				// edges; the first match wins and -1 means none.
				if ((p.x>id.fLeftM)&&(p.x<WorkSpace.width-id.fRightM)&&
						(p.y>id.fTopM)&&(p.y<WorkSpace.height-id.fBottomM)) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are handled only when no other view is current or a StickerFragment is;
		// otherwise they are still consumed by returning true.
		if(WorkSpace.currentView == null || WorkSpace.currentView instanceof StickerFragment)
		{
		// The gesture detector gets the event first and ends handling if it consumes it.
		if (mDetector.onTouchEvent(event))
			return true;
		
		int numPointers = event.getPointerCount();
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_2_DOWN:
			WorkSpace.resetAllStickerActive();
			// Two pointers select an image only when both land in the same cell; otherwise
			// touchInNum and touchInWhat keep their previous values.
			if (numPointers>=2) {
				Point p = new Point((int)event.getX(0), (int)event.getY(0));
				Point p1 = new Point((int)event.getX(1), (int)event.getY(1));
				int n0 = getImageNumberAtPoint(p);
				if (n0>=0) {
					int n1 = getImageNumberAtPoint(p1);
					if (n0==n1) {
						touchInNum = n0;
						touchInWhat=3;
					}
				}

			} else {
				mPrevMoveX = (int)event.getX();
				mPrevMoveY = (int)event.getY();
				Point p = new Point(mPrevMoveX, mPrevMoveY);

				// One pointer: a sticker wins over a vertical line, then a horizontal line, then
				// an image; touchInWhat is 4, 1, 2, 3 or 0 accordingly.
				int s = getStickerNumberAtPoint(p);
				if (s>=0) {
					touchInNum = s;
					touchInWhat=4;
				} else {
					int n = getVLineNumberAtPoint(p);
					if (n>=0) {
						touchInNum = n;
						touchInWhat=1;
						refreshMe();
						Iterator<CustomImageView> i = _imageViews.iterator();
						while (i.hasNext())
							i.next().scaleImageToFitFrame();
					} else {
						n = getHLineNumberAtPoint(p);
						if (n>=0) {
							touchInNum = n;
							touchInWhat=2;
							refreshMe();
							Iterator<CustomImageView> i = _imageViews.iterator();
							while (i.hasNext())
								i.next().scaleImageToFitFrame();
						} else {
							n = getImageNumberAtPoint(p);
							if (n>=0) {
								touchInNum = n;
								touchInWhat=3;
							} else {
								// n is -1 here, so touchInNum records that nothing was hit.
								touchInNum = n;
								touchInWhat=0;
							}
						}
					}
				}
			}
			if (touchInWhat==3) {
				_imageViews.get(touchInNum).processTouchEvent(event);
			} else if (touchInWhat==4) {
				initMovingCurrSticker(event);
			}
			// For a single-pointer line grab, mPrevMoveX/Y were just set to this event's position,
			// so the reset moves the line by zero and only reapplies layouts.
			if (touchInWhat==3) {
				_imageViews.get(touchInNum).processTouchEvent(event);
			} else if (touchInWhat==1) {
				resetCurrVLine(event.getX(), event.getY());
				refreshMe();
				Iterator<CustomImageView> i = _imageViews.iterator();
				while (i.hasNext())
					i.next().scaleImageToFitFrame();
			} else if (touchInWhat==2) {
				resetCurrHLine(event.getX(), event.getY());
				refreshMe();
				Iterator<CustomImageView> i = _imageViews.iterator();
				while (i.hasNext())
					i.next().scaleImageToFitFrame();
			} else if (touchInWhat==4) {
				movingCurrSticker(event);
			}
			// Stores this position so the next move's delta is measured from here.
			mPrevMoveX = (int)event.getX();
			mPrevMoveY = (int)event.getY();
			break;

		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_2_UP:
		case MotionEvent.ACTION_UP:

			if (touchInWhat==3) {
				_imageViews.get(touchInNum).processTouchEvent(event);
			} else if (touchInWhat==1) {
				resetCurrVLine(event.getX(), event.getY());
				refreshMe();
				Iterator<CustomImageView> i = _imageViews.iterator();
				while (i.hasNext())
					i.next().scaleImageToFitFrame();
			} else if (touchInWhat==2) {
				resetCurrHLine(event.getX(), event.getY());
				refreshMe();
				Iterator<CustomImageView> i = _imageViews.iterator();
				while (i.hasNext())
					i.next().scaleImageToFitFrame();
			} else if (touchInWhat==4) {
				movingCurrSticker(event);
			}
			// Clearing the target makes later moves do nothing until the next down.
			touchInWhat=0;

			break;
		case MotionEvent.ACTION_MOVE:
			if (touchInWhat==3) {
				_imageViews.get(touchInNum).processTouchEvent(event);
			} else if (touchInWhat==1) {
				resetCurrVLine(event.getX(), event.getY());
				refreshMe();
				Iterator<CustomImageView> i = _imageViews.iterator();
				while (i.hasNext())
					i.next().scaleImageToFitFrame();
			} else if (touchInWhat==2) {
				resetCurrHLine(event.getX(), event.getY());
				refreshMe();
				Iterator<CustomImageView> i = _imageViews.iterator();
				while (i.hasNext())
					i.next().scaleImageToFitFrame();
			} else if (touchInWhat==4) {
				movingCurrSticker(event);
			}

			// Keeps the delta per event rather than from the gesture start, since resetCurrVLine
			// and resetCurrHLine add it to the current varp.
			mPrevMoveX = (int)event.getX();
			mPrevMoveY = (int)event.getY();

			break;
		default:
		}
		}
		return true;
	}

	/**
	 * Applies each cell as a MATCH_PARENT view inset by its margins, so the view fills exactly its
	 * cell; calcRealMargins' result is not checked here.
	 */
	public void refreshMe(){
		for (int k=0;k<_images.size();k++) {
			ImageDescription id = _images.get(k);
			CustomImageView iv = _imageViews.get(k);
			id.calcRealMargins(WorkSpace.width, WorkSpace.height, WorkSpace.lineThinkness, _vLines, _hLines);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			Log.d("leftM", ""+(int)id.fLeftM);
			Log.d("topM", ""+(int)id.fTopM);
			Log.d("rightM", ""+(int)id.fRightM);
			Log.d("bootom", ""+(int)id.fBottomM);
			if(id!=null&&_vPoint!=null)
			_vPoint[k] = (int)id.fLeftM+"@"+(int)id.fTopM+"@"+(int)id.fRightM+"@"+(int)id.fBottomM+"@"+id.getfLeft()+"@"+id.getfRight()+"@"+id.getfTop()+"@"+id.getfBottom();
			lp.setMargins((int)id.fLeftM, (int)id.fTopM, (int)id.fRightM, (int)id.fBottomM);
			iv.setLayoutParams(lp);
		}
		if (WorkSpace.shadowSize>0)
			resetShadow();
	}
	
	/**
	 * Recomputes the margins, then overrides them with the saved snapshot; fields 0–3 parse as int
	 * because refreshMe() wrote them as int casts, and vPoint needs an entry for every cell.
	 */
	public void refreshMe(String vPoint[]){
		for (int k=0;k<_images.size();k++) {
			ImageDescription id = _images.get(k);
			CustomImageView iv = _imageViews.get(k);
			id.calcRealMargins(WorkSpace.width, WorkSpace.height, WorkSpace.lineThinkness, _vLines, _hLines);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			
			String[] vLine = vPoint[k].split("@");
			id.setfBottomM(Float.parseFloat(vLine[3]));
			id.setfLeftM(Float.parseFloat(vLine[0]));
			id.setfRightM(Float.parseFloat(vLine[2]));
			id.setfTopM(Float.parseFloat(vLine[1]));
			id.setfLeft(Float.parseFloat(vLine[4]));
			id.setfRight(Float.parseFloat(vLine[5]));
			id.setfTop(Float.parseFloat(vLine[6]));
			id.setfBottom(Float.parseFloat(vLine[7]));
			lp.setMargins(Integer.parseInt(vLine[0]), Integer.parseInt(vLine[1]), Integer.parseInt(vLine[2]), Integer.parseInt(vLine[3]));
			iv.setLayoutParams(lp);
		}
		if (WorkSpace.shadowSize>0)
			resetShadow();
	}

	//for shadow
	void resetShadow() {
		// Draws the cells into a 200x200 mask: with width 800, sw is 0.25, so a left margin of 40
		// px becomes 10 px, and the corner radius is scaled per axis.
		int s = 200;
		float sw = (float)s/WorkSpace.width;
		float sh = (float)s/WorkSpace.height;
		Bitmap shadow = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shadow);
		Paint localPaint = new Paint();
		localPaint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		localPaint.setColor(0xff7c7c7c);
		localPaint.setStyle(Paint.Style.FILL);
		for (int i=0; i<_images.size(); i++) {
			RectF r = new RectF(sw*_images.get(i).fLeftM, sh*_images.get(i).fTopM, s-_images.get(i).fRightM*sw, s-_images.get(i).fBottomM*sh);
			canvas.drawRoundRect(r, WorkSpace.cornerRadius*sw, WorkSpace.cornerRadius*sh, localPaint);
		}
		// The mask goes through WorkSpace.highlightImage with the shadow size and becomes the
		// background of layerShadow.
		shadow =  WorkSpace.highlightImage(shadow, WorkSpace.shadowSize);
		layerShadow.setBackgroundDrawable(new BitmapDrawable(getResources(), shadow));
	}

	@Override
	public void setCornerRadious(float radious) {
		WorkSpace.cornerRadius = radious;
		if (_imageViews!=null) {
			Iterator<CustomImageView> i = _imageViews.iterator();
			while (i.hasNext())
				i.next().setCornerRadius(WorkSpace.cornerRadius);
		}
		if (WorkSpace.shadowSize>0)
			resetShadow();

	}

	@Override
	public void setGridNumber(int gridNumber) {
		WorkSpace._gridNumber = gridNumber;

		_images = ImageDescription.getImagesForSimpleGrid(WorkSpace._gridNumber);
		_vLines = LineDescription.getVLinesForSimpleGrid(WorkSpace._gridNumber);
		_hLines = LineDescription.getHLinesForGrid(WorkSpace._gridNumber);
		if(_vLines!=null)
		_vPoint = new String[20];

		layerImages.removeAllViews();
		_imageViews.clear();


		for (int i=0; i<_images.size(); i++) {
			CustomImageView iv = new CustomImageView(getContext());
			iv.setImageBitmap(WorkSpace.imageBitmaps[i]);
			_imageViews.add(iv);
			layerImages.addView(iv);


		}
		refreshMe();
		// Applies the current radius and shadow to the newly created views.
		setCornerRadious(WorkSpace.cornerRadius);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap, int imageNumber) {
		if (imageNumber<_imageViews.size()) {
			WorkSpace.imageBitmaps[imageNumber] = bitmap;
			_imageViews.get(imageNumber).setImageBitmap(bitmap);
		}	
	}

	@Override
	public void setLineThickness(float thickness) {
		WorkSpace.lineThinkness = thickness;
		refreshMe();
		Iterator<CustomImageView> i = _imageViews.iterator();
		while (i.hasNext())
			i.next().scaleImageToFitFrame();
	}

	@Override
	public void setShadowSize(float shadowSize) {
		if (shadowSize<=0) { 
			WorkSpace.shadowSize = 0;
			layerShadow.setBackgroundDrawable(null);
		} else {
			WorkSpace.shadowSize = shadowSize;
			resetShadow();
		}
	}

	@Override
	public void setSize(int width, int height) {

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		this.setLayoutParams(lp);	


		WorkSpace.width = width;
		WorkSpace.height = height;
		refreshMe();
	}
}
