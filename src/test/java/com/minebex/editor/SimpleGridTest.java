/*
 * Drives the simple-grid collage screen through its views and the static WorkSpace state and
 * checks what it draws: choosing a layout, random choice, filling a cell from a gallery pick, the
 * popup of a filled cell, pan and pinch on a picture, dragging a divider, and the Grid menu. The
 * first test works in the grid picker that is open at start. Most others press Back first so that
 * taps reach the work area. Results are read from WorkSpace fields such as workLayer, imageBitmaps
 * and imageUris, from cell views and from drawn pixels. The last test checks the geometry of every
 * layout without starting any screen.
 */
package com.minebex.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.aviary.android.feather.sdk.FeatherActivity;
import com.minebex.editor.classes.CustomImageView;
import com.minebex.editor.classes.GridImagesViewFancy;
import com.minebex.editor.classes.GridImagesViewSimple;
import com.minebex.editor.classes.ImageDescription;
import com.minebex.editor.classes.LineDescription;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Simple grids 0-62 on a 720 x 720 work area; grid 0 is two cells side by side. */
public class SimpleGridTest extends AppHarness {

	/**
	 * Casts the current work layer, so it throws ClassCastException while a fancy grid is shown.
	 * On grid 0, index 0 is the left cell and index 1 the right one, which is why taps at x = 540
	 * on the 720 px area land in slot 1.
	 */
	List<CustomImageView> cells() {
		return ((GridImagesViewSimple) WorkSpace.workLayer).get_imageViews();
	}

	@Test
	public void choosingAGridInThePickerShowsItsCellsAndClosesIt() {
		// Clicks the picker button tagged 3. The test then expects three cells stacked top to
		// bottom, with a gap, since the second cell's top must lie strictly below the first cell's
		// bottom.
		activity.findViewById(R.id.viewPagerGridNormal).findViewWithTag(3).performClick();
		idle();
		assertEquals(3, cells().size());
		assertTrue(cells().get(1).getTop() > cells().get(0).getBottom());
		// Choosing a layout also closes the picker: there is no current fragment view and its
		// container is gone.
		assertNull(WorkSpace.currentView);
		assertEquals(View.GONE, activity.findViewById(R.id.fragment_continer).getVisibility());
	}

	@Test
	public void randomChoosesAValidGrid() {
		activity.onBackPressed();
		// Makes forty random picks. Numbers under 256 must be simple grids 0-62 shown by
		// GridImagesViewSimple, and the others fancy grids 256-319 shown by GridImagesViewFancy.
		for (int i = 0; i < 40; i++) {
			click("Random");
			int n = WorkSpace._gridNumber;
			if (n < 256)
				assertTrue(n < 63 && WorkSpace.workLayer instanceof GridImagesViewSimple);
			else
				assertTrue(n < 320 && WorkSpace.workLayer instanceof GridImagesViewFancy);
		}
	}

	@Test
	public void aPickedPictureFillsTheTappedCell() throws Exception {
		activity.onBackPressed();
		// (540, 360) is the middle of the empty right cell, and tapping an empty cell starts a
		// gallery pick.
		tap(WorkSpace.workLayer, 540, 360);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Hands the pick back as a red picture. Only the tapped cell turns red; the middle of the
		// left cell at (180, 360) does not.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(Color.RED)));
		idle();
		assertEquals(Color.RED, pixel(540, 360));
		assertNotEquals(Color.RED, pixel(180, 360));
	}

	@Test
	public void aPickWithNoDataLeavesTheCellAndSaysSo() {
		activity.onBackPressed();
		tap(WorkSpace.workLayer, 540, 360);
		// A result with no data leaves slot 1 empty, and a toast reports the error.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		assertNull(WorkSpace.imageBitmaps[1]);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Select image error"));
	}

	@Test
	public void thePopupOfAFilledCellCancelsChangesEditsAndDeletes() throws Exception {
		activity.onBackPressed();
		pickAt(540, 360, picture(Color.RED));
		View pad = activity.findViewById(R.id.linearLayoutMenuPad);
		// (400, 360) is still inside the filled right cell, whose left edge is at 364 on grid 0,
		// so the popup pad opens there.
		tap(WorkSpace.workLayer, 400, 360);
		assertEquals(View.VISIBLE, pad.getVisibility());
		// Its top left corner is at the tap.
		idle();
		int[] at = new int[2], layer = new int[2];
		pad.getLocationInWindow(at);
		WorkSpace.workLayer.getLocationInWindow(layer);
		// With the layer at window position (L, T), the corner of the pad must be at (L + 400, T +
		// 360).
		assertArrayEquals(new int[] { layer[0] + 400, layer[1] + 360 }, at);
		click("Cancel");
		assertEquals(View.GONE, pad.getVisibility());

		tap(WorkSpace.workLayer, 540, 360);
		// Change starts a new gallery pick for the same cell, and the blue result replaces the red
		// picture.
		click("Change");
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(Color.BLUE)));
		assertEquals(Color.BLUE, pixel(540, 360));

		tap(WorkSpace.workLayer, 540, 360);
		click("Edit");
		Intent edit = shadowOf(activity).getNextStartedActivity();
		// Edit starts the Aviary FeatherActivity. A result flagged bitmap-changed that carries a
		// green picture must show in the cell.
		assertEquals(FeatherActivity.class.getName(), edit.getComponent().getClassName());
		shadowOf(activity).receiveResult(edit, Activity.RESULT_OK,
				new Intent().setData(picture(Color.GREEN)).putExtra("bitmap-changed", true));
		assertEquals(Color.GREEN, pixel(540, 360));

		tap(WorkSpace.workLayer, 540, 360);
		// Delete empties both the bitmap slot and the Uri slot of cell 1, and the picture is no
		// longer drawn.
		click("Delete");
		assertNull(WorkSpace.imageBitmaps[1]);
		assertNull(WorkSpace.imageUris[1]);
		assertNotEquals(Color.GREEN, pixel(540, 360));
	}

	@Test
	public void oneFingerPansAndTwoFingersZoomThePicture() throws Exception {
		activity.onBackPressed();
		pickAt(540, 360, picture(Color.RED));
		CustomImageView cell = cells().get(1);
		float[] before = new float[9], after = new float[9];
		cell.getmMatrix().getValues(before);
		// Dragging from (540, 360) to (500, 400) moves 40 px left and 40 px down. The translation
		// of the picture matrix must move by the same amount, within half a pixel.
		drag(WorkSpace.workLayer, 540, 360, 500, 400);
		cell.getmMatrix().getValues(after);
		assertEquals(before[Matrix.MTRANS_X] - 40, after[Matrix.MTRANS_X], 0.5);
		assertEquals(before[Matrix.MTRANS_Y] + 40, after[Matrix.MTRANS_Y], 0.5);

		// A pinch: the second finger goes down 80 px from the first, both fingers move apart to
		// 160 px, then they lift in reverse order. The doubled distance is expected to leave the
		// picture at scale 2.
		touch(WorkSpace.workLayer, MotionEvent.ACTION_DOWN, 500, 300);
		touch(WorkSpace.workLayer, MotionEvent.ACTION_POINTER_2_DOWN, 500, 300, 580, 300);
		touch(WorkSpace.workLayer, MotionEvent.ACTION_MOVE, 460, 300, 620, 300);
		touch(WorkSpace.workLayer, MotionEvent.ACTION_POINTER_2_UP, 460, 300, 620, 300);
		touch(WorkSpace.workLayer, MotionEvent.ACTION_UP, 460, 300);
		assertEquals(2, cell.getmScale(), 0.01);
	}

	@Test
	public void draggingALineResizesTheCellsBesideIt() {
		activity.onBackPressed();
		// Grabs the divider at x = 360 and moves it 100 px right. The fraction of the first
		// vertical line becomes 460 / 720 ≈ 0.639, and each neighbouring cell stays 4 px from the
		// line: the left cell ends at 456 and the right cell starts at 464.
		drag(WorkSpace.workLayer, 360, 360, 460, 360);
		idle();
		LineDescription line = ((GridImagesViewSimple) WorkSpace.workLayer).get_vLines().get(0);
		assertEquals(460 / 720f, line.varp, 0.001);
		assertEquals(460 - 4, cells().get(0).getRight(), 1);
		assertEquals(460 + 4, cells().get(1).getLeft(), 1);
	}

	@Test
	public void aDragThatWouldSqueezeACellAwayIsUndone() {
		activity.onBackPressed();
		// Moving the divider to 715 would put the left edge of the right cell at 719 on a 720 px
		// area. The move is reverted instead, so the fraction is back to 0.5 and the cell starts
		// at 364.
		touch(WorkSpace.workLayer, MotionEvent.ACTION_DOWN, 360, 360);
		touch(WorkSpace.workLayer, MotionEvent.ACTION_MOVE, 715, 360);
		touch(WorkSpace.workLayer, MotionEvent.ACTION_UP, 715, 360);
		idle();
		assertEquals(0.5f, ((GridImagesViewSimple) WorkSpace.workLayer).get_vLines().get(0).varp, 0.0001);
		assertEquals(360 + 4, cells().get(1).getLeft(), 1);
	}

	@Test
	public void clearEmptiesEveryCellAndRotateStartsTheRotateService() throws Exception {
		activity.onBackPressed();
		pickAt(180, 360, picture(Color.RED));
		pickAt(540, 360, picture(Color.BLUE));
		click("Grid");
		shadowOf(activity).clickMenuItem(R.id.action_grid_clear);
		// Clear empties both filled slots, and the left cell stops drawing red.
		assertNull(WorkSpace.imageBitmaps[0]);
		assertNull(WorkSpace.imageBitmaps[1]);
		assertNotEquals(Color.RED, pixel(180, 360));

		shadowOf(activity).clickMenuItem(R.id.action_grid_rotate);
		// Rotate starts a service. The test checks it by the action string of the next service
		// intent recorded by the application.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.zentertain.service.RotateService", service.getAction());
	}

	@Test
	public void everySimpleGridIsTiledByItsCells() {
		// For each simple grid 0-62, builds its lines and cells from the static description
		// methods alone, with no view.
		for (int n = 0; n < 63; n++) {
			List<LineDescription> v = LineDescription.getVLinesForSimpleGrid(n);
			List<LineDescription> h = LineDescription.getHLinesForGrid(n);
			List<ImageDescription> images = ImageDescription.getImagesForSimpleGrid(n);
			// A layout needs at least two cells and no more cells than WorkSpace has image slots.
			assertTrue(images.size() >= 2 && images.size() <= WorkSpace.imageBitmaps.length);
			float area = 0;
			for (ImageDescription image : images) {
				// calcRealMargins must succeed. It fills the four margins, so a cell's width is
				// 600 minus its left and right margins, and its height likewise.
				assertTrue(image.calcRealMargins(600, 600, 0, v, h));
				area += (600 - image.fLeftM - image.fRightM) * (600 - image.fTopM - image.fBottomM);
			}
			// The cell areas must add up to 600 × 600 = 360000, within 1; a gap or an overlap on
			// its own would change the sum.
			assertEquals("grid " + n, 600 * 600, area, 1);
		}
	}
}
