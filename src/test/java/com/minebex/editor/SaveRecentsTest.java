/*
 * Covers saving the collage as a JPEG in the MineBex folder on the test SD card, and the recents
 * screen that lists, selects, shares, deletes and restores saved collages. It also covers the
 * overflow shortcut that reopens the last save. A stub media store records each insert, so tests
 * can check the file path the app registers and the content URI it shares. save() waits for a new
 * clock second before each click, because file names count whole seconds. Thumbnails, deletes and
 * restores run in the background, so tests wait for them with waitFor, which polls and idles the
 * main looper.
 */
package com.minebex.editor;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.minebex.editor.classes.CustomImageView;
import com.minebex.editor.classes.GridImagesViewSimple;
import com.minebex.editor.classes.StickerImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SaveRecentsTest extends AppHarness {
	/**
	 * The folder the app saves into; tests list it for .jpg files.
	 */
	static final File FOLDER = new File(SDCARD, "MineBex");
	/**
	 * A new stub for each test, registered before each test.
	 */
	MediaStoreHost media = new MediaStoreHost();

	// The host's media store, here one that takes the file path (_data) that the app records.
	public static class MediaStoreHost extends ContentProvider {
		/**
		 * Each insert's values, in order. The returned id is the running count, so the first
		 * insert answers ".../1", the URI the share test expects.
		 */
		List<ContentValues> inserted = new ArrayList<ContentValues>();

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			inserted.add(values);
			return ContentUris.withAppendedId(uri, inserted.size());
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns no rows for any query.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void registerMediaStore() {
		// Registering under MediaStore.AUTHORITY routes the app's media store calls to this stub.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
	}

	// Saves in a new second of the clock, as file names count whole seconds.
	void save() throws Exception {
		// Sleeps until just past the next whole second. At 400 ms into a second it sleeps 610 ms,
		// landing 10 ms into the next one, so two saves in a row get different names.
		Thread.sleep(1010 - System.currentTimeMillis() % 1000);
		click("Save");
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		// Polls up to 100 times, 100 ms apart (about 10 seconds), idling each time so that posts
		// to the main thread run. If the condition is still false at the end, the final assert
		// fails.
		for (int i = 0; (i < 100) && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	GridView openRecents() {
		click("Recents");
		return (GridView) activity.findViewById(R.id.gridView);
	}

	void select(GridView grid, int position) {
		// The position is passed as the item id as well.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	void addText(String text) {
		click("Text");
		((EditText) activity.findViewById(R.id.editTextText)).setText(text);
		View colours = activity.findViewById(R.id.seekBarTextColor);
		// Touching the colour bar here chooses the colour that the restore test expects back,
		// WorkSpace.selColors[3].
		touch(colours, android.view.MotionEvent.ACTION_DOWN, colours.getWidth() / 2f, colours.getHeight() * 0.2f);
		((ViewGroup) activity.findViewById(R.id.linearLayoutTextFonts)).getChildAt(2).performClick();
		click("OK");
	}

	void addSticker() {
		click("Sticker");
		((ViewGroup) activity.findViewById(R.id.linearLayoutStickerButtons)).getChildAt(0).performClick();
		click("OK");
	}

	@Test
	public void saveWritesTheCollageWithItsStickersAsAJpegAndTheShareDialogSendsIt() throws Exception {
		activity.onBackPressed();
		// The two pictures go into grid 0's left and right cells, at y 360.
		pickAt(180, 360, picture(Color.GREEN));
		pickAt(540, 360, picture(Color.BLUE));
		addText("Hello");
		addSticker();
		save();
		File[] saved = FOLDER.listFiles((dir, name) -> name.endsWith(".jpg"));
		assertEquals(1, saved.length);
		Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
		// The saved JPEG is 1024 px wide, while the work area is 720 px wide.
		assertEquals(1024, jpeg.getWidth());
		assertEquals(saved[0].getPath(), media.inserted.get(0).getAsString(MediaStore.Images.Media.DATA));
		// The green picture, the text's light ground over it, and the red round sticker in the middle.
		assertEquals(Color.GREEN, jpeg.getPixel(100, 100), 0x303030);
		assertTrue(Color.red(jpeg.getPixel(100, 512)) > 60 && Color.green(jpeg.getPixel(100, 512)) > 200);
		assertTrue(Color.red(jpeg.getPixel(512, 512)) > 200 && Color.blue(jpeg.getPixel(512, 512)) < 120);

		// The positive button of the share dialog starts a chooser, whose EXTRA_INTENT holds the
		// send intent for the stub's first URI.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("content://media/external/images/media/1", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}

	@Test
	public void aSaveThatCannotBeWrittenSaysSoAndOffersNoShare() throws Exception {
		activity.onBackPressed();
		// A plain file where the folder should be makes the write fail. The save then shows the
		// failure toast and opens no share dialog.
		delete(FOLDER);
		FOLDER.createNewFile();
		save();
		assertEquals("Saving failed!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void recentsListsTheSavedCollagesWithThumbnailsOrSaysThereAreNone() throws Exception {
		activity.onBackPressed();
		openRecents();
		assertFullSize();
		// With no saved collages the screen shows textView29.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textView29).getVisibility());
		click("Back");
		assertNull(WorkSpace.currentView);
		save();
		save();
		GridView grid = openRecents();
		assertEquals(2, grid.getAdapter().getCount());
		// Thumbnails load in the background, hence the wait.
		ImageView thumbnail = (ImageView) ((ViewGroup) grid.getChildAt(1)).getChildAt(0);
		waitFor(() -> thumbnail.getDrawable() != null);

		View overlay = grid.getChildAt(1).findViewById(R.id.opacity);
		// Selecting an item lays a black overlay over it, and selecting it again clears the
		// overlay to transparent.
		select(grid, 1);
		assertEquals(Color.BLACK, ((ColorDrawable) overlay.getBackground()).getColor());
		select(grid, 1);
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) overlay.getBackground()).getColor());
	}

	@Test
	public void shareSendsTheSelectedCollagesOrAsksToSelectOne() throws Exception {
		activity.onBackPressed();
		save();
		save();
		GridView grid = openRecents();
		click("Share");
		// Share with nothing selected shows galery_message1.
		assertEquals(activity.getString(R.string.galery_message1), ShadowToast.getTextOfLatestToast());
		select(grid, 0);
		select(grid, 1);
		click("Share");
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		// Two selected items give ACTION_SEND_MULTIPLE with two URIs.
		assertEquals(2, send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
	}

	@Test
	public void restoreBringsTheSelectedCollageBackAsItWasSaved() throws Exception {
		// Grid 4 with border 50, shadow 50, background 2 and frame 5. The last assert expects
		// these back as borderImageNum 4, bgImageNum 2, bgColorNum -1, lineThinkness 0.05 and
		// shadowSize 2.5.
		activity.findViewById(R.id.viewPagerGridNormal).findViewWithTag(4).performClick();
		idle();
		click("Style");
		((SeekBar) activity.findViewById(R.id.seekBarBorder)).setProgress(50);
		((SeekBar) activity.findViewById(R.id.seekBarShadow)).setProgress(50);
		activity.findViewById(R.id.imageButtonStyleBottomBg).performClick();
		((ViewGroup) activity.findViewById(R.id.linearLayoutStyleBgButtons)).getChildAt(2).performClick();
		activity.findViewById(R.id.imageButtonStyleBottomFrame).performClick();
		((ViewGroup) activity.findViewById(R.id.linearLayoutStyleFrameButtons)).getChildAt(5).performClick();
		click("Apply");
		pickAt(180, 360, picture(Color.GREEN));
		pickAt(540, 600, picture(Color.BLUE));
		// The drags change the layout and the placement of cell 0's picture, so the restore has
		// values other than the defaults to bring back. Both are read after every edit is done.
		drag(WorkSpace.workLayer, 540, 360, 540, 300);
		drag(WorkSpace.workLayer, 180, 400, 150, 420);
		addText("H@i;");
		StickerImageView words = (StickerImageView) WorkSpace.layerStickers.getChildAt(0);
		float[] middle = StickerTextTest.at(words, words.getWidth() / 2, words.getHeight() / 2);
		// The drag starts at the middle of the text sticker, as StickerTextTest.at gives it, and
		// moves it by (-100, +50).
		drag(WorkSpace.workLayer, middle[0], middle[1], middle[0] - 100, middle[1] + 50);
		float textX = words.getX(), textY = words.getY();
		addSticker();
		GridImagesViewSimple layer = (GridImagesViewSimple) WorkSpace.workLayer;
		float line = layer.get_hLines().get(0).varp;
		float[] matrix = new float[9];
		layer.get_imageViews().get(0).getmMatrix().getValues(matrix);
		StickerImageView sticker = (StickerImageView) WorkSpace.layerStickers.getChildAt(1);
		float stickerX = sticker.getX();
		save();

		// Grid, background, border, line thickness and shadow are all changed, so the restore has
		// to set each of them again.
		click("Grid");
		activity.findViewById(R.id.viewPagerGridNormal).findViewWithTag(1).performClick();
		idle();
		WorkSpace.workLayer.setCustomBackgroundColorId(7);
		WorkSpace.workLayer.setCustomBorderId(-1);
		WorkSpace.workLayer.setLineThickness(0);
		WorkSpace.workLayer.setShadowSize(0);
		GridView grid = openRecents();
		select(grid, 0);
		click("Restore");
		// The restore runs in the background, and grid number 4 marks that it has been applied.
		waitFor(() -> WorkSpace._gridNumber == 4);

		layer = (GridImagesViewSimple) WorkSpace.workLayer;
		assertEquals(line, layer.get_hLines().get(0).varp, 0.0001);
		float[] restored = new float[9];
		CustomImageView cell = layer.get_imageViews().get(0);
		// Idling lets the restored layout settle before the matrix is read.
		idle();
		cell.getmMatrix().getValues(restored);
		assertArrayEquals(matrix, restored, 0.01f);
		// The blue picture taken at (540, 600) has to come back in slot 2.
		assertEquals(Color.BLUE, WorkSpace.imageBitmaps[2].getPixel(0, 0));
		// After the restore the image sticker is child 0 and the text is child 1, the reverse of
		// the order in which they were added.
		assertEquals(2, WorkSpace.layerStickers.getChildCount());
		StickerImageView text = (StickerImageView) WorkSpace.layerStickers.getChildAt(1);
		assertEquals("H@i;", text.getText());
		assertEquals(textX, text.getX(), 0.5);
		assertEquals(textY, text.getY(), 0.5);
		assertEquals(WorkSpace.selColors[3], text.getTextColor());
		assertEquals(2, text.getFontNum());
		StickerImageView image = (StickerImageView) WorkSpace.layerStickers.getChildAt(0);
		assertEquals(0, image.getGroupIndex());
		assertEquals(stickerX, image.getX(), 0.5);
		assertEquals(Arrays.asList(4, 2, -1, 0.05f, 2.5f), Arrays.asList(WorkSpace.borderImageNum,
				WorkSpace.bgImageNum, WorkSpace.bgColorNum, WorkSpace.lineThinkness, WorkSpace.shadowSize));
	}

	@Test
	public void restoreShowsWhatWasSavedAfterClearAndAfterASmallerGrid() throws Exception {
		// Four pictures in grid 8's four cells, then grid 0's two cells.
		activity.findViewById(R.id.viewPagerGridNormal).findViewWithTag(8).performClick();
		idle();
		int[] colours = { Color.GREEN, Color.BLUE, Color.RED, Color.YELLOW };
		for (int i = 0; i < 4; i++) {
			View cell = ((GridImagesViewSimple) WorkSpace.workLayer).get_imageViews().get(i);
			pickAt(cell.getLeft() + cell.getWidth() / 2, cell.getTop() + cell.getHeight() / 2, picture(colours[i]));
		}
		click("Grid");
		activity.findViewById(R.id.viewPagerGridNormal).findViewWithTag(0).performClick();
		idle();
		save();
		click("Grid");
		shadowOf(activity).clickMenuItem(R.id.action_grid_clear);
		activity.onBackPressed();
		save();

		// Before the restore, slots 0 and 1 are empty after the grid_title item. Item 0's restore
		// has to bring back the first two cells' pictures.
		shadowOf(activity).clickMenuItem(R.id.grid_title);
		assertNull(WorkSpace.imageBitmaps[0]);
		assertNull(WorkSpace.imageBitmaps[1]);
		select(openRecents(), 0);
		click("Restore");
		// The restore shows a dialog, and it counts as done once that dialog closes.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Color.GREEN, WorkSpace.imageBitmaps[0].getPixel(0, 0));
		assertEquals(Color.BLUE, WorkSpace.imageBitmaps[1].getPixel(0, 0));
	}

	@Test
	public void restoreNeedsExactlyOneSelectedCollageWithASavedState() throws Exception {
		activity.onBackPressed();
		save();
		FOLDER.mkdirs();
		// A JPEG that the app did not save, so it has no saved state to restore.
		FileOutputStream out = new FileOutputStream(new File(FOLDER, "0000-other.jpg"));
		Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		GridView grid = openRecents();
		// Restore with nothing selected shows galery_message2, and with two selected it shows a
		// second toast. With only the foreign file selected it ends with the missing-files toast.
		click("Restore");
		assertEquals(activity.getString(R.string.galery_message2), ShadowToast.getTextOfLatestToast());
		select(grid, 0);
		select(grid, 1);
		click("Restore");
		assertEquals(2, ShadowToast.shownToastCount());
		select(grid, 1);
		click("Restore");
		waitFor(() -> "Restore files mising!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void deleteRemovesTheSelectedCollagesAndListsTheRest() throws Exception {
		activity.onBackPressed();
		save();
		save();
		List<String> names = Arrays.asList(FOLDER.list((dir, name) -> name.endsWith(".jpg")));
		GridView grid = openRecents();
		click("Delete");
		assertEquals(activity.getString(R.string.galery_message1), ShadowToast.getTextOfLatestToast());
		// Adapter items are Files, so the test can watch the second file disappear from disk.
		File second = (File) grid.getAdapter().getItem(1);
		select(grid, 1);
		// performClick is used instead of click() so the main looper does not idle yet.
		find(activity.getWindow().getDecorView(), "Delete").performClick();
		for (int i = 0; (i < 100) && second.exists(); i++)
			Thread.sleep(50);
		// The extra sleep lets the background delete post its change. That change stays queued
		// until the looper idles, so the adapter still has two items.
		Thread.sleep(200);
		// The file goes in the background; the list changes on the main thread.
		assertEquals(2, grid.getAdapter().getCount());
		waitFor(() -> grid.getAdapter().getCount() == 1 && grid.getChildCount() == 1);
		assertEquals(1, FOLDER.list((dir, name) -> name.endsWith(".jpg")).length);
		select(grid, 0);
		click("Delete");
		waitFor(() -> activity.findViewById(R.id.textView29).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, grid.getVisibility());
		// Neither of the two original files is left in the folder.
		assertEquals(0, FOLDER.list((dir, name) -> names.contains(name)).length);
	}

	@Test
	public void backReturnsToTheMainPageAndThePublisherLinkOpensItsPage() {
		activity.onBackPressed();
		openRecents();
		// imageButton9 opens the publisher's page.
		activity.findViewById(R.id.imageButton9).performClick();
		assertEquals("https://www.studio.example", shadowOf(activity).getNextStartedActivity().getDataString());
		click("Back");
		assertNull(WorkSpace.currentView);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutMainBottom).getVisibility());
	}

	@Test
	public void theLastSavedItemReopensTheLastSavedCollage() throws Exception {
		// The save is made on grid 3, then grid 5 is chosen. Opening recents and going back puts
		// the action bar in its main-page state, where overflow entry 3 reopens the last save.
		activity.findViewById(R.id.viewPagerGridNormal).findViewWithTag(3).performClick();
		idle();
		save();
		click("Grid");
		activity.findViewById(R.id.viewPagerGridNormal).findViewWithTag(5).performClick();
		idle();
		activity.onBackPressed();
		openRecents();
		click("Back");
		// Last saved is the fourth item of the action bar's overflow menu.
		ListView overflow = overflow();
		overflow.performItemClick(overflow.getChildAt(3), 3, 3);
		idle();
		assertEquals(3, WorkSpace._gridNumber);
	}
}
