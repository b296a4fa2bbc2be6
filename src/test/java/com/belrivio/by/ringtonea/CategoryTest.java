package com.belrivio.by.ringtonea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.AdapterView;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.belrivio.by.ringtonea.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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
	public void aNewPageOrAFailedLoadFetchesAgainAndAnUnreadableAnswerSaysSo() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		phone.settle();
		assertEquals(TOP, grid());
		answer(request -> new NetworkResponse("<html>".getBytes()));
		open(0);
		assertEquals(main.getString(R.string.json_server_error), ShadowToast.getTextOfLatestToast());
		answer(request -> {
			throw new NoConnectionError();
		});
		open(0);
		answer(null);
		menu(R.id.lblCategoryMusic);
		assertEquals(Arrays.asList("Piano", "Strings"), grid());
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
