/*
 * Drives the fancy grids through the harness and checks what ends up on screen. chooseFancy pages
 * the grid picker's pager and clicks a thumbnail. The tests then tap, drag and pinch the work
 * layer and read back the cells' matrices, the shared WorkSpace.imageBitmaps slots and drawn
 * pixels. Together they check that stickers stay topmost across grid switches, that pictures are
 * clipped to their shapes, that a filled cell opens the same menu pad as simple grids, and that
 * the style controls change the drawing.
 */
package com.minebex.editor;

import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.minebex.editor.classes.FuncyImageView;
import com.minebex.editor.classes.GridImagesViewFancy;
import com.minebex.editor.classes.GridImagesViewSimple;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Fancy grid 257 is two rows split by a tilted line; 288 is two ovals side by side, on a 720 x 720
 * work area.
 */
public class FancyGridTest extends AppHarness {

	/**
	 * Thumbnails sit six to a page and carry the tag 256 plus their index. For n = 32 the pager
	 * turns to page 5 and the view tagged 288 is clicked. The pager has to idle after the page
	 * change before findViewWithTag can reach that page's children.
	 */
	void chooseFancy(int n) {
		ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.relativeLayoutGridFancy)).getChildAt(0);
		pager.setCurrentItem(n / 6);
		idle();
		pager.findViewWithTag(256 + n).performClick();
		idle();
	}

	/**
	 * The cast fails unless a fancy grid is the current work layer.
	 */
	FuncyImageView cell(int i) {
		return ((GridImagesViewFancy) WorkSpace.workLayer).get_imageViews().get(i);
	}

	@Test
	public void choosingAFancyGridShowsItsShapesAndEitherSwitchKeepsTheStickersOnTop() {
		// Back closes the grid picker that is open at start, so the bottom buttons become
		// clickable.
		activity.onBackPressed();
		click("Sticker");
		((ViewGroup) activity.findViewById(R.id.linearLayoutStickerButtons)).getChildAt(0).performClick();
		click("OK");
		click("Grid");
		// The sticker added before the switch has to survive in layerStickers, and that layer has
		// to be the new layer's last child so that it draws above the cells.
		chooseFancy(1);
		assertEquals(2, ((GridImagesViewFancy) WorkSpace.workLayer).get_imageViews().size());
		assertEquals(WorkSpace.layerStickers, WorkSpace.workLayer.getChildAt(WorkSpace.workLayer.getChildCount() - 1));
		assertEquals(1, WorkSpace.layerStickers.getChildCount());

		click("Grid");
		// Returning to a simple grid (tag 2) through the normal pager checks the same rule in the
		// other direction.
		activity.findViewById(R.id.viewPagerGridNormal).findViewWithTag(2).performClick();
		idle();
		assertTrue(WorkSpace.workLayer instanceof GridImagesViewSimple);
		assertEquals(WorkSpace.layerStickers, WorkSpace.workLayer.getChildAt(WorkSpace.workLayer.getChildCount() - 1));
		assertEquals(1, WorkSpace.layerStickers.getChildCount());
	}

	@Test
	public void aPictureInAFancyCellShowsOnlyInsideItsShape() throws Exception {
		chooseFancy(32);
		// (20, 40) lies outside both ovals and shows the white ground. (540, 360) is in the other
		// oval, which has no picture yet.
		pickAt(180, 360, picture(Color.RED));
		assertEquals(Color.RED, pixel(180, 360));
		assertEquals(Color.WHITE, pixel(20, 40));
		assertNotEquals(Color.RED, pixel(540, 360));
	}

	@Test
	public void aFancyCellTakesPicturesThroughTheSameTapsAndPopup() throws Exception {
		chooseFancy(1);
		// (360, 600) is in the lower row of grid 257, so the picture goes to slot 1 and slot 0
		// stays empty.
		pickAt(360, 600, picture(Color.BLUE));
		assertNull(WorkSpace.imageBitmaps[0]);
		assertNotNull(WorkSpace.imageBitmaps[1]);
		// A second tap on a filled cell opens the menu pad, tagged with that cell's index.
		tap(WorkSpace.workLayer, 360, 600);
		View pad = activity.findViewById(R.id.linearLayoutMenuPad);
		assertEquals(View.VISIBLE, pad.getVisibility());
		assertEquals(1, pad.getTag());
		click("Delete");
		assertNull(WorkSpace.imageBitmaps[1]);
	}

	@Test
	public void oneFingerPansAndTwoFingersZoomAFancyPicture() throws Exception {
		chooseFancy(1);
		pickAt(360, 600, picture(Color.BLUE));
		float[] before = new float[9], after = new float[9];
		cell(1).getmMatrix().getValues(before);
		// The drag moves the pointer by (-40, +40), and the matrix translation has to follow it to
		// within half a pixel.
		drag(WorkSpace.workLayer, 360, 600, 320, 640);
		cell(1).getmMatrix().getValues(after);
		assertEquals(before[Matrix.MTRANS_X] - 40, after[Matrix.MTRANS_X], 0.5);
		assertEquals(before[Matrix.MTRANS_Y] + 40, after[Matrix.MTRANS_Y], 0.5);

		// Two pointers 100 px apart spread to 200 px apart, so the picture's scale doubles to 2.
		// ACTION_POINTER_2_DOWN and ACTION_POINTER_2_UP mark the second pointer.
		touch(WorkSpace.workLayer, MotionEvent.ACTION_DOWN, 300, 600);
		touch(WorkSpace.workLayer, MotionEvent.ACTION_POINTER_2_DOWN, 300, 600, 400, 600);
		touch(WorkSpace.workLayer, MotionEvent.ACTION_MOVE, 250, 600, 450, 600);
		touch(WorkSpace.workLayer, MotionEvent.ACTION_POINTER_2_UP, 250, 600, 450, 600);
		touch(WorkSpace.workLayer, MotionEvent.ACTION_UP, 250, 600);
		assertEquals(2, cell(1).getmScale(), 0.01);
	}

	@Test
	public void theStyleScreenOnAFancyGridHidesTheCornerRowAndItsOtherControlsApply() {
		chooseFancy(32);
		click("Style");
		assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutStyleShapeCorner).getVisibility());
		// Before the border seekbar moves, the point at x 24 shows 0xffe0e0e0. A border of 50
		// turns it white. A shadow of 100 then darkens the middle point between the ovals, and
		// background colour 3 shows at the corner.
		assertEquals(0xffe0e0e0, pixel(24, 360));
		((SeekBar) activity.findViewById(R.id.seekBarBorder)).setProgress(50);
		assertEquals(Color.WHITE, pixel(24, 360));
		assertEquals(Color.WHITE, pixel(360, 360));
		((SeekBar) activity.findViewById(R.id.seekBarShadow)).setProgress(100);
		assertNotEquals(Color.WHITE, pixel(360, 360));
		activity.findViewById(R.id.imageButtonStyleBottomBg).performClick();
		((SeekBar) activity.findViewById(R.id.seekBarStyleColor)).setProgress(3);
		assertEquals(WorkSpace.selColors[3], pixel(2, 2));
	}
}
