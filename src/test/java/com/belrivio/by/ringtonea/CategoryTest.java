package com.belrivio.by.ringtonea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.AdapterView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

public class CategoryTest extends PageCase {

	private static final List<String> TOP = Arrays.asList("Classical", "Electronic", "Nature Sounds", "Alerts", "Jazz");

	private List<String> grid() {
		return titles((AdapterView<?>) view(1, R.id.grvCategoryMusic));
	}

	private void open(int position) {
		click(view(1, R.id.grvCategoryMusic), position);
	}

	@Test
	public void enabledCategoryOpensItsChildrenAndDisabledOneItsSongs() {
		assertEquals(TOP, grid());
		open(0);
		assertEquals("Classical", header(1));
		assertEquals(Arrays.asList("Piano", "Strings"), grid());
		back(1);
		assertEquals("Category music", header(1));
		assertEquals(TOP, grid());

		open(1);
		assertEquals(0, main.currentPosition);
		assertEquals("Electronic", header(0));
		assertEquals(Arrays.asList("Bright Pulse", "Night Drive"), songs());
		back(0);
		assertEquals(1, main.currentPosition);
		assertTrue(page(1).isVisible());
	}

	@Test
	public void backWalksUpFromSubCategorySongsOneLevelAtATimeThenAsksToExit() {
		open(2);
		open(1);
		assertEquals("Water", header(0));
		assertEquals(Arrays.asList("Gentle Stream", "Rain on Glass"), songs());
		main.onBackPressed();
		phone.settle();
		assertEquals("Nature Sounds", header(1));
		assertEquals(Arrays.asList("Birds", "Water"), grid());
		main.onBackPressed();
		phone.settle();
		assertEquals(TOP, grid());
		main.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals(main.getString(R.string.salirdelapp), shadowOf(exit).getMessage());
	}
}
