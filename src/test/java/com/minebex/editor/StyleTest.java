/*
 * Drives the Style screen on grid 0 and checks the drawn work area pixel by pixel: the background
 * colour bar and patterns, frames, aspect-ratio buttons, and the bars for spacing, corners and
 * shadow. Most tests open a tab through openTab, and colour indexes refer to WorkSpace.selColors.
 * Other tests cover the button rows after a pause-resume cycle and Apply closing the screen with
 * the style kept.
 */
package com.minebex.editor;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Grid 0 on a 720 x 720 work area: two cells side by side, 7 px from the edges. */
public class StyleTest extends AppHarness {

	void openTab(int tab) {
		// Back first leaves the grid picker; then Style opens and the given bottom tab button is
		// clicked.
		activity.onBackPressed();
		click("Style");
		activity.findViewById(tab).performClick();
		idle();
	}

	@Test
	public void theColourBarColoursTheBackgroundAndItsThumbAndAPatternReplacesIt() {
		openTab(R.id.imageButtonStyleBottomBg);
		assertFullSize();
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBarStyleColor);
		bar.setProgress(3);
		// (2, 2) lies inside the 7 px edge, so it shows the background, which takes colour 3. The
		// thumb is coloured to match.
		assertEquals(WorkSpace.selColors[3], pixel(2, 2));
		assertEquals(WorkSpace.selColors[3], ((GradientDrawable) bar.getThumb()).getColor().getDefaultColor());

		((ViewGroup) activity.findViewById(R.id.linearLayoutStyleBgButtons)).getChildAt(2).performClick();
		// Picking pattern button 2 sets bgColorNum to -1, and the background is drawn from
		// bg_pattern_2.
		assertEquals(-1, WorkSpace.bgColorNum);
		assertEquals(BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_pattern_2).getPixel(1, 1),
				pixel(2, 2));
	}

	@Test
	public void aChosenFrameIsDrawnOverTheCollageAndTheDefaultTakesItAway() throws Exception {
		openTab(R.id.imageButtonStyleBottomFrame);
		ViewGroup frames = (ViewGroup) activity.findViewById(R.id.linearLayoutStyleFrameButtons);
		assertEquals(31, frames.getChildCount());
		frames.getChildAt(5).performClick();
		// Button 5 shows s_frame_4.png, so frame buttons are offset by one. Button 0 is the
		// default with no frame, which leaves the edge pixel white.
		int ring = BitmapFactory.decodeStream(activity.getAssets().open("images/frames/s_frame_4.png")).getPixel(0, 100);
		assertEquals(ring, pixel(3, 360));
		frames.getChildAt(0).performClick();
		assertEquals(Color.WHITE, pixel(3, 360));
	}

	@Test
	public void eachRatioButtonResizesTheWorkAreaAndTheStickerLayer() {
		openTab(R.id.imageButtonStyleBottomRatio);
		ViewGroup ratios = (ViewGroup) activity.findViewById(R.id.linearLayoutStyleRatioButtons);
		int[][] sizes = { { 720, 720 }, { 720, 480 }, { 480, 720 }, { 720, 540 }, { 540, 720 }, { 720, 360 }, { 360, 720 } };
		// Goes from the last ratio to the first. Given that the area starts at 720 x 720, each
		// click changes the size, and the loop ends back at 720 x 720.
		for (int i = 6; i >= 0; i--) {
			ratios.getChildAt(i).performClick();
			idle();
			assertTrue(ratios.getChildAt(i).isSelected());
			assertEquals(sizes[i][0], WorkSpace.workLayer.getWidth());
			// The height is read from WorkSpace.height and from the layout params of the sticker
			// layer; the width is read from the views themselves.
			assertEquals(sizes[i][1], WorkSpace.height);
			assertEquals(sizes[i][0], WorkSpace.layerStickers.getWidth());
			assertEquals(sizes[i][1], WorkSpace.layerStickers.getLayoutParams().height);
		}
	}

	@Test
	public void theSpacingCornerAndShadowBarsChangeTheDrawnCells() throws Exception {
		activity.onBackPressed();
		pickAt(180, 360, picture(Color.RED));
		click("Style");
		// (20, 360) is inside the red left cell at the starting spacing. Spacing 50 turns that
		// point white while (38, 38) is still red.
		assertEquals(Color.RED, pixel(20, 360));
		((SeekBar) activity.findViewById(R.id.seekBarBorder)).setProgress(50);
		assertEquals(Color.WHITE, pixel(20, 360));
		assertEquals(Color.RED, pixel(38, 38));
		((SeekBar) activity.findViewById(R.id.seekBarCorner)).setProgress(100);
		// Full corner rounding whitens (38, 38). (360, 360), between the two cells, stays white
		// until the shadow bar is raised.
		assertEquals(Color.WHITE, pixel(38, 38));
		assertEquals(Color.WHITE, pixel(360, 360));
		((SeekBar) activity.findViewById(R.id.seekBarShadow)).setProgress(100);
		assertNotEquals(Color.WHITE, pixel(360, 360));
	}

	@Test
	public void theRowsOfButtonsAreBuiltOnceWhenTheAppComesBack() {
		openTab(R.id.imageButtonStyleBottomRatio);
		// A pause-stop-start-resume cycle must not add buttons again: each row still has one
		// button per resource id, and there are still 31 frames.
		controller.pause().stop().start().resume();
		idle();
		assertEquals(WorkSpace.ratioButtonResourceIds.length,
				((ViewGroup) activity.findViewById(R.id.linearLayoutStyleRatioButtons)).getChildCount());
		assertEquals(WorkSpace.bgImagePatternResourceIds.length,
				((ViewGroup) activity.findViewById(R.id.linearLayoutStyleBgButtons)).getChildCount());
		assertEquals(31, ((ViewGroup) activity.findViewById(R.id.linearLayoutStyleFrameButtons)).getChildCount());
	}

	@Test
	public void applyReturnsToTheMainPageWithTheStyleKept() {
		openTab(R.id.imageButtonStyleBottomBg);
		((SeekBar) activity.findViewById(R.id.seekBarStyleColor)).setProgress(5);
		// Apply closes the Style screen, and the chosen colour 5 stays on the background.
		click("Apply");
		assertNull(WorkSpace.currentView);
		assertEquals(WorkSpace.selColors[5], pixel(2, 2));
	}
}
