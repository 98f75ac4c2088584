package com.minebex.editor;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.minebex.editor.classes.GridImagesView;
import com.minebex.editor.classes.StickerImageView;

/**
 * State of the collage being edited, shared by the activity, its fragments and the grid views.
 */
public class WorkSpace {
	public static GridImagesView workLayer = null;
	public static RelativeLayout layerStickers = null;
	public static int _gridNumber = 0;
	// One slot per cell of the largest grid.
	public static Uri[] imageUris = new Uri[12];
	public static Bitmap[] imageBitmaps = new Bitmap[12];

	public static int width, height, maxWorkWidhtHeight;
	public static int screenWidth, screenHeight;

	// Spacing between cells as a part of the work area's larger side (0 to 0.1), corner radius in
	// px (0 to 50) and shadow size (0 to 5), as StyleFragment's bars map them.
	public static float lineThinkness = 0.01f;
	public static float cornerRadius = 0;
	public static float shadowSize = 0;
	// A negative index means none.
	public static int borderImageNum = -1;
	public static int bgImageNum = -1;
	public static int bgColorNum = 0;
	public static int selectedRatio = 0;

	public static Fragment currentView = null;
	public static StickerImageView currentStickerImageView = null;
	public static MainActivity mainActivity = null;
	public static boolean isKeyBoard = false;
	public static Bitmap bitmapAddImage = null;

	public static int[] selColors = { Color.WHITE, Color.BLACK, 0xff9e9e9e, 0xffe53935, 0xfffb8c00,
			0xfffdd835, 0xff43a047, 0xff00897b, 0xff1e88e5, 0xff3949ab, 0xff8e24aa, 0xffd81b60,
			0xff6d4c41, 0xfff8bbd0, 0xffb3e5fc, 0xffdcedc8 };
	public static int[] stickerGroupButtonResourceIds = { R.drawable.sticker_group_0,
			R.drawable.sticker_group_1, R.drawable.sticker_group_2 };
	public static int[] stickerCountofGroup = { 6, 6, 6 };
	public static int[] ratioButtonResourceIds = { R.drawable.ratio_0, R.drawable.ratio_1,
			R.drawable.ratio_2, R.drawable.ratio_3, R.drawable.ratio_4, R.drawable.ratio_5,
			R.drawable.ratio_6 };
	public static int[] bgImagePatternResourceIds = { R.drawable.bg_pattern_0, R.drawable.bg_pattern_1,
			R.drawable.bg_pattern_2, R.drawable.bg_pattern_3, R.drawable.bg_pattern_4,
			R.drawable.bg_pattern_5 };
	// Index 0 is the bold system face; the others are files under assets/fonts/.
	public static String[] fontNames = { "System", "DejaVuSerif.ttf", "DejaVuSansMono.ttf",
			"DejaVuSans-ExtraLight.ttf" };

	public static void resetAllStickerActive() {
		if (null == layerStickers)
			return;
		for (int i = 0; i < layerStickers.getChildCount(); i++) {
			View v = layerStickers.getChildAt(i);
			if (v instanceof StickerImageView)
				((StickerImageView) v).setActive(false);
		}
	}

	public static boolean isXLargeScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * A round thumb filled with selColors[i], outlined so that light colours still show.
	 */
	public static Drawable getHintColorDrawable(Resources res, int i) {
		int size = (int) (24 * res.getDisplayMetrics().density);
		GradientDrawable thumb = new GradientDrawable();
		thumb.setShape(GradientDrawable.OVAL);
		thumb.setColor(selColors[i]);
		thumb.setStroke(Math.max(1, size / 12), Color.DKGRAY);
		thumb.setSize(size, size);
		return thumb;
	}

	/**
	 * Blurs the shapes of the mask into a soft grey shadow, shifted down and right; a bigger size
	 * gives a wider, further shadow.
	 */
	public static Bitmap highlightImage(Bitmap src, float size) {
		Paint blur = new Paint();
		blur.setMaskFilter(new BlurMaskFilter(2 + size * 2, BlurMaskFilter.Blur.NORMAL));
		int[] offset = new int[2];
		Bitmap alpha = src.extractAlpha(blur, offset);
		Bitmap shadow = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shadow);
		Paint paint = new Paint();
		paint.setColor(0xaa000000);
		canvas.drawBitmap(alpha, offset[0] + size, offset[1] + size, paint);
		alpha.recycle();
		return shadow;
	}
}
