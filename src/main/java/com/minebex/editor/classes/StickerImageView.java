/*
 * A movable, scalable and rotatable sticker on the editor's sticker layer, holding either a bitmap
 * from the app assets or text drawn over a background bitmap. The constructors load the bitmaps
 * and size the view so its content fits WorkSpace.width by WorkSpace.height plus a margin on each
 * side. They then apply the start or saved position, scale and rotation. On a touch down,
 * onTouchEvent records in touchIn which area was hit: the top-left delete button, the bottom-right
 * scale and rotate button, or the body for moving. Later events go to moveTo or scaleAndRotateTo,
 * which keep mFirstX, mFirstY, mscale and rot up to date for the getters. The view shares static
 * WorkSpace state: the parent layerStickers, currentView, currentStickerImageView and
 * mainActivity.
 */
package com.minebex.editor.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.minebex.editor.MainActivity;
import com.minebex.editor.R;
import com.minebex.editor.StickerFragment;
import com.minebex.editor.WorkSpace;

import java.io.IOException;
import java.io.InputStream;

public class StickerImageView extends RelativeLayout implements View.OnTouchListener{
	/**
	 * Values of stickerType; onDraw draws a bitmap for STICKER_IMAGE, a background plus text for
	 * STICKER_TEXT, and only the active frame for STICKER_NONE.
	 */
	public static final int STICKER_NONE = -1;
	public static final int STICKER_IMAGE = 0;
	public static final int STICKER_TEXT = 1;
	
	/**
	 * bsticker is the sticker image or the text background; bcontrol and bdelete are the corner
	 * button bitmaps onDraw draws while the sticker is active.
	 */
	Bitmap bsticker,bcontrol,bdelete;
	/**
	 * Laid-out size in pixels: the fitted content plus margin on both sides; onDraw compares it
	 * with the real size to spot a changed aspect ratio.
	 */
	public int myWidth,myHeight;
	
	public int stickerType = STICKER_NONE;
	
	float alpha = 1.0f;
	String text;
	Typeface typeface = Typeface.create("System", Typeface.BOLD);
	int textColor = Color.WHITE;
	int shadowColor = Color.WHITE;
	float shadowSize = 0;
	float textAlpha = 1;
	float shadowAlpha = 1;
	/**
	 * With _isResponse false, onTouchEvent ignores every touch; _isActive decides whether the
	 * frame and buttons are drawn.
	 */
	boolean _isResponse = true;
	boolean _isActive = true;
	
	/**
	 * Both values scale with screen width against a 480 px base, using integer division. For a
	 * width of 1080, margin is 1080*25/480 = 56, and controlSize is 1080*50/480 = 112, capped to
	 * 100.
	 */
	int margin = WorkSpace.screenWidth*25/480;
	int controlSize = Math.min(100, WorkSpace.screenWidth*50/480);
	/**
	 * Rotation in degrees; -1 means the restoring constructors apply no rotation.
	 */
	private float rot;
	
	private int groupIndex, imageIndex;
	
	public float getRot() {
		return rot;
	}
	
	public int getGroupIndex() {
		return groupIndex;
	}
	
	public int getImageIndex() {
		return imageIndex;
	}
	
	public StickerImageView(Context context) {
		super(context);
		
	}

	/**
	 * Creates a new image sticker from images/stickers/sG/sG_I.png. For a 200x100 image in an
	 * 800x600 WorkSpace, scale = min(4, 6) = 4, giving 800+2*margin by 400+2*margin before the
	 * half scale.
	 */
	public StickerImageView(Context context,int groupIndex,int imageIndex) {
		super(context);
		this.groupIndex = groupIndex;
		this.imageIndex = imageIndex;
		this.rot = -1;
		//Lay kich thuoc goc cua hinh anh
		stickerType = STICKER_IMAGE;
		String fileName = "images/stickers/s"+groupIndex+"/s"+groupIndex+"_"+imageIndex+".png";
		
		try {
			InputStream is = context.getAssets().open(fileName);
			bsticker = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			bsticker = null;
			e.printStackTrace();
		}
		
		bcontrol = BitmapFactory.decodeResource(getResources(), R.drawable.image_control_button);
		bdelete = BitmapFactory.decodeResource(getResources(), R.drawable.image_delete_button);
		
		//Chuan bi thoi
		int wi = bsticker.getWidth();
		int he = bsticker.getHeight();
		float mindesignimagewidth = WorkSpace.width;
		float mindesignimageheight = WorkSpace.height;
		float scale = Math.min(mindesignimagewidth/wi, mindesignimageheight/he);
		myWidth = (int) (scale*wi)+margin*2;
		myHeight = (int) (scale*he)+margin*2;
		
		//Them layout cho ChildView
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth, myHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(params);
		
		// New image stickers start at half size.
		mscale = 0.5f;
		
		//Draw
		setWillNotDraw(false);

		// A freshly built view has not been laid out, so getLeft and getTop are 0 here.
		mFirstX = getLeft();
		mFirstY = getTop();
		
		setScaleX(mscale);
		setScaleY(mscale);
	}
	
	/**
	 * Rebuilds a saved image sticker with the same sizing, then applies the stored offset, scale
	 * and rotation.
	 */
	public StickerImageView(Context context, int groupIndex, int imageIndex, float x, float y, float scale, float rotate) {
		super(context);
		
		this.groupIndex = groupIndex;
		this.imageIndex = imageIndex;	
		stickerType = STICKER_NONE;
		this.rot = rotate;
		
		mFirstX = x;
		mFirstY = y;
		
		mscale = scale;
		//Lay kich thuoc goc cua hinh anh
		stickerType = STICKER_IMAGE;
		String fileName = "images/stickers/s"+groupIndex+"/s"+groupIndex+"_"+imageIndex+".png";
		
		try {
			InputStream is = context.getAssets().open(fileName);
			bsticker = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			bsticker = null;
			e.printStackTrace();
		}
		
		bcontrol = BitmapFactory.decodeResource(getResources(), R.drawable.image_control_button);
		bdelete = BitmapFactory.decodeResource(getResources(), R.drawable.image_delete_button);
		
		//Chuan bi thoi
		int wi = bsticker.getWidth();
		int he = bsticker.getHeight();
		float mindesignimagewidth = WorkSpace.width;
		float mindesignimageheight = WorkSpace.height;
		float amscale = Math.min(mindesignimagewidth/wi, mindesignimageheight/he);
		myWidth = (int) (amscale*wi)+margin*2;
		myHeight = (int) (amscale*he)+margin*2;
		//Them layout cho ChildView
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth, myHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(params);
		
		//Draw
		setWillNotDraw(false);
		
		// Before layout, setX/setY set the offset from the place that CENTER_IN_PARENT gives it.
		setX(mFirstX);
		setY(mFirstY);
		
		setScaleX(mscale);
		setScaleY(mscale);
		
		// A stored rotation of exactly -1 degree is treated as "none" and is not applied.
		if(this.rot != -1){ //Khong cho phep rot == -1
			setRotation(rot);
		}
	}
	
	/**
	 * Rebuilds a saved text sticker from its text, background id, font index, offset, scale and
	 * rotation.
	 */
	public StickerImageView(Context context,String text,int textGroudID,float x,float y,float scale, float rotate,int fontID) {
		super(context);
		stickerType = STICKER_NONE;
		this.rot = rotate;
		
		mFirstX = x;
		mFirstY = y;
		
		// setFont loads the font's typeface and measures the text with it.
		this.text = text;
		setFont(fontID);
		textBackground = textGroudID;
		mscale = scale;
		mDetector = null;
		//Lay kich thuoc goc cua hinh anh
		stickerType = STICKER_TEXT;
		
		// Text backgrounds come from images/ground/ground_N.png, with N the background id.
		String fileName = "images/ground/ground_"+textGroudID+".png";
		try {
			InputStream is = context.getAssets().open(fileName);
			bsticker = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			bsticker = null;
			e.printStackTrace();
		}
		
		bcontrol = BitmapFactory.decodeResource(getResources(), R.drawable.image_control_button);
		bdelete = BitmapFactory.decodeResource(getResources(), R.drawable.image_delete_button);
		
		//Draw
		setWillNotDraw(false);
		setText(text);
		
		// setText moved the view back to its layout position; the saved place, scale and
		// rotation are applied after it, as for a restored image sticker.
		mFirstX = x;
		mFirstY = y;
		setX(mFirstX);
		setY(mFirstY);
		
		setScaleX(mscale);
		setScaleY(mscale);
		
		if(this.rot != -1){
			setRotation(rot);
		}
		
		// A double tap makes this the current sticker in WorkSpace and opens the text editor. When
		// the detector reports an event as handled, onTouchEvent returns without moving or
		// scaling.
		mDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener()
				{
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						WorkSpace.currentStickerImageView = StickerImageView.this;
						WorkSpace.mainActivity.openTextFragment();
						return super.onDoubleTap(e);
					}
					
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						return super.onSingleTapConfirmed(e);
					}
				}
			);
	}
	
	//Text
	public StickerImageView(Context context,String text,int textGroudID) {
		super(context);
		stickerType = STICKER_NONE;
		this.rot = -1;
		textBackground = textGroudID;
		//Lay kich thuoc goc cua hinh anh
		stickerType = STICKER_TEXT;
		String fileName = "images/ground/ground_"+textGroudID+".png";
		try {
			InputStream is = context.getAssets().open(fileName);
			bsticker = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			bsticker = null;
			e.printStackTrace();
		}
		
		bcontrol = BitmapFactory.decodeResource(getResources(), R.drawable.image_control_button);
		bdelete = BitmapFactory.decodeResource(getResources(), R.drawable.image_delete_button);
		
		//Draw
		setWillNotDraw(false);
		setText(text);
		
		mDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener()
				{
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						WorkSpace.currentStickerImageView = StickerImageView.this;
						WorkSpace.mainActivity.openTextFragment();
						return super.onDoubleTap(e);
					}
					
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						return super.onSingleTapConfirmed(e);
					}
				}
			);
	}
	
	public int getFontNum() {
		return fontNum;
	}
	
	public float getMyAlpha() {
		return alpha;
	}
	
	public float getShadowAlpha() {
		return shadowAlpha;
	}
	public int getShadowColor() {
		return shadowColor;
	}
	public float getShadowSize() {
		return shadowSize;
	}
	public String getText() {
		return text;
	}
	public float getTextAlpha() {
		return textAlpha;
	}
	public int getTextBackground() {
		return textBackground;
	}
	public int getTextColor() {
		return textColor;
	}
	public boolean isActive() {
		return _isActive;
	}
	
	/**
	 * Area where the current gesture began: 0 moves, 1 scales and rotates, 2 deletes on release.
	 */
	private int touchIn = 0;
	private float mPrevMoveX = 0;
	/**
	 * Finger offset from the touch-down point in view coordinates, times mscale, then turned by
	 * the view's rotation into parent coordinates. For example, at 90° and mscale 0.5, a +20 local
	 * x move adds 0 to mFirstX and 10 to mFirstY. mPrevMoveX/Y is set only on a touch down.
	 * Because the view follows the finger, each event adds only the newest drift.
	 */
	void moveTo(float newx,float newy)
	{
		float offsetx = (newx-mPrevMoveX)*mscale;
		float offsety = (newy-mPrevMoveY)*mscale;
		
		//Rotate the offset into the view's rotated frame
		float cosr = (float)Math.cos(getRotation()*Math.PI/180.0);
		float sinr = (float)Math.sin(getRotation()*Math.PI/180.0);
		
		mFirstX += cosr*offsetx - sinr*offsety;
		mFirstY += sinr*offsetx + cosr*offsety;
		
		setX(mFirstX);
		setY(mFirstY);
	}
	
	private float mFirstX = 0;
	private float mFirstY = 0;
	/**
	 * Paints the content inset by margin, then, when active, the frame and the two buttons. A
	 * changed aspect ratio on an image sticker triggers resetSize and skips the image for that
	 * pass.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint sticker = new Paint();
		// Maps alpha from 0..1 to a paint alpha of 0..255; 0.5 gives 127.
		int al = (int)(alpha*255);
		sticker.setAlpha(al);
		
		float mwi = getWidth();
		float mhi = getHeight();
		
		if(stickerType == STICKER_IMAGE)
		{
			if(mwi/myWidth != mhi/myHeight)
				resetSize();
			else
			{
				if(bsticker != null)
				{
					Rect rs = new Rect(0, 0, bsticker.getWidth(), bsticker.getHeight());
					RectF rd = new RectF(margin,margin,mwi-margin,mhi-margin);
					canvas.drawBitmap(bsticker, rs, rd, sticker);
				}
			}
		}
		else if(stickerType == STICKER_TEXT)
		{
			if(bsticker != null)
			{
				Rect rs = new Rect(0, 0, bsticker.getWidth(), bsticker.getHeight());
				RectF rd = new RectF(margin,margin,mwi-margin,mhi-margin);
				canvas.drawBitmap(bsticker, rs, rd, sticker);
			}
			// Font size is 60% of the inner height; a height of 312 with a margin of 56 gives
			// 200*0.6 = 120.
			float fontSize = (getHeight()-margin*2)*0.6f;
			sticker.setTypeface(typeface);
			sticker.setTextSize(fontSize);
			sticker.setStyle(Paint.Style.FILL);
			sticker.setAntiAlias(true);
			
			sticker.setTextAlign(Paint.Align.CENTER);
			
			if(text != null)
			{
				if(text.length() > 0)
				{
					if(shadowSize != 0)
					{
						sticker.setColor(shadowColor);
						int shad = (int)(shadowAlpha*255);
						sticker.setAlpha(shad);
						// The shadow is the same text shifted up and left by 8*shadowSize pixels.
						// The text is centred at 45% of the width, with its baseline at two thirds
						// of the height minus half the margin.
						canvas.drawText(text, mwi/2*0.9f-8*shadowSize, mhi*2/3-margin/2-8*shadowSize, sticker);
					}
					sticker.setColor(textColor);
					int ta = (int)(textAlpha*255);
					sticker.setAlpha(ta);
					canvas.drawText(text, mwi/2*0.9f, mhi*2/3-margin/2, sticker);
				}
			}
		}
		
		// The frame and buttons are drawn opaque whatever the sticker's alpha; setColor also
		// resets the paint alpha.
		sticker.setAlpha(255);
		if(_isActive)
		{
			sticker.setColor(0xff4c4c4c);
			sticker.setStyle(Paint.Style.STROKE);
			sticker.setStrokeWidth(2);
			RectF rdf = new RectF(margin,margin,mwi-margin,mhi-margin);
			canvas.drawRoundRect(rdf, 5, 5, sticker);
			
			Rect rs = new Rect(0, 0, bcontrol.getWidth(), bcontrol.getHeight());
			// Button sizes are divided by mscale so they stay controlSize pixels on screen after
			// setScaleX. With 100 and mscale 0.5, they are 200 view pixels.
			RectF rd = new RectF(mwi-controlSize/mscale,mhi-controlSize/mscale,mwi,mhi);
			canvas.drawBitmap(bcontrol, rs, rd, sticker);
			//Xoa
			Rect rsx = new Rect(0, 0, bdelete.getWidth(), bdelete.getHeight());
			RectF rdx = new RectF(0,0,controlSize/mscale,controlSize/mscale);
			canvas.drawBitmap(bdelete, rsx, rdx, sticker);
		}
	}
	
	/**
	 * Calls the inherited RelativeLayout handling, not this class's onTouchEvent override.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return super.onTouchEvent(event);
	}
	private int fontNum = 0;
	private int textBackground = 0;
	private float mPrevMoveY = 0;
	private float mscale = 1.0f;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs on every touch, before the _isResponse check.
		MainActivity.instance.removeAd();
		
	    if(_isResponse == false)
	    	return false;
	    
	    if(mDetector != null && mDetector.onTouchEvent(event)) {
	    	return true;
	    }
	    float x = event.getX();
	    float y = event.getY();

	    switch (event.getAction()) {
		    case MotionEvent.ACTION_DOWN:
		    // getAction keeps the pointer index in its upper bits, so a second finger's down comes
		    // as ACTION_POINTER_2_DOWN, not as plain ACTION_POINTER_DOWN.
		    case MotionEvent.ACTION_MASK & MotionEvent.ACTION_POINTER_DOWN: //When have two fingers on screen it doesnt Action_down actively act. So must add that
		    case MotionEvent.ACTION_POINTER_2_DOWN:
		    	
		    	// Deactivates every sticker. setActive(true) below then reactivates this one and
		    	// brings it to the front.
		    	WorkSpace.resetAllStickerActive();
		    	
		    	// Hit tests in view coordinates against the same button squares onDraw uses.
		    	if(event.getX() < controlSize/mscale && event.getY() < controlSize/mscale)
		    	{
		    		touchIn = 2; //Xoa
		    	}
		    	else 
		    	if(event.getX() > getWidth()-controlSize/mscale && event.getY() > getHeight()-controlSize/mscale)
		    	{
		    		touchIn = 1; //Xoay va scale hinh
		    	}
		    	else
		    		touchIn = 0; //Move
		    	// The current position becomes the base that moveTo adds offsets to.
		    	mFirstX = getX();
		    	mFirstY = getY();
		    	
		    	mPrevMoveX = x;
	    		mPrevMoveY = y;
	    		
		    	// Only when an inactive sticker is selected does the StickerFragment opacity
		    	// slider take this sticker's alpha.
		    	if(_isActive == false)
		    		if(WorkSpace.currentView instanceof StickerFragment)
		    		{
		    			StickerFragment sf = (StickerFragment)WorkSpace.currentView;
		    			sf.setOpacitySeekBar(alpha);
		    		}
		    	
		    	setActive(true);
		    	if(touchIn == 0)
		    	{
		    		moveTo(x,y);
		    	}
		    	else
		    		if(touchIn == 1)
		    		{
		    			scaleAndRotateTo(x, y);
		    		}
		    	break;
		    case MotionEvent.ACTION_MOVE:
		    	if(touchIn == 0)
		    	{
		    		moveTo(x,y);
		    	}
		    	else
		    		if(touchIn == 1)
		    		{
		    			scaleAndRotateTo(x, y);
		    		}
			    break;
		    case MotionEvent.ACTION_MASK & MotionEvent.ACTION_POINTER_UP:           
		    case MotionEvent.ACTION_POINTER_2_UP:
		    case MotionEvent.ACTION_UP:
		    	if(touchIn == 0)
		    	{
		    		moveTo(x,y);
		    	}
		    	else
		    		if(touchIn == 1)
		    		{
		    			scaleAndRotateTo(x, y);
		    		}
		    	else
		    		if(touchIn == 2)
		    		{
		    			// Deletes only if the finger is lifted still inside the delete square;
		    			// lifting elsewhere cancels.
		    			if(event.getX() < controlSize/mscale && event.getY() < controlSize/mscale)
		    			{
		    				WorkSpace.layerStickers.removeView(this); //Xoa sticker
		    			}
		    		}
		    	break;
	    }
	    return true;
	}
	GestureDetector mDetector = null;
	
	/**
	 * Shrinks the stored size by the smaller of the actual-to-expected ratios. For 800x600 stored
	 * and 400x600 actual, the factor is min(0.5, 1) = 0.5, giving 400x300. The new params carry no
	 * CENTER_IN_PARENT rule.
	 */
	void resetSize()
	{
		int mwi = getWidth();
		int mhi = getHeight();
		float scalex = (float) mwi/myWidth;
		float scaley = (float) mhi/myHeight;
		float minScale = Math.min(scalex,scaley);
		
		myWidth = (int) (myWidth*minScale);
		myHeight = (int) (myHeight*minScale);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth, myHeight);
		setLayoutParams(params);
	}
	
	/**
	 * Back to scale 1, no rotation, and the plain layout position (setX(getLeft()) leaves a zero
	 * offset).
	 */
	public void resetView() {
		mscale = 1;
		mFirstX = getLeft();
    	mFirstY = getTop();
		
		setScaleX(mscale);
		setScaleY(mscale);
		setX(mFirstX);
		setY(mFirstY);
		setRotation(0);
	}
	
	/**
	 * The new scale is the current one times the ratio of the current to the previous touch
	 * distance from the view centre. For example, 0.5*120/100 = 0.6, clamped to 0.01..1.1. The
	 * rotation adds the change in angle of the touch point around the view's top-left origin,
	 * converted to degrees.
	 */
	void scaleAndRotateTo(float x, float y)
	{
		//Rotation //////////////////////////////////////////////////////////////////////
		float wid2 = myWidth/2;
		float hei2 = myHeight/2;
				
		double pre_angle = Math.atan2(mPrevMoveY, mPrevMoveX);
		double cur_angle = Math.atan2(y, x);
		
		float distance1 = (float)Math.sqrt((mPrevMoveX-wid2)*(mPrevMoveX-wid2)+(mPrevMoveY-hei2)*(mPrevMoveY-hei2));
		float distance2 = (float)Math.sqrt((x-wid2)*(x-wid2)+(y-hei2)*(y-hei2));
		
		if(distance1 != 0){
			mscale = getScaleX()*distance2/distance1;
			mscale = Math.min(1.1f, Math.max(mscale, 0.01f));
			setScaleX(mscale);
			setScaleY(mscale);
			
			// rot mirrors the applied rotation so getRot can report it.
			rot = (float) (getRotation()+180*(cur_angle-pre_angle)/Math.PI);
			setRotation((float) (getRotation()+180*(cur_angle-pre_angle)/Math.PI));
			
			invalidate();
		}
	}
	
	/**
	 * Brings an active sticker above the others in layerStickers and redraws to show or hide the
	 * frame.
	 */
	public void setActive(boolean active) {
		_isActive = active;
		if(_isActive == true)
		{
			WorkSpace.layerStickers.bringChildToFront(this); //De view active luon nam tren cung
		}
		Rect re = new Rect(0,0,getWidth(),getHeight());
		invalidate(re);
	}
	
	/**
	 * Stores the sticker's own alpha, used only for the content paint in onDraw. The view's alpha
	 * property is not changed, so the frame stays opaque.
	 */
	@Override
	public void setAlpha(float a) {
		alpha = a;
		Rect re = new Rect(0,0,getWidth(),getHeight());
		invalidate(re);
	}
	
	/**
	 * Font 0 is bold System; any other index picks a file name from WorkSpace.fontNames under
	 * assets/fonts. setText then re-measures the view with the new typeface.
	 */
	public void setFont(int fontID) {
		fontNum = fontID;
		if(fontNum == 0)
			typeface = Typeface.create("System", Typeface.BOLD);
		else
		{
			String fontName = WorkSpace.fontNames[fontID];
			typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
		}
		
		setText(text);
	}
	
	public void setIsResponse(boolean a) {
		_isResponse = a;
		// A sticker that stops taking touches is also deactivated.
		if(_isResponse == false)
			setActive(false);
	}
	public void setShadowAlpha(float a) {
		shadowAlpha = a;
		Rect re = new Rect(0,0,getWidth(),getHeight());
		invalidate(re);
	}
	public void setShadowColor(int color) {
		shadowColor = color;
		Rect re = new Rect(0,0,getWidth(),getHeight());
		invalidate(re);
	}
	public void setShadowSize(float a) {
		shadowSize = a;
		Rect re = new Rect(0,0,getWidth(),getHeight());
		invalidate(re);
	}
	/**
	 * Measures the text at 100 px and fits that box into the WorkSpace. For a width of 400 in an
	 * 800x600 WorkSpace, scale = min(2, 6) = 2, giving 800+2*margin by 200+2*margin. It recentres
	 * the view in the parent and resets mFirstX/Y to the layout position.
	 */
	public void setText(String a) {
		text = a;
		float teWi,teHe;
		//Them layout cho ChildView
		RelativeLayout.LayoutParams params = null;
		
		Paint textPaint = new Paint();
		textPaint.setTypeface(typeface);
		textPaint.setTextSize(100);
		teWi = textPaint.measureText(text);
		teHe = 100;
		float mindesignimagewidth = WorkSpace.width;
		float mindesignimageheight = WorkSpace.height;
		float scale = Math.min(mindesignimagewidth/teWi, mindesignimageheight/teHe);
		myWidth = (int) (scale*teWi)+margin*2;
		myHeight = (int)(scale*teHe)+margin*2;
		params = new RelativeLayout.LayoutParams(myWidth, myHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		setLayoutParams(params);
		mFirstX = getLeft();
    	mFirstY = getTop();
    	
    	Rect re = new Rect(0,0,getWidth(),getHeight());
		invalidate(re);
	}
	
	public void setTextAlpha(float a) {
		textAlpha = a;
		Rect re = new Rect(0,0,getWidth(),getHeight());
		invalidate(re);
	}
	/**
	 * Swaps the background bitmap only; the view size stays the same.
	 */
	public void setTextBackground(int a) {
		textBackground = a;
		String fileName = "images/ground/ground_"+a+".png";
		try {
			InputStream is = getContext().getAssets().open(fileName);
			bsticker = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			bsticker = null;
			e.printStackTrace();
		}
		
		Rect re = new Rect(0,0,getWidth(),getHeight());
		invalidate(re);
	}
	public void setTextColor(int a) {
		textColor = a;
		Rect re = new Rect(0,0,getWidth(),getHeight());
		invalidate(re);
	}

	public float getmFirstX() {
		return mFirstX;
	}

	/**
	 * The position setters only store values; the view does not move until moveTo or a touch down
	 * sets X and Y again.
	 */
	public void setmFirstX(float mFirstX) {
		this.mFirstX = mFirstX;
	}

	public float getmFirstY() {
		return mFirstY;
	}

	public void setmFirstY(float mFirstY) {
		this.mFirstY = mFirstY;
	}

	public float getMscale() {
		return mscale;
	}

	/**
	 * Stores only, without rescaling the view. mscale also sets the on-screen size of the buttons
	 * and their hit squares.
	 */
	public void setMscale(float mscale) {
		this.mscale = mscale;
	}
}
