/*
 * Checks the player page's popup actions: download, share, ringtone, alarm and notification sound,
 * and a contact's ringtone. Before each test it grants storage writes, registers one fake Provider
 * under both the media and contacts authorities, and starts a song through PlayerTest.play.
 * choose() then taps the action button, clicks the popup item with the given title and settles.
 * Outcomes are read from toasts, the file written under external storage, Settings.System, the
 * intents in phone.outside and the content resolver's recorded updates.
 */
package com.belrivio.by.ringtonea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.Menu;
import android.widget.PopupMenu;

import com.belrivio.by.ringtonea.model.Track;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class PlayerMenuTest extends AppCase {

	/** The phone's media store and contacts: a picked contact row, and media rows as they are added. */
	public static class Provider extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "audio/mpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 1; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(new String[] {"contact_id", "display_name"});
			cursor.addRow(new Object[] {"7", "Ann"});
			return cursor;
		}
	}

	private Track song;

	@Before
	public void playASong() throws Exception {
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// One provider class serves both authorities, so media and contact queries see the same
		// fixed row.
		Robolectric.setupContentProvider(Provider.class, "media");
		Robolectric.setupContentProvider(Provider.class, "com.android.contacts");
		// Position 1 of Top chart. The player page is current from here on.
		song = PlayerTest.play(this, 1);
	}

	/** Taps the player's action button and the popup menu's item with that title. */
	private void choose(int title) {
		// Slot 5 holds the player page.
		tap(page(5).getView().findViewById(R.id.btnRightButton));
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		Menu menu = popup.getMenu();
		for (int i = 0; i < menu.size(); i++) {
			// Items are matched by title text. A title not found clicks nothing, and choose() only
			// settles.
			if (menu.getItem(i).getTitle().equals(main.getString(title))) {
				shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
			}
		}
		phone.settle();
	}

	private Intent outside(String action) {
		for (Intent intent : phone.outside) {
			if (action.equals(intent.getAction())) {
				return intent;
			}
		}
		// Returns the first recorded intent with that action; with none, the test fails naming the
		// action.
		throw new AssertionError("no " + action);
	}

	private File songFile() {
		// Spaces are removed from the song name and the suffix is added. A name such as "Night
		// Drive" gives Ringtonea/NightDrive_Ringtonea_.mp3.
		return new File(Environment.getExternalStorageDirectory(), "Ringtonea/" + song.getName().replace(" ", "") + "_Ringtonea_.mp3");
	}

	@Test
	public void downloadWritesTheSongIntoTheAppFolderAndIsSkippedThen() throws Exception {
		choose(R.string.download);
		phone.waitFor(() -> main.getString(R.string.download_success).equals(ShadowToast.getTextOfLatestToast()));
		// The expected size is that of the served file named by the last path segment of the
		// song's URL.
		assertEquals(new File("stubs/server/files/audio", Uri.parse(song.getUrl()).getLastPathSegment()).length(), songFile().length());
		Activity download = phone.top;
		// The activity that did the download has finished itself.
		assertTrue(download.isFinishing());
		// A second download of a file already on disk only shows songExisted and starts no
		// activity, so top stays the same object.
		choose(R.string.download);
		assertEquals(main.getString(R.string.songExisted), ShadowToast.getTextOfLatestToast());
		assertSame(download, phone.top);
	}

	@Test
	public void shareDownloadsAMissingSongFirstThenSendsIt() throws Exception {
		choose(R.string.Share);
		phone.waitFor(() -> main.getString(R.string.download_success).equals(ShadowToast.getTextOfLatestToast()));
		// A first share of a song not yet on disk only downloads it; nothing is sent to another
		// app yet.
		assertTrue(phone.outside.isEmpty());
		choose(R.string.Share);
		// The send intent arrives wrapped in a chooser.
		Intent send = outside(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(songFile(), new File(stream.getPath()));
	}

	@Test
	public void ringtoneAlarmAndNotificationSoundBecomeThePhonesDefaults() throws Exception {
		int[] items = {R.string.set_as_ringtone, R.string.set_as_alarm, R.string.set_as_notification};
		// settings[i] is the system setting that items[i] must change.
		String[] settings = {Settings.System.RINGTONE, Settings.System.ALARM_ALERT, Settings.System.NOTIFICATION_SOUND};
		for (int i = 0; i < 3; i++) {
			String setting = settings[i];
			choose(items[i]);
			// The expected value is the uri Provider's insert gives: the external audio media uri
			// with id 1.
			phone.waitFor(() -> "content://media/external/audio/media/1".equals(Settings.System.getString(main.getContentResolver(), setting)));
		}
	}

	@Test
	public void contactRingtoneGoesToThePickedContact() throws Exception {
		choose(R.string.set_as_contact_ringtone);
		// Feeds back the result of the pick intent as if data row 5 had been picked.
		shadowOf(main).receiveResult(outside(Intent.ACTION_PICK), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/data/5")));
		var updates = shadowOf(main.getContentResolver()).getUpdateStatements();
		phone.waitFor(() -> !updates.isEmpty());
		assertEquals("content://media/external/audio/media/1", updates.get(0).getContentValues().get(ContactsContract.Contacts.CUSTOM_RINGTONE));
		// The contact id 7 comes from Provider's query row, not from the picked uri's 5.
		assertEquals("7", updates.get(0).getSelectionArgs()[0]);
		// The toast ends with the display name from the same row.
		assertEquals(main.getString(R.string.tonoasignadocontacto) + "Ann", ShadowToast.getTextOfLatestToast());
	}
}
