/*
 * Checks the main activity's navigation: the grid picker shown at start, how Back steps out of
 * open screens, the help panel, the action bar items for each screen, the More menu's actions and
 * the keyboard flag. Each test starts from AppHarness's fresh activity over reset WorkSpace
 * statics. Most tests first call onBackPressed to leave the grid picker.
 */
package com.minebex.editor;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.MenuItem;
import android.view.View;
import android.widget.ActionMenuView;
import android.widget.ListView;
import android.widget.Toolbar;

import com.android.internal.view.menu.MenuView;
import com.minebex.editor.classes.GridImagesViewSimple;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppHarness {

	@Test
	public void theAppStartsWithTheGridPickerOverGridZero() {
		// At start the picker is the current view over grid 0's two cells, and the work layer has
		// its full size.
		assertTrue(WorkSpace.currentView instanceof GridFragment);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_continer).getVisibility());
		assertEquals(0, WorkSpace._gridNumber);
		assertEquals(2, ((GridImagesViewSimple) WorkSpace.workLayer).get_imageViews().size());
		assertFullSize();
	}

	@Test
	public void backClosesTheMoreMenuThenTheOpenScreenThenMovesTheTaskBack() {
		// The first Back closes the picker, leaving no current view and showing the bottom bar.
		activity.onBackPressed();
		assertNull(WorkSpace.currentView);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutMainBottom).getVisibility());
		click("More");
		View more = activity.findViewById(R.id.menu_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		activity.onBackPressed();
		assertEquals(View.GONE, more.getVisibility());
		// Back has to close the More menu without leaving the app. Only the next Back moves the
		// task to the back.
		assertFalse(shadowOf(activity).isTaskMovedToBack());
		activity.onBackPressed();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	public void helpOpensOverTheCollageAndClosesFromItsButtonAndTheActionBar() {
		activity.onBackPressed();
		View help = activity.findViewById(R.id.relativeLayoutHelp);
		click("Help");
		assertEquals(View.VISIBLE, help.getVisibility());
		click("Got it");
		assertEquals(View.GONE, help.getVisibility());
		// clickMenuItem goes through the activity's options-item handling, so this checks that the
		// action bar items work as well as the panel's buttons.
		shadowOf(activity).clickMenuItem(R.id.action_help);
		assertEquals(View.VISIBLE, help.getVisibility());
		shadowOf(activity).clickMenuItem(R.id.action_help_ok);
		assertEquals(View.GONE, help.getVisibility());
	}

	@Test
	public void theActionBarShowsTheItemsOfTheOpenScreen() {
		// assertMenu compares lists, so both the items and their order are checked.
		assertMenu(R.id.action_grid_rotate, R.id.action_grid_clear);
		activity.onBackPressed();
		assertMenu(R.id.action_save, R.id.action_random, R.id.recents, R.id.action_help, R.id.grid_title);
		click("Recents");
		// The recents screen shows no action bar items at all.
		assertMenu();
		click("Back");
		assertMenu(R.id.action_save, R.id.action_random, R.id.recents, R.id.action_help, R.id.grid_title);
		click("Grid");
		assertMenu(R.id.action_grid_rotate, R.id.action_grid_clear);
		activity.onBackPressed();
		click("Sticker");
		assertMenu(R.id.action_sticker_ok);
		activity.onBackPressed();
		click("Text");
		assertMenu(R.id.action_text_ok);
		activity.onBackPressed();
		click("Style");
		assertMenu(R.id.action_style_ok);
		activity.onBackPressed();
		click("Help");
		assertMenu(R.id.action_help_ok);
	}

	// What the action bar shows: its buttons, then the items behind its overflow button.
	void assertMenu(Integer... ids) {
		// Ids are collected in order: first the action buttons in child order, then the overflow
		// entries. The instanceof test skips children that are not menu items, such as the
		// overflow button.
		List<Integer> shown = new ArrayList<Integer>();
		Toolbar bar = actionBar();
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i) instanceof ActionMenuView) {
				ActionMenuView buttons = (ActionMenuView) bar.getChildAt(i);
				for (int j = 0; j < buttons.getChildCount(); j++)
					if (buttons.getChildAt(j) instanceof MenuView.ItemView)
						shown.add(((MenuView.ItemView) buttons.getChildAt(j)).getItemData().getItemId());
			}
		ListView overflow = overflow();
		if (null != overflow) {
			for (int i = 0; i < overflow.getCount(); i++)
				shown.add(((MenuItem) overflow.getItemAtPosition(i)).getItemId());
			// Closes the popup that overflow() opened, so the bar is left as it was before the
			// check.
			bar.hideOverflowMenu();
		}
		// An empty ids list passes only when the bar has neither buttons nor an overflow button.
		assertEquals(Arrays.asList(ids), shown);
	}

	@Test
	public void theMoreMenuOpensAndClosesSharesWithoutASignInAndClosesTheApp() {
		activity.onBackPressed();
		View more = activity.findViewById(R.id.menu_more);
		// Inside the menu, Back closes it, and pressing More again while it is open also closes
		// it.
		click("More");
		click("Back");
		assertEquals(View.GONE, more.getVisibility());
		click("More");
		click("More");
		assertEquals(View.GONE, more.getVisibility());

		// Nobody is signed in to Facebook: the share asks for a sign-in, which fails.
		click("More");
		// The share closes the menu and starts no activity.
		click("Share on Facebook");
		assertEquals(View.GONE, more.getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());

		click("More");
		// Close app finishes the activity.
		click("Close app");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateMoreAppsAndInviteOpenTheirPages() {
		activity.onBackPressed();
		click("More");
		click("Rate this app");
		// Rate opens an ACTION_VIEW intent for the app's store page.
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.minebex.editor", rate.getDataString());

		click("More");
		click("More apps");
		Intent moreApps = shadowOf(activity).getNextStartedActivity();
		// Building OutrasAppsActivity from the intent that More apps started shows that it opens
		// the publisher page and finishes at once.
		OutrasAppsActivity screen = Robolectric.buildActivity(OutrasAppsActivity.class, moreApps).setup().get();
		assertEquals("https://www.studio.example", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(screen.isFinishing());

		click("More");
		click("Invite friends");
		Intent invite = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, invite.getAction());
		// Invite sends text that ends with the app's store id, and afterwards the menu is closed.
		assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.minebex.editor"));
		assertEquals(View.GONE, activity.findViewById(R.id.menu_more).getVisibility());
	}

	@Test
	public void aKeyboardShownOrHiddenSetsIsKeyBoard() {
		// The configuration is copied so the activity's own object is not changed.
		// KEYBOARDHIDDEN_NO sets WorkSpace.isKeyBoard and KEYBOARDHIDDEN_YES clears it.
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.keyboardHidden = Configuration.KEYBOARDHIDDEN_NO;
		controller.configurationChange(config);
		assertTrue(WorkSpace.isKeyBoard);
		config.keyboardHidden = Configuration.KEYBOARDHIDDEN_YES;
		controller.configurationChange(config);
		assertFalse(WorkSpace.isKeyBoard);
	}
}
