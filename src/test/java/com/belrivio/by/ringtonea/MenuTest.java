/*
 * Checks the main screen's sliding menu. The header's left button opens it, and each item opens
 * its page slot with only that item highlighted. A horizontal drag opens and closes it, except
 * once the player (slot 5) is current. Good app sends a link to another app, and About shows the
 * version. Every step goes through PageCase's menu, back and drag helpers, which settle the phone
 * before the asserts.
 */
package com.belrivio.by.ringtonea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MenuTest extends PageCase {

	/**
	 * The first seven entries pair with the test's slots array. Good app and Exit are never tapped
	 * in that loop but must stay unlit.
	 */
	private static final int[] ITEMS = {R.id.lblTopChart, R.id.lblAllSong, R.id.lblNominations, R.id.lblCategoryMusic,
			R.id.lblPlaylist, R.id.lblSearch, R.id.lblAbout, R.id.lblGoodApp, R.id.lblExitApp};

	/**
	 * Layer 0 of the item's LayerDrawable background is compared by the resource id Robolectric
	 * records for it. An item counts as lit only when that layer came from bg_item_menu_select.
	 */
	private boolean lit(int id) {
		LayerDrawable background = (LayerDrawable) main.slidingMenu.findViewById(id).getBackground();
		return shadowOf(background.getDrawable(0)).getCreatedFromResId() == R.drawable.bg_item_menu_select;
	}

	@Test
	public void headerButtonOpensTheMenuAndEachItemItsPageAloneHighlighted() {
		// slots[i] is the page that ITEMS[i] opens. Top chart and All songs share slot 0,
		// Nominations goes to 7, About to 6.
		int[] slots = {0, 0, 7, 1, 2, 3, 6};
		for (int i = 0; i < slots.length; i++) {
			// The left header button of whatever page is current must open the menu, as the next
			// assert checks.
			back(main.currentPosition);
			assertTrue(main.slidingMenu.isMenuShowing());
			menu(ITEMS[i]);
			assertFalse(main.slidingMenu.isMenuShowing());
			assertEquals(slots[i], main.currentPosition);
			assertTrue(page(slots[i]).isVisible());
			for (int item : ITEMS) {
				assertEquals(item == ITEMS[i], lit(item));
			}
		}
	}

	@Test
	public void swipeOpensAndClosesTheMenuButNotOverThePlayer() {
		int width = main.slidingMenu.getWidth();
		// Starts 10 px from the left edge and moves width - 20 to the right. With a width of 480
		// the finger goes from 10 to 470.
		drag(main.slidingMenu, 10, 200, width - 20, 0);
		assertTrue(main.slidingMenu.isMenuShowing());
		// Mirror of the opening drag: from width - 10 back to x = 10.
		drag(main.slidingMenu, width - 10, 200, 20 - width, 0);
		assertFalse(main.slidingMenu.isMenuShowing());
		drag(main.slidingMenu, 10, 200, width - 20, 0);
		// With the menu open, back only closes it; no alert dialog may be left showing.
		main.onBackPressed();
		assertFalse(main.slidingMenu.isMenuShowing());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		menu(R.id.lblTopChart);
		click(view(0, R.id.lsvSongs), 0);
		assertEquals(5, main.currentPosition);
		// With the player current (slot 5), the same opening drag must leave the menu shut.
		drag(main.slidingMenu, 10, 200, width - 20, 0);
		assertFalse(main.slidingMenu.isMenuShowing());
	}

	@Test
	public void goodAppOpensItsLinkAndAboutShowsTheVersion() {
		menu(R.id.lblGoodApp);
		// The newest intent the app sent outside its own package.
		Intent link = phone.outside.get(phone.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(main.getString(R.string.key_goodapp_link), link.getDataString());

		menu(R.id.lblAbout);
		assertEquals("1.0", ((TextView) view(6, R.id.lblversionoffline)).getText().toString());
		// Back from About returns to the menu, open.
		back(6);
		assertTrue(main.slidingMenu.isMenuShowing());
	}
}
