/*
 * Exercises the sticker and text screens through their buttons and through touches on the work
 * area, checking the static WorkSpace state. layerStickers holds one child per sticker in the
 * order added, and currentView is null once a screen closes. Image stickers are added from a group
 * row and an item row, then moved, turned, scaled, selected and deleted by touch, and their
 * opacity comes from an upright bar. Text stickers are created with OK, which adds nothing for
 * empty text, and are reopened by a double tap.
 */
package com.minebex.editor;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.minebex.editor.classes.StickerImageView;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StickerTextTest extends AppHarness {

	/**
	 * Selects the group button, then the item in the sticker row that the group fills, and returns
	 * the last child of the sticker layer. It assumes the new sticker is appended; with no child,
	 * getChildAt gives null.
	 */
	StickerImageView addSticker(int group, int item) {
		ViewGroup groups = (ViewGroup) activity.findViewById(R.id.linearLayoutStickerGroupButtons);
		groups.getChildAt(group).performClick();
		assertTrue(groups.getChildAt(group).isSelected());
		((ViewGroup) activity.findViewById(R.id.linearLayoutStickerButtons)).getChildAt(item).performClick();
		idle();
		return (StickerImageView) WorkSpace.layerStickers.getChildAt(WorkSpace.layerStickers.getChildCount() - 1);
	}

	@Test
	public void aChosenStickerAppearsSelectedAndOkKeepsIt() {
		activity.onBackPressed();
		click("Sticker");
		StickerImageView sticker = addSticker(1, 2);
		assertFullSize();
		assertEquals(1, sticker.getGroupIndex());
		assertEquals(2, sticker.getImageIndex());
		// A new sticker stays active until OK, which keeps it in the layer but deactivates it.
		assertTrue(sticker.isActive());
		click("OK");
		assertNull(WorkSpace.currentView);
		assertEquals(1, WorkSpace.layerStickers.getChildCount());
		assertFalse(sticker.isActive());
	}

	@Test
	public void theOpacityButtonShowsTheBarThatSetsTheSelectedStickersOpacity() {
		activity.onBackPressed();
		click("Sticker");
		StickerImageView sticker = addSticker(0, 0);
		View bar = activity.findViewById(R.id.seekBarStickerOpacity);
		// The bar is INVISIBLE, not GONE, until the opacity button is pressed.
		assertEquals(View.INVISIBLE, bar.getVisibility());
		activity.findViewById(R.id.imageButtonStickerOpacity).performClick();
		idle();
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The bar is upright: 60% of the way down is 40% opacity.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() * 0.6f);
		assertEquals(0.4f, sticker.getMyAlpha(), 0.02);
	}

	// Where a point of the sticker's own frame is drawn in the work area.
	static float[] at(View sticker, float x, float y) {
		// The view's matrix applies its translation, rotation and scale, and adding left and top
		// turns the result into work-area coordinates. With an identity matrix, the point (20, 20)
		// on a sticker at left 100, top 50 maps to (120, 70).
		float[] p = { x, y };
		sticker.getMatrix().mapPoints(p);
		p[0] += sticker.getLeft();
		p[1] += sticker.getTop();
		return p;
	}

	@Test
	public void stickersMoveTurnScaleGetDeletedAndSelectedByTouch() {
		activity.onBackPressed();
		click("Sticker");
		StickerImageView first = addSticker(0, 1);
		float x = first.getX(), y = first.getY();
		float[] middle = at(first, first.getWidth() / 2, first.getHeight() / 2);
		// Dragging from the sticker's centre by (-150, +20) moves the sticker by the same amount,
		// within 1 px.
		drag(WorkSpace.workLayer, middle[0], middle[1], middle[0] - 150, middle[1] + 20);
		assertEquals(x - 150, first.getX(), 1);
		assertEquals(y + 20, first.getY(), 1);

		StickerImageView second = addSticker(2, 3);
		// Adding a second sticker deactivates the first.
		assertFalse(first.isActive());
		// A point 20 px inside the bottom right corner of the second sticker acts as its
		// turn-and-scale handle. Dragging it moves the scale away from 0.5 and changes the
		// rotation.
		float[] handle = at(second, second.getWidth() - 20, second.getHeight() - 20);
		drag(WorkSpace.workLayer, handle[0], handle[1], handle[0] + 60, handle[1] - 40);
		assertNotEquals(0.5f, second.getMscale(), 0.01);
		assertNotEquals(0f, second.getRotation(), 0.5);

		// This point is 40 px in from the left edge of the first sticker, at mid height. A tap
		// there makes the first sticker active and the second inactive.
		float[] inFirst = at(first, 40, first.getHeight() / 2);
		tap(WorkSpace.workLayer, inFirst[0], inFirst[1]);
		assertTrue(first.isActive());
		assertFalse(second.isActive());
		// The delete button sits at the top left corner of the selected sticker.
		float[] delete = at(first, 20, 20);
		tap(WorkSpace.workLayer, delete[0], delete[1]);
		// Deleting the first sticker leaves the second as the only child, now at index 0.
		assertEquals(1, WorkSpace.layerStickers.getChildCount());
		assertEquals(second, WorkSpace.layerStickers.getChildAt(0));
	}

	@Test
	public void okAddsATextStickerWithTheChosenTextColourAndFontButNotAnEmptyOne() {
		activity.onBackPressed();
		click("Text");
		assertFullSize();
		click("OK");
		// OK with no text adds no sticker but still closes the text screen.
		assertEquals(0, WorkSpace.layerStickers.getChildCount());
		assertNull(WorkSpace.currentView);

		click("Text");
		((EditText) activity.findViewById(R.id.editTextText)).setText("Hello");
		// The colour bar runs downwards: 20% of the way down is colour 3 of 16.
		View colours = activity.findViewById(R.id.seekBarTextColor);
		touch(colours, MotionEvent.ACTION_DOWN, colours.getWidth() / 2f, colours.getHeight() * 0.2f);
		((ViewGroup) activity.findViewById(R.id.linearLayoutTextFonts)).getChildAt(2).performClick();
		click("OK");
		// The text sticker is the first child because the empty attempt added none. It records the
		// text, colour index 3 and font 2.
		StickerImageView text = (StickerImageView) WorkSpace.layerStickers.getChildAt(0);
		assertEquals("Hello", text.getText());
		assertEquals(WorkSpace.selColors[3], text.getTextColor());
		assertEquals(2, text.getFontNum());
	}

	@Test
	public void doubleTappingATextStickerOpensItAndOkChangesIt() {
		activity.onBackPressed();
		click("Text");
		((EditText) activity.findViewById(R.id.editTextText)).setText("Hello");
		click("OK");
		// The text sticker is expected under the centre of the work area. Two taps 100 ms apart on
		// the looper clock count as a double tap and open the text screen with the sticker's text.
		tap(WorkSpace.workLayer, 360, 360);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		tap(WorkSpace.workLayer, 360, 360);
		idle();
		assertTrue(WorkSpace.currentView instanceof TextFragment);
		EditText edit = (EditText) activity.findViewById(R.id.editTextText);
		assertEquals("Hello", edit.getText().toString());
		edit.setText("World");
		click("OK");
		// OK edits the opened sticker in place: there is still one child, now reading World.
		assertEquals(1, WorkSpace.layerStickers.getChildCount());
		assertEquals("World", ((StickerImageView) WorkSpace.layerStickers.getChildAt(0)).getText());
	}
}
