package com.belrivio.by.ringtonea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.belrivio.by.ringtonea.api.RequestHelper;
import com.belrivio.by.ringtonea.api.ResponseListener;
import com.belrivio.by.ringtonea.api.ResponseParser;
import com.belrivio.by.ringtonea.helper.ApiConstants;
import com.belrivio.by.ringtonea.model.Track;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class CatalogueTest extends AppCase {

	@Test
	public void songsAreReadOnlyFromASuccessAndTheirRelativeFilesPointAtTheServer() {
		List<Track> songs = ResponseParser.parseTracks("{\"status\":\"SUCCESS\",\"data\":[{\"id\":\"7\",\"name\":\"A b\","
				+ "\"url\":\"my tone.wav\",\"image\":\"http://img/x.png\",\"plays\":\"12\"}]}");
		assertEquals(1, songs.size());
		assertEquals(ApiConstants.BASE_URL + "my%20tone.wav", songs.get(0).getUrl());
		assertEquals("http://img/x.png", songs.get(0).getImage());
		assertEquals(12, songs.get(0).getPlays());
		assertEquals("", songs.get(0).getArtist());
		assertTrue(ResponseParser.parseTracks("{\"status\":\"error\",\"data\":[{\"id\":\"7\"}]}").isEmpty());
		assertTrue(ResponseParser.parseGenres("{\"status\":\"success\",\"data\":[{\"id\":1,\"enabled\":1}]}").get(0).isEnabled());
	}

	@Test
	public void anUnreachableServerIsANoConnectionErrorAndAMissingPageAnotherError() throws Exception {
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		final List<VolleyError> errors = new ArrayList<VolleyError>();
		ResponseListener listener = new ResponseListener() {
			@Override
			public void onSuccess(String response) {
			}

			@Override
			public void onError(VolleyError error) {
				errors.add(error);
			}
		};
		RequestHelper.request(main, "http://localhost:" + closedPort + "/api/categories", null, true, listener);
		RequestHelper.request(main, ApiConstants.SERVER_URL + "api/nothing", null, false, listener);
		phone.waitFor(() -> errors.size() == 2);
		int noConnection = 0;
		for (VolleyError error : errors) {
			noConnection += error instanceof NoConnectionError ? 1 : 0;
		}
		assertEquals(1, noConnection);
	}
}
