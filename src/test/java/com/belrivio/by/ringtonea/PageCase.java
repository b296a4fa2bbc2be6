/*
 * Base for the page tests, adding helpers on top of AppCase. They find views inside a numbered
 * page slot, read row titles from adapters, and drive menu taps, item clicks and finger drags.
 * Clicks and drags each end in phone.settle(), so the app's queued work has run before any assert.
 * answer() swaps the static Volley queue in ParamsRequest for one built on a given Network; @After
 * puts the original back, so tests do not leak answers into each other.
 */
package com.belrivio.by.ringtonea;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.belrivio.by.ringtonea.network.ParamsRequest;

import org.junit.After;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the page tests see and do: headers, list titles, menu items, item taps and drags. */
public abstract class PageCase extends AppCase {

	private RequestQueue server;

	/** From now on the app's requests get the answers of the network given, or of the server for null. */
	protected void answer(Network network) throws Exception {
		// "queue" is a private static field of ParamsRequest, so it is read and written with a
		// null target.
		Field field = ParamsRequest.class.getDeclaredField("queue");
		field.setAccessible(true);
		// Only the first call records the original queue. A later call therefore cannot save a
		// test queue as the one to return to.
		if (server == null) {
			server = (RequestQueue) field.get(null);
		}
		RequestQueue queue = server;
		if (network != null) {
			// NoCache sends every request to the given Network. start() launches the queue's
			// dispatcher threads, without which no request would be answered.
			queue = new RequestQueue(new NoCache(), network);
			queue.start();
		}
		field.set(null, queue);
	}

	@After
	public void askTheServerAgain() throws Exception {
		if (server != null) {
			// Passing null restores the saved server queue.
			answer(null);
		}
	}

	protected <V extends View> V view(int slot, int id) {
		return page(slot).getView().findViewById(id);
	}

	protected String header(int slot) {
		return ((TextView) view(slot, R.id.lblHeader)).getText().toString();
	}

	/** The titles that the list or grid shows. */
	protected List<String> titles(AdapterView<?> list) {
		List<String> titles = new ArrayList<String>();
		// getView(i, null, list) inflates a fresh row for every item, so rows that are off screen
		// are read too. Every row must hold a TextView lblTitle, or this throws.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.lblTitle)).getText().toString());
		}
		return titles;
	}

	protected List<String> songs() {
		return titles((AdapterView<?>) view(0, R.id.lsvSongs));
	}

	protected void menu(int id) {
		tap(main.slidingMenu.findViewById(id));
	}

	protected void click(AdapterView<?> list, int position) {
		// getChildAt takes an on-screen index, hence position minus the first visible position.
		// For a row that is not on screen the view passed is null.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		phone.settle();
	}

	protected void back(int slot) {
		tap(view(slot, R.id.btnLeftButton));
	}

	/** A finger put down on the view at (x, y) and moved by (dx, dy) before it is lifted. */
	protected void drag(View view, float x, float y, float dx, float dy) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		phone.settle();
	}
}
