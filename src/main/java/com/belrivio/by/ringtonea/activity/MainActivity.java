/*
 * Runs the app's main screen: a sliding side menu, eight stacked pages of which one shows at a
 * time, a footer with player controls and a banner ad. onCreate builds the menu, binds views,
 * routes every click to onClick and hides all pages before one is shown. selectMenu records
 * PlaybackState.currentMenu, and onBackPressed combines it with currentPosition and lastPosition
 * to pick the page to go back to. Playback commands go out through NotificationHelper, while the
 * footer reads Mp3Service's static fields whenever a local "change" broadcast arrives.
 */
package com.belrivio.by.ringtonea.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.belrivio.by.ringtonea.R;
import com.belrivio.by.ringtonea.helper.NotificationHelper;
import com.belrivio.by.ringtonea.helper.PlaybackState;
import com.belrivio.by.ringtonea.database.PlayerStateStore;
import com.belrivio.by.ringtonea.model.Playlist;
import com.belrivio.by.ringtonea.model.Track;
import com.belrivio.by.ringtonea.slidingmenu.SlidingMenu;
import com.belrivio.by.ringtonea.fragment.AlbumFragment;
import com.belrivio.by.ringtonea.fragment.CategoryMusicFragment;
import com.belrivio.by.ringtonea.fragment.ListSongsFragment;
import com.belrivio.by.ringtonea.fragment.SearchFragment;
import com.belrivio.by.ringtonea.util.AppInitializer;
import com.belrivio.by.ringtonea.util.LogHelper;
import com.belrivio.by.ringtonea.util.RingtoneDownloader;
import com.belrivio.by.ringtonea.service.Mp3Service;
import com.belrivio.by.ringtonea.widget.AutoBgButton;

import com.squareup.picasso.Picasso;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own View.OnClickListener, so every footer button and menu label goes through
 * the one onClick dispatcher.
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Created in setupSlidingMenu; the menu labels are looked up inside it, so it must exist
	 * before bindViews runs.
	 */
	public SlidingMenu slidingMenu;
	private FragmentManager fragmentManager;
	/**
	 * Eight slots filled in setupFragments, indexed by the page numbers used everywhere: 0 song
	 * list, 1 categories, 2 playlists, 3 search, 4 settings, 5 player, 6 about, 7 album.
	 */
	private Fragment[] fragments;

	private AutoBgButton previousButton, nextButton;
	public AutoBgButton playButton;
	private ImageView songImage;
	private View playerFooterLayout;

	private TextView songNameLabel, artistLabel;

	private TextView topChartLabel, allSongLabel, nominationsLabel, categoryMusicLabel, playlistLabel, searchLabel, goodAppLabel, aboutLabel, exitAppLabel;

	private InterstitialAd interstitialAd;
	AdRequest interstitialRequest;
	private AdView bannerAd;
	AdRequest bannerRequest;

	public Playlist selectedPlaylist;
	/**
	 * Both lists start empty in initSongLists, which runs before the layout is set.
	 */
	public List<Track> songList;
	public List<Track> queuedSongs;
	/**
	 * Carries the song list across a state save: onSaveInstanceState clears and rewrites it, and
	 * onRestoreInstanceState reads it back.
	 */
	public PlayerStateStore playerStateStore;
	private LinearLayout adLayout;

	/**
	 * currentPosition is the index into fragments of the page on screen; lastPosition is the page
	 * that back from the player (index 5) returns to.
	 */
	public int currentPosition, lastPosition;
	/**
	 * Set to true by the banner's onAdLoaded listener; this class only ever sets it to true.
	 */
	public boolean adLoaded = false;
	/**
	 * True only after openPlayer; onCreate sets it false on both the notification path and the
	 * normal start.
	 */
	public boolean playerOpened;

    @Override
    protected void attachBaseContext(Context newBase) {

        // Wrapping the base context with ViewPump lets the Calligraphy interceptor set up in
        // onCreate apply the default font to inflated views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

    }


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Full-screen mode is requested only on M and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        //Agregar Fuente Propia
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/a.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

		// On M and later readLaunchCount gives 0 on the first launch and 1 after that. The
		// permission task starts only when writing is denied and this is not the first launch. For
		// example, a first run with permission denied only logs; a second run, still denied,
		// starts the task. readLaunchCount also writes the preference, so the count only advances
		// on these versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {



			int permisoEscritura = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int ContadorUsoApp = readLaunchCount();

			Log.d("jvresultadocontador","Contador uso Es :" + ContadorUsoApp
					+ "permisos es: " + permisoEscritura);

			//Si el permiso de escritura es -1 es decir Denegado..
			if (permisoEscritura == PackageManager.PERMISSION_DENIED && ContadorUsoApp>=1 ) {

				// pedir permisos de nuevo y mostrar explicacion clara
				startStoragePermissionTask();

			} else {

				Log.d("jvsettings","NO NO NO mostrar setting screnn :" + ContadorUsoApp);
			}

		}

		AppInitializer.initialize();

		initSongLists();

		playerStateStore = new PlayerStateStore(this);
		// The layout must exist before the menu, the views, the listeners and the fragments are
		// set up below, because each of those steps looks up views or fragments in it.
		setContentView(R.layout.notifications_main_activity);

		setupSlidingMenu();

		bindViews();

		setClickListeners();

		setupFragments();

		playerOpened = false;

		// The player page opens whenever the launch intent carries an extras bundle. Without
		// extras, getExtras() returns null, the dereference throws, and the catch falls back to
		// menu 3, the category page. lastPosition 1 makes back from the player land on the
		// categories.
		try {
			Intent intent = getIntent();
			intent.getExtras().get("notification");

			lastPosition = 1;

			// Open player from notification
			playerOpened = false;
			showFragment(5);
			// Cleared here in the same way that selectMenu clears it on every menu change.
			ListSongsFragment.listLoaded = false;
		} catch (Exception e) {
			// Initialize menu
			selectMenu(3);
		}

		// The framework also calls onRestoreInstanceState after onStart, so the saved state is
		// applied twice. This call needs playerStateStore, which is built above.
		if (savedInstanceState != null) {
			onRestoreInstanceState(savedInstanceState);
		}

		NotificationHelper.startOffNotificationService(this);



	}


	/**
	 * Runs requestWriteSettings on a background thread, then checkStoragePermission on the UI
	 * thread once that returns.
	 */
	public class WriteSettingsTask  extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... voids) {
			requestWriteSettings();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			checkStoragePermission();
		}
	}


	//Tarea Asincrona para revisar permisos.
	public class StoragePermissionTask extends AsyncTask<Void, Void, Void>{
		/**
		 * Asks for the storage permission with request code 1; below M there is nothing to ask and
		 * the task returns at once.
		 */
		@Override
		protected Void doInBackground(Void... voids) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// If writing is still denied, the explanation dialog appears with its exit, settings
			// and retry choices.
			int permisoEscritura = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

			// Si el permiso se niega es -1
			if (permisoEscritura == PackageManager.PERMISSION_DENIED) {
				showPermissionDialog();
			}
		}
	}


	@Override
	public void onDestroy() {
		// Unregistering here pairs with the registration in onResume; the notification is
		// cancelled as well.
		super.onDestroy();
		cancelNotification();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(songChangeReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		NotificationHelper.cancelNotification(this);
		// Leaving the app for a while (home, settings, a picker) only closes an open menu; the
		// page stays and nothing asks to exit.
		if (slidingMenu.isMenuShowing()) {
			onBackPressed();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			try {
				// Songs come from PlayerStateStore rather than from the Bundle.
				// Mp3Service.playlist gets its own ArrayList, so adding to or removing from one
				// list leaves the other unchanged.
				PlaybackState.songs = playerStateStore.loadSongs();
				Mp3Service.playlist = new ArrayList<Track>(PlaybackState.songs);
				// Keys must match those written in onSaveInstanceState; a missing int key reads as
				// 0 and a missing string key as null.
				PlaybackState.currentIndex = savedInstanceState.getInt("currentSongPlay");
				PlaybackState.currentMenu = savedInstanceState.getInt("currentMenu");
				PlaybackState.currentCategoryId = savedInstanceState.getInt("currentCategoryId");
				PlaybackState.currentParentCategoryId = savedInstanceState.getInt("currentParentCategoryId");
				PlaybackState.currentCategoryName = savedInstanceState.getString("currentCategoryName");
				PlaybackState.currentAlbumId = savedInstanceState.getInt("currentAlbumId");
				PlaybackState.currentAlbumName = savedInstanceState.getString("currentAlbumName");
				cancelNotification();
			} catch (Exception e) {
				// Any exception is only printed, and fields not yet assigned keep their current
				// values.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The footer depends on Mp3Service's state, which can change while the activity is paused.
		updateFooterVisibility();
		// Refreshes the footer for each local broadcast with the action "change", registered once.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(songChangeReceiver);
		LocalBroadcastManager.getInstance(this).registerReceiver(songChangeReceiver, new IntentFilter("change"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			// The store is cleared first so that it holds only the current PlaybackState.songs and
			// nothing from an earlier save.
			playerStateStore.clearSongs();
			playerStateStore.saveSongs(PlaybackState.songs);
			outState.putInt("currentSongPlay", PlaybackState.currentIndex);
			outState.putInt("currentMenu", PlaybackState.currentMenu);
			outState.putInt("currentCategoryId", PlaybackState.currentCategoryId);
			outState.putInt("currentParentCategoryId", PlaybackState.currentParentCategoryId);
			outState.putString("currentCategoryName", PlaybackState.currentCategoryName);
			outState.putInt("currentAlbumId", PlaybackState.currentAlbumId);
			outState.putString("currentAlbumName", PlaybackState.currentAlbumName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showPlaylists() {
		selectMenu(4);
	}

	private void openGoodAppLink() {
		// The link comes from a string resource; the slide animation is the same pair that
		// navigateForward uses.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.key_goodapp_link))));
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	public void openAppSettings() {

		// The app's system details page, addressed by a package URI built from this app's own
		// package name, opens only while writing is still denied.
		int permisoEscritura = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permisoEscritura == PackageManager.PERMISSION_DENIED) {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", this.getPackageName(), null);
			intent.setData(uri);
			startActivity(intent);
		}
	}

	private void showPermissionDialog() {

		// Exit closes the app through exitApp. Manual shows a toast, opens app settings and
		// finishes this activity. Retry asks for the permission again and starts SplashActivity;
		// below M, retry does nothing.
		AlertDialog.Builder muestradialogo = new AlertDialog.Builder(this);
		muestradialogo.setTitle(R.string.menpertitulo)
				.setMessage(R.string.menpermensaje)
				.setNegativeButton(R.string.menpersalida, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitApp();
					}
				})
				.setPositiveButton(R.string.menpermanual, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(MainActivity.this, getString(R.string.ajustesmanuales), Toast.LENGTH_LONG).show();
						openAppSettings();
						finish(); //Cerrar app cuando muestre setting
					}
				})
				.setNeutralButton(R.string.menperactoma, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {


						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							Toast.makeText(MainActivity.this, getString(R.string.menmantoaut), Toast.LENGTH_SHORT).show();

							requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
							Intent intent = new Intent(MainActivity.this.getApplicationContext(), SplashActivity.class);
							startActivity(intent);

						}



					}
				});
		
		muestradialogo.create().show();
	}


	/**
	 * The stored value is absent or 0 on the first run and -1 on every run after. On the first run
	 * it reads 0, stores -1 and returns 0. On a later run it reads -1 and returns 1 without
	 * writing. Any other stored value is replaced with -1 and returns 2.
	 */
	private int readLaunchCount() {
		SharedPreferences prefs  = getSharedPreferences("MyAPP", Context.MODE_PRIVATE);

		int contadorUso = prefs.getInt("app_first_time", 0); // Comienza con 0 y lee las preferencias si no existen entonces 0
		if (contadorUso == -1) { return 1; }


		prefs.edit().putInt("app_first_time", -1).apply();
		return (contadorUso == 0) ? 0 : 2 ;
	}

	private void showAbout() {
		selectMenu(7);
	}

	private void showSearch() {
		selectMenu(5);
	}

	private void showCategoryMusic() {
		selectMenu(3);
	}

	private void showNominations() {
		selectMenu(2);
	}

	private void showAllSongs() {
		selectMenu(1);
	}

	private void showTopChart() {
		selectMenu(0);
	}

	/**
	 * finish closes the activity and System.exit(0) then ends the whole process, so onDestroy may
	 * not run; the notification is cancelled first.
	 */
	private void exitApp() {
		cancelNotification();
		finish();
		System.exit(0);
	}

	private void confirmExit() {
		showExitDialog();
	}

	/**
	 * Yes runs the same steps as exitApp; no only dismisses the dialog.
	 */
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle(R.string.app_name)
				.setMessage(R.string.salirdelapp) // Pide confirmación de salida al usuario
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						cancelNotification();
						finish();
						System.exit(0);
					}
				})
				.setNegativeButton(android.R.string.no, null);
		AlertDialog alert = builder.create();
		alert.show();
	}



	/**
	 * Saving currentPosition in lastPosition lets onBackPressed return from the player (index 5)
	 * to the page it was opened from.
	 */
	public void openPlayer() {
		lastPosition = currentPosition;
		playerOpened = true;
		navigateForward(5);
	}

	private void playPreviousSong() {
		// These footer methods only pass an action code and the current Mp3Service.songIndex to
		// NotificationHelper; none of them controls playback directly.
		NotificationHelper.sendServiceAction(this, 3, Mp3Service.songIndex);
	}

	private void togglePlayback() {
		// The code sent depends on whether the service has started: 1 when started, 4 otherwise.
		if (Mp3Service.started) {
			NotificationHelper.sendServiceAction(this, 1, Mp3Service.songIndex);
		} else {
			NotificationHelper.sendServiceAction(this, 4, Mp3Service.songIndex);
		}
	}
	
	private void playNextSong() {
		NotificationHelper.sendServiceAction(this, 2, Mp3Service.songIndex);
	}

	private void setupSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, 1);
		// setMenu inflates layout_menu; bindViews then finds the menu labels inside slidingMenu.
		slidingMenu.setMenu(R.layout.layout_menu);
	}

	private void initSongLists() {
		songList = new ArrayList<Track>();
		queuedSongs = new ArrayList<Track>();
	}

	private void bindViews() {
		previousButton = findViewById(R.id.btnPreviousFooter);
		playButton = findViewById(R.id.btnPlayFooter);
		nextButton = findViewById(R.id.btnNextFooter);

		songImage = findViewById(R.id.imgSongFooter);
		playerFooterLayout = findViewById(R.id.layoutPlayerFooter);
		songNameLabel = findViewById(R.id.lblSongNameFooter);
		artistLabel = findViewById(R.id.lblArtistFooter);

		// Bind sliding menu
		topChartLabel = slidingMenu.findViewById(R.id.lblTopChart);
		allSongLabel = slidingMenu.findViewById(R.id.lblAllSong);
		nominationsLabel = slidingMenu.findViewById(R.id.lblNominations);
		categoryMusicLabel = slidingMenu.findViewById(R.id.lblCategoryMusic);
		playlistLabel = slidingMenu.findViewById(R.id.lblPlaylist);
		searchLabel = slidingMenu.findViewById(R.id.lblSearch);
		goodAppLabel = slidingMenu.findViewById(R.id.lblGoodApp);
		aboutLabel = slidingMenu.findViewById(R.id.lblAbout);
		exitAppLabel = slidingMenu.findViewById(R.id.lblExitApp);

		// setupAds looks up the adView container in the activity layout, so it needs the content
		// view already set.
		setupAds();
	}

	private void setClickListeners() {
		previousButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		playerFooterLayout.setOnClickListener(this);
		
		topChartLabel.setOnClickListener(this);
		allSongLabel.setOnClickListener(this);
		nominationsLabel.setOnClickListener(this);
		categoryMusicLabel.setOnClickListener(this);
		playlistLabel.setOnClickListener(this);
		searchLabel.setOnClickListener(this);
		goodAppLabel.setOnClickListener(this);
		aboutLabel.setOnClickListener(this);
		exitAppLabel.setOnClickListener(this);

		// A TextView that ellipsizes as a marquee scrolls only while selected, so both footer
		// labels are set selected.
		songNameLabel.setSelected(true);
		artistLabel.setSelected(true);
	}

	private void setupAds() {
		adLayout = findViewById(R.id.adView);
		// The banner is built in code and added to the adView container, and adLoaded turns true
		// once it loads.
		bannerAd = new AdView(this);
		bannerAd.setAdSize(AdSize.BANNER);
		bannerAd.setAdUnitId(getString(R.string.key_google_admob_banner));
		adLayout.addView(bannerAd);
		bannerRequest = new AdRequest.Builder().build();
		bannerAd.loadAd(bannerRequest);
		bannerAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adLoaded = true;
			}
		});
	}

	public void updateFooterVisibility() {
		// The footer shows only while the service has started or is playing and the player page
		// (5) is not on screen. For example, while playing on page 0 the footer is visible; the
		// same state on page 5 hides it. The ad container is visible in every branch.
		if (Mp3Service.started || Mp3Service.playing) {
			if (currentPosition == 5) {
				playerFooterLayout.setVisibility(View.GONE);
				if (adLoaded) {
					adLayout.setVisibility(View.VISIBLE);
				} else {
					adLayout.setVisibility(View.VISIBLE);
				}
			} else {
				playerFooterLayout.setVisibility(View.VISIBLE);
				adLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// Hide player controls and show ad
			playerFooterLayout.setVisibility(View.GONE);
			adLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setupFragments() {
		// The fragments are looked up in the layout rather than created, so each id must exist in
		// notifications_main_activity. All eight are hidden in one transaction; a page appears
		// only when showFragment or navigateForward shows it.
		fragmentManager = getSupportFragmentManager();
		fragments = new Fragment[8];
		fragments[0] = fragmentManager.findFragmentById(R.id.fragmentListSongs);
		fragments[1] = fragmentManager.findFragmentById(R.id.fragmentCategoryMusic);
		fragments[2] = fragmentManager.findFragmentById(R.id.fragmentPlaylist);
		fragments[3] = fragmentManager.findFragmentById(R.id.fragmentSearch);
		fragments[4] = fragmentManager.findFragmentById(R.id.fragmentSetting);
		fragments[5] = fragmentManager.findFragmentById(R.id.fragmentPlayer);
		fragments[6] = fragmentManager.findFragmentById(R.id.fragmentAbout);
		fragments[7] = fragmentManager.findFragmentById(R.id.fragmentAlbum);

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		for (Fragment fragment : fragments) {
			transaction.hide(fragment);
		}
		transaction.commit();
	}

	private void selectMenu(int menuId) {
		// Both list flags are cleared on every call, even for ids 6 and 8, which return early.
		// currentMenu is stored first so that onBackPressed later knows which menu led to the song
		// list.
		ListSongsFragment.listLoaded = false;
		AlbumFragment.listLoaded = false;
		PlaybackState.currentMenu = menuId;
		// Menu id to page index: 0 and 1 go to 0, 2 to 7, 3 to 1, 4 to 2, 5 to 3 and 7 to 6. Each
		// case highlights its own label and makes all the others transparent.
		switch (menuId) {
		case 0:
			topChartLabel.setBackgroundResource(R.drawable.bg_item_menu_select);
			allSongLabel.setBackgroundColor(Color.TRANSPARENT);
			nominationsLabel.setBackgroundColor(Color.TRANSPARENT);
			categoryMusicLabel.setBackgroundColor(Color.TRANSPARENT);
			playlistLabel.setBackgroundColor(Color.TRANSPARENT);
			searchLabel.setBackgroundColor(Color.TRANSPARENT);
			goodAppLabel.setBackgroundColor(Color.TRANSPARENT);
			aboutLabel.setBackgroundColor(Color.TRANSPARENT);
			exitAppLabel.setBackgroundColor(Color.TRANSPARENT);
			showFragment(0);
			break;
		case 1:
			topChartLabel.setBackgroundColor(Color.TRANSPARENT);
			allSongLabel.setBackgroundResource(R.drawable.bg_item_menu_select);
			nominationsLabel.setBackgroundColor(Color.TRANSPARENT);
			categoryMusicLabel.setBackgroundColor(Color.TRANSPARENT);
			playlistLabel.setBackgroundColor(Color.TRANSPARENT);
			searchLabel.setBackgroundColor(Color.TRANSPARENT);
			goodAppLabel.setBackgroundColor(Color.TRANSPARENT);
			aboutLabel.setBackgroundColor(Color.TRANSPARENT);
			exitAppLabel.setBackgroundColor(Color.TRANSPARENT);
			showFragment(0);
			break;
		case 2:
			topChartLabel.setBackgroundColor(Color.TRANSPARENT);
			allSongLabel.setBackgroundColor(Color.TRANSPARENT);
			nominationsLabel.setBackgroundResource(R.drawable.bg_item_menu_select);
			categoryMusicLabel.setBackgroundColor(Color.TRANSPARENT);
			playlistLabel.setBackgroundColor(Color.TRANSPARENT);
			searchLabel.setBackgroundColor(Color.TRANSPARENT);
			goodAppLabel.setBackgroundColor(Color.TRANSPARENT);
			aboutLabel.setBackgroundColor(Color.TRANSPARENT);
			exitAppLabel.setBackgroundColor(Color.TRANSPARENT);
			showFragment(7);
			break;
		case 3:
			topChartLabel.setBackgroundColor(Color.TRANSPARENT);
			allSongLabel.setBackgroundColor(Color.TRANSPARENT);
			nominationsLabel.setBackgroundColor(Color.TRANSPARENT);
			categoryMusicLabel.setBackgroundResource(R.drawable.bg_item_menu_select);
			playlistLabel.setBackgroundColor(Color.TRANSPARENT);
			searchLabel.setBackgroundColor(Color.TRANSPARENT);
			goodAppLabel.setBackgroundColor(Color.TRANSPARENT);
			aboutLabel.setBackgroundColor(Color.TRANSPARENT);
			exitAppLabel.setBackgroundColor(Color.TRANSPARENT);
			showFragment(1);
			break;
		case 4:
			topChartLabel.setBackgroundColor(Color.TRANSPARENT);
			allSongLabel.setBackgroundColor(Color.TRANSPARENT);
			nominationsLabel.setBackgroundColor(Color.TRANSPARENT);
			categoryMusicLabel.setBackgroundColor(Color.TRANSPARENT);
			playlistLabel.setBackgroundResource(R.drawable.bg_item_menu_select);
			searchLabel.setBackgroundColor(Color.TRANSPARENT);
			goodAppLabel.setBackgroundColor(Color.TRANSPARENT);
			aboutLabel.setBackgroundColor(Color.TRANSPARENT);
			exitAppLabel.setBackgroundColor(Color.TRANSPARENT);
			showFragment(2);
			break;
		// Search also empties SearchFragment.searchQuery before page 3 is shown, so it opens blank
		// each time it is chosen from the menu.
		case 5:
			topChartLabel.setBackgroundColor(Color.TRANSPARENT);
			allSongLabel.setBackgroundColor(Color.TRANSPARENT);
			nominationsLabel.setBackgroundColor(Color.TRANSPARENT);
			categoryMusicLabel.setBackgroundColor(Color.TRANSPARENT);
			playlistLabel.setBackgroundColor(Color.TRANSPARENT);
			searchLabel.setBackgroundResource(R.drawable.bg_item_menu_select);
			goodAppLabel.setBackgroundColor(Color.TRANSPARENT);
			aboutLabel.setBackgroundColor(Color.TRANSPARENT);
			exitAppLabel.setBackgroundColor(Color.TRANSPARENT);
			((SearchFragment) fragments[3]).searchQuery = "";
			showFragment(3);
			break;
		// Ids 6 and 8 return before showContent, so the side menu stays open and no label changes.
		case 6:
		case 8:
			return;
			
		case 7:
			topChartLabel.setBackgroundColor(Color.TRANSPARENT);
			allSongLabel.setBackgroundColor(Color.TRANSPARENT);
			nominationsLabel.setBackgroundColor(Color.TRANSPARENT);
			categoryMusicLabel.setBackgroundColor(Color.TRANSPARENT);
			playlistLabel.setBackgroundColor(Color.TRANSPARENT);
			searchLabel.setBackgroundColor(Color.TRANSPARENT);
			goodAppLabel.setBackgroundColor(Color.TRANSPARENT);
			aboutLabel.setBackgroundResource(R.drawable.bg_item_menu_select);
			exitAppLabel.setBackgroundColor(Color.TRANSPARENT);
			showFragment(6);
			break;
		}
		// Closes the side menu after every id that was handled.
		slidingMenu.showContent();
	}

	/**
	 * fragmentIndex runs from 0 to 7; selectMenu translates its menu ids before calling.
	 * currentPosition is set first so that later back handling sees the new page.
	 */
	private void showFragment(int fragmentIndex) {
		currentPosition = fragmentIndex;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (Fragment fragment : fragments) {
			transaction.hide(fragment);
		}
		// The hides run first, so that a page shown again hears it is hidden and shown.
		transaction.commit();
		// executePendingTransactions runs the hide transaction at once, before the show is
		// committed.
		fragmentManager.executePendingTransactions();
		transaction = fragmentManager.beginTransaction();
		transaction.show(fragments[fragmentIndex]);
		transaction.commit();
		LogHelper.logMusic(fragmentIndex);
	}

	/**
	 * Unlike showFragment, only the current and target pages change, with a left slide animation.
	 * It relies on currentPosition naming the page actually visible, and it updates
	 * currentPosition after the commit.
	 */
	public void navigateForward(int toFragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
		transaction.show(fragments[toFragment]);
		transaction.hide(fragments[currentPosition]);
		transaction.commit();
		currentPosition = toFragment;
	}

	/**
	 * Mirrors navigateForward with the right-hand slide animations; onBackPressed uses it.
	 */
	public void navigateBack(int toFragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
		transaction.show(fragments[toFragment]);
		transaction.hide(fragments[currentPosition]);
		transaction.commit();
		currentPosition = toFragment;

	}

	@Override
	public void onBackPressed() {
		// An open side menu is closed first; back moves between pages only while the menu is
		// closed.
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		} else {
			// From the song list (0), currentMenu tells where the list was reached from: 3 returns
			// to categories (1), 4 to playlists (2) and 2 to the album page (7); menu 0 or 1 asks
			// to exit.
			switch (currentPosition) {
				case 0:
				if (PlaybackState.currentMenu == 3) {
					navigateBack(1);
				} else if (PlaybackState.currentMenu == 4) {
					navigateBack(2);
				} else if (PlaybackState.currentMenu == 2) {
					navigateBack(7);
				} else {
					confirmExit();
				}
				break;
				case 1:
				CategoryMusicFragment categoryMusicFragment = (CategoryMusicFragment) fragments[1];
					// With a non-zero parent category id, back reopens category 0 with an empty
					// name; at 0 it asks to exit.
					if (PlaybackState.currentParentCategoryId != 0) {
						categoryMusicFragment.openCategory(0, "");
					} else {
						confirmExit();
					}
				break;
				//Back From Player
				case 5:
				// Both branches return to lastPosition, which openPlayer or onCreate recorded.
				if (lastPosition == 3) {
					Log.e("Back fragment", "" + lastPosition);
					navigateBack(3);
				} else {
					Log.e("Back fragment", "" + lastPosition);
					navigateBack(lastPosition);
				}
				break;
				//Exit App on other pages
				default:
				confirmExit();
				break;
			}
		}
	}

	/**
	 * Registered in onResume for the local action "change" and unregistered in onDestroy.
	 */
	public BroadcastReceiver songChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshFooter();
		}
	};

	public void refreshFooter() {
		// Title, artist and cover all come from Mp3Service.playlist at songIndex, so that index
		// must lie inside the list while the service has started. Picasso shows the placeholder
		// until the image loads, and the play button shows the pause drawable.
		if (Mp3Service.started) {
			Picasso.with(this).load(Mp3Service.playlist.get(Mp3Service.songIndex).getImage()).placeholder(R.drawable.ic_music_node_small).into(songImage);
			songNameLabel.setText(Mp3Service.playlist.get(Mp3Service.songIndex).getName());
			artistLabel.setText(Mp3Service.playlist.get(Mp3Service.songIndex).getArtist());
			playButton.setBackgroundResource(R.drawable.bg_btn_pause_small);
		} else {
			playButton.setBackgroundResource(R.drawable.bg_btn_play_small);
		}
	}

	@Override
	public void onClick(View view) {
		// Every registered view shares this dispatcher; a view id not listed here does nothing.
		switch (view.getId()) {
		// Sliding menu items
		case R.id.lblTopChart:
			showTopChart();
			break;
		case R.id.lblAllSong:
			showAllSongs();
			break;
		case R.id.lblNominations:
			showNominations();
			break;
		case R.id.lblCategoryMusic:
			showCategoryMusic();
			break;
		case R.id.lblPlaylist:
			showPlaylists();
			break;
		case R.id.lblSearch:
			showSearch();
			break;
		case R.id.lblGoodApp:
			openGoodAppLink();
			break;
		case R.id.lblAbout:
			showAbout();
			break;
		case R.id.lblExitApp:
			// The exit label ends the app at once, without the confirmation dialog that back uses.
			exitApp();
			break;
		// Player footer items
		case R.id.layoutPlayerFooter:
			openPlayer();
			break;
		case R.id.btnPreviousFooter:
			playPreviousSong();
			break;
		case R.id.btnPlayFooter:
			togglePlayback();
			break;
		case R.id.btnNextFooter:
			playNextSong();
			break;
		}
	}

	public void cancelNotification() {
		// cancel removes only a notification this app posted with the same id, 231109.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(231109);
	}

	public void setupInterstitial() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.key_google_admob_interstitial));
		interstitialRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(interstitialRequest);
		// The listener shows the ad as soon as it loads; a failed load is ignored.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				showInterstitial();
			}

			@Override public void onAdFailedToLoad(int errorCode) {
			}
		});
	}

	public void showInterstitial() {
		// If the ad has not loaded yet, this asks for another load instead of waiting; the next
		// onAdLoaded then shows it.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			interstitialAd.loadAd(interstitialRequest);
			Log.d("INTERSTITIAL_AD", "Interstitial ad was not ready to be shown.");
		}
	}

	public void startStoragePermissionTask() {
		new MainActivity.StoragePermissionTask().execute();
	}

	public void startWriteSettingsTask(){
		new MainActivity.WriteSettingsTask().execute();
	}

	public void checkStoragePermission() {
		int permisoEscritura = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		//Chequeo si el permiso se acaba de denegar.
		//Si el permiso se niega es -1.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permisoEscritura == PackageManager.PERMISSION_DENIED) {
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			onBackPressed();
		}
	}

	@SuppressLint("NewApi")
	public void requestWriteSettings() {
		// Request code 200
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The write-settings screen opens only when the app cannot yet write system settings.
			// onActivityResult has no case for code 200, so that result is ignored.
			if (!Settings.System.canWrite(getApplicationContext())) {
				Intent writeSettingIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
						Uri.parse("package:" +
								getPackageName()));
				startActivityForResult(writeSettingIntent, 200);
			}
		}

	}

	public void pickContact() {
		// Pick a contact
		Intent contactPicker = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		// The Phone content type limits the picker to phone entries; code 120 is the one
		// onActivityResult handles.
		contactPicker.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		// Request code 120
		startActivityForResult(contactPicker, 120);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only request code 120 is acted on; all other codes pass through the switch unchanged.
		switch (requestCode) {
			case 120: // CONTACT PICK REQUEST CODE
				if (resultCode == Activity.RESULT_OK) {
					// Get the URI that points to the selected contact
					try {
						// A null intent or cursor, an empty cursor or a missing column throws here
						// and ends in the error toast.
						Uri contactUri = intent.getData();
						Cursor cur = getContentResolver().query(contactUri, null, null, null, null);
						cur.moveToFirst();
						// Every column of the chosen row is logged before the contact id and
						// display name are read.
						for (int i = 0; i < cur.getColumnCount(); i++) {
							Log.e("ShareUtility", "value " + cur.getColumnName(i) + ": " + cur.getString(i));
						}
						String id = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
						String displayname = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
						cur.close();

						// Agregar Tono al contacto seleccionado
						String ringtoneDir = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/ringtone/";  // Ruta local del directorio de ringtone
						Toast.makeText(this, getString(R.string.tonocontactoprocesando), Toast.LENGTH_SHORT).show();


						// The contact id and URI, the current song's URL and a directory named
						// after the app under external storage go to RingtoneDownloader. The
						// success toast shows as soon as this call returns.
						RingtoneDownloader.addContactRingtone(this, id, PlaybackState.getCurrentSong().getUrl(), ringtoneDir, contactUri);

						Toast.makeText(this, getString(R.string.tonoasignadocontacto) + displayname, Toast.LENGTH_LONG).show();

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, getString(R.string.tonoerror), Toast.LENGTH_LONG).show();
					}
				}
				break;
		}
	}
}
