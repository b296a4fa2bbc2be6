package com.belrivio.by.ringtonea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;

import com.belrivio.by.ringtonea.activity.MainActivity;
import com.belrivio.by.ringtonea.activity.SplashActivity;
import com.belrivio.by.ringtonea.helper.NotificationHelper;
import com.belrivio.by.ringtonea.service.Mp3Service;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

public class LaunchTest extends AppCase {

	@Test
	public void splashOpensMainActivityOnTheCategoryPage() {
		assertEquals(1, main.currentPosition);
		assertFalse(page(1).isHidden());
		GridView grid = (GridView) page(1).getView().findViewById(R.id.grvCategoryMusic);
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals(View.GONE, main.findViewById(R.id.layoutPlayerFooter).getVisibility());
		assertTrue(main.findViewById(R.id.adView).isShown());
	}

	@Test
	public void aLaterLaunchWithoutStorageAsksAgainThenOffersExitSettingsAndRetry() {
		assertEquals(null, shadowOf(main).getLastRequestedPermission());
		MainActivity second = (MainActivity) Phone.launch().top;
		phone.settle();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(second).getLastRequestedPermission().requestedPermissions[0]);
		AlertDialog dialog = permissionDialog();
		assertEquals(second.getString(R.string.menpertitulo), shadowOf(dialog).getTitle());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(second.getString(R.string.ajustesmanuales), ShadowToast.getTextOfLatestToast());
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(second).getNextStartedActivity().getAction());
		assertTrue(second.isFinishing());

		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SplashActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void grantedStorageAsksNothingOnLaterLaunches() {
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity second = (MainActivity) Phone.launch().top;
		phone.settle();
		assertEquals(null, shadowOf(second).getLastRequestedPermission());
		assertEquals(null, permissionDialog());
	}

	@Test
	public void leavingTheAppForAWhileKeepsItsPageAndAsksNothing() throws Exception {
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		main = app.get();
		phone.settle();
		app.pause().resume();
		assertEquals(null, permissionDialog());
		PlayerTest.play(this, 0);
		app.pause().resume();
		assertEquals(5, main.currentPosition);
	}

	private static AlertDialog permissionDialog() {
		AlertDialog found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
				found = (AlertDialog) dialog;
			}
		}
		return found;
	}

	@Test
	public void exitFromTheMenuTheDialogAtTheTopLevelAndTheNotificationEndTheApp() throws Exception {
		assertExits(main.slidingMenu.findViewById(R.id.lblExitApp)::performClick);
		assertTrue(main.isFinishing());

		main = (MainActivity) Phone.launch().top;
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.salirdelapp), shadowOf(dialog).getMessage());
		assertFalse(main.isFinishing());
		assertExits(dialog.getButton(DialogInterface.BUTTON_POSITIVE)::performClick);

		PlayerTest.play(this, 0);
		PendingIntent close = NotificationHelper.createActionIntent(main, 6);
		assertExits(() -> {
			try {
				close.send();
			} catch (PendingIntent.CanceledException e) {
				throw new AssertionError(e);
			}
			phone.settle();
		});
		assertFalse(Mp3Service.started);
	}

	/** Does the action and checks that the app asks the VM to exit. */
	@SuppressWarnings("removal")
	private static void assertExits(Runnable action) {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			shadowOf(Looper.getMainLooper()).idle();
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}
}
