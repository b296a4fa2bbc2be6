package com.belrivio.by.ringtonea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.GridView;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.belrivio.by.ringtonea.network.ParamsRequest;
import com.belrivio.by.ringtonea.widget.pulltorefresh.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

public class AlbumTest extends PageCase {

	private GridView grid() {
		return ((PullToRefreshGridView) view(7, R.id.grvAlbum)).getRefreshableView();
	}

	/** Scrolls the grid to its top (dy > 0) or its end and pulls it past there. */
	private void pull(int dy) {
		grid().setSelection(dy > 0 ? 0 : grid().getCount() - 1);
		phone.settle();
		drag(view(7, R.id.grvAlbum), 50, 100, 0, dy);
	}

	private int albums() {
		return grid().getCount();
	}

	/** Whether the loading header or footer still shows. */
	private boolean spinning() {
		ViewGroup refresh = view(7, R.id.grvAlbum);
		return refresh.getChildAt(0).isShown() || refresh.getChildAt(2).isShown();
	}

	@Test
	public void failedOrUnreadableLoadsEndTheSpinnerAndTheNextLoadAsksForTheSamePage() throws Exception {
		menu(R.id.lblNominations);
		answer(request -> {
			throw new NoConnectionError();
		});
		pull(-300);
		assertFalse(spinning());
		answer(null);
		pull(-300);
		assertEquals(10, albums());

		answer(request -> new NetworkResponse("Service unavailable".getBytes()));
		pull(300);
		assertFalse(spinning());
		assertEquals(0, albums());
		assertEquals(main.getString(R.string.json_server_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gridPagesForwardReloadsAndOpensAnAlbumsSongs() {
		menu(R.id.lblNominations);
		assertEquals(Arrays.asList("Morning Light", "Quiet Hours", "City Lines", "Open Fields", "Evening Calm", "Blue Notes"),
				titles(grid()));
		pull(-300);
		assertEquals(10, albums());
		assertEquals(main.getString(R.string.loadmore_success), ShadowToast.getTextOfLatestToast());
		pull(300);
		assertEquals(6, albums());

		click(grid(), 2);
		assertEquals("City Lines", header(0));
		assertEquals(Arrays.asList("Bright Pulse", "Night Drive"), songs());
		back(0);
		assertEquals(7, main.currentPosition);
		assertTrue(page(7).isVisible());
	}

	@Test
	public void emptyPageSaysItIsTheEndAndStopsAsking() throws Exception {
		menu(R.id.lblNominations);
		pull(-300);
		pull(-300);
		assertEquals(10, albums());
		assertEquals(main.getString(R.string.endPage), ShadowToast.getTextOfLatestToast());

		Field queue = ParamsRequest.class.getDeclaredField("queue");
		queue.setAccessible(true);
		final int[] asked = {0};
		((RequestQueue) queue.get(null)).addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
			@Override
			public void onRequestFinished(com.android.volley.Request<Object> request) {
				asked[0]++;
			}
		});
		ShadowToast.reset();
		pull(-300);
		assertEquals(0, asked[0]);
		assertEquals(main.getString(R.string.endPage), ShadowToast.getTextOfLatestToast());
		pull(300);
		assertEquals(1, asked[0]);
		assertEquals(6, albums());
	}
}
