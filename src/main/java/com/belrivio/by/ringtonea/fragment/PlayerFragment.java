/*
 * Drives the player screen: it binds the transport controls, the seek bar and a two-page pager
 * holding a song list and a song detail page, and sends each button press to the playback service
 * as a numbered action through NotificationHelper. Shuffle and repeat are written straight into
 * static flags on Mp3Service, and the screen reads started, playing and songIndex from the same
 * statics. A local broadcast named "change" brings service changes back, refreshing the play
 * button, the current index, both pages and the seek bar callback. The popup menu downloads or
 * shares the current track, or applies it as a ringtone, alarm, notification or contact tone. Many
 * user actions also request an interstitial ad, which is shown on about one load in ten.
 */
package com.belrivio.by.ringtonea.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belrivio.by.ringtonea.BaseFragment;
import com.belrivio.by.ringtonea.R;
import com.belrivio.by.ringtonea.activity.DownloadUpdateActivity;
import com.belrivio.by.ringtonea.activity.MainActivity;
import com.belrivio.by.ringtonea.model.Playlist;
import com.belrivio.by.ringtonea.model.Track;
import com.belrivio.by.ringtonea.helper.NotificationHelper;
import com.belrivio.by.ringtonea.helper.PlaybackState;
import com.belrivio.by.ringtonea.service.Mp3Service;
import com.belrivio.by.ringtonea.service.ProgressListener;
import com.belrivio.by.ringtonea.util.RingtoneDownloader;
import com.belrivio.by.ringtonea.widget.AutoBgButton;

import java.io.File;
import java.util.List;
import java.util.Random;

/**
 * Holds view references filled by bindViews and the three storage folders filled by setupPlayer;
 * bindViews must run first, because setupPlayer wires listeners onto those views.
 */
public class PlayerFragment extends BaseFragment implements View.OnClickListener {
    private AutoBgButton backwardButton, forwardButton;
    /**
     * Their checked state is read inside the click handlers to set the matching static flags on
     * Mp3Service.
     */
    private ToggleButton shuffleButton, repeatButton;
    public TextView headerView;
    public AutoBgButton playButton;
    private SeekBar seekBar;
    private View rightButton;
    private TextView currentTimeView, lengthView;
    private ViewPager viewPager;
    private View listIndicator, thumbIndicator;
    public SongListFragment songListFragment;
    public SongThumbFragment songThumbFragment;
    private List<Playlist> playlists;
    private InterstitialAd interstitialAd;
    /**
     * Kept in a field so that showInterstitial can retry loading with the same request.
     */
    AdRequest adRequest;
    /**
     * Ends with a slash, so the subfolder paths below are built by plain concatenation.
     */
    private String baseDir;
    private String ringtoneDir;
    private String alarmDir;
    private String notifyDir;

    private void toggleShuffle() {
        setupInterstitial();
        // ToggleButton flips its checked state before the click listener runs, so isChecked is the
        // state the user just chose, and the static flag is set to match it.
        if (shuffleButton.isChecked()) {
            Mp3Service.shuffle = true;
            showMessage(R.string.enableShuffle);
        } else {
            Mp3Service.shuffle = false;
            showMessage(R.string.offShuffle);
        }
    }

    private void previousSong() {
        setupInterstitial();
        // Sends action code 3 with the current service index; nothing on screen changes here,
        // because the controls are refreshed by playbackReceiver when a "change" broadcast
        // arrives.
        NotificationHelper.sendServiceAction(activity, 3, Mp3Service.songIndex);
    }

    /**
     * Iniciar o detener la repera segun sea el estado
     */
    private void togglePlayback() {
        // Sends action 1 while the service reports started and action 4 otherwise; unlike the
        // other transport buttons, this one requests no ad.
        if (Mp3Service.started){
            NotificationHelper.sendServiceAction(activity, 1, Mp3Service.songIndex);
        }else{
            NotificationHelper.sendServiceAction(activity, 4, Mp3Service.songIndex);
        }


    }

    private void nextSong() {
        setupInterstitial();
        NotificationHelper.sendServiceAction(activity, 2, Mp3Service.songIndex);
    }

    private void toggleRepeat() {
        setupInterstitial();
        if (repeatButton.isChecked()) {
            Mp3Service.repeat = true;
            showMessage(R.string.enableRepeat);
        } else {
            Mp3Service.repeat = false;
            showMessage(R.string.offRepeat);
        }
    }

    private void downloadSong() {
        Track track = PlaybackState.getCurrentSong();
        // Example: a track named "My Song" becomes "MySong", which gives the file
        // "MySong_Ringtonea_.mp3" in baseDir; every space is removed, and no other character is
        // touched.
        String nameSong =  track.getName().replace(" ","");
        File songFile = new File(baseDir, nameSong + "_Ringtonea_"+".mp3");
        // If the file already exists, only a toast is shown: there is no download and no ad
        // request.
        if (songFile.exists()) { Toast.makeText(getActivity(), R.string.songExisted, Toast.LENGTH_SHORT).show();
        } else {
            // Passes the track URL and the file name built above as the extras "url_song" and
            // "file_name".
            Intent intent = new Intent(getActivity(), DownloadUpdateActivity.class);
            intent.putExtra("url_song", track.getUrl());
            intent.putExtra("file_name", nameSong + "_Ringtonea_"+".mp3");
            startActivity(intent);
            setupInterstitial();
        }
    }

    private void shareSong()  {
        Track track = PlaybackState.getCurrentSong();
        String nameSong =  track.getName().replace(" ", "");
        // Uses the same naming rule as downloadSong, so both methods look for the same file in
        // baseDir.
        File songFile = new File(baseDir, nameSong + "_Ringtonea_"+".mp3");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            /**
             * Restablece la politica de la VM para poder compartir una URI file://
             */
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        /**
         * Descargamos el archivo primero si no existe localmente. Only a saved file is shared: a
         * share of a missing one starts its download, and the next share sends it.
         */
        if (!songFile.exists()){
            downloadSong();
            return;
        }
        //Obtenemos ruta del archivo mp3 que descargamos
        String direRuta = songFile.getPath();
        Log.d("JV ruta", "El patch es: " + direRuta);
        //Generamos un intent tipo audio para enviar a compartir
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "\uD83D\uDCDE "+getString(R.string.Marketin));
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + direRuta));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.titulocompartir)));
        // An ad is requested only after a share actually starts, not when the method returns early
        // to download.
        setupInterstitial();
    }



    private void loadPlaylists() {
        // Replaced from MainActivity's playerStateStore each time the page is shown.
        playlists = getMainActivity().playerStateStore.getPlaylists();
    }

    //Iniciar anuncios
    private void setupInterstitial() {
        //Intanciamos un interstitial del anuncio
        interstitialAd = new InterstitialAd(getContext());
        //Asiganamos el id del anuncio intersticial
        interstitialAd.setAdUnitId(getString(R.string.key_google_admob_interstitial));
        //Construimos la solicitud del anuncio
        adRequest = new AdRequest.Builder().build();
        //Solicitar anuncio
        interstitialAd.loadAd(adRequest);
        //Listener del anuncio
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
            }
            @Override
            public void onAdLoaded() {
                //Declaramos un sistema intercalado de mostrar y no mostrar el anuncio
                int min = 1;
                int max = 10;
                int numeroazar = 0;
                Random rand = new Random();
                // nextInt(10) yields 0 to 9, and adding 1 gives 1 to 10; only a 6 shows the ad, so
                // about one loaded ad in ten is displayed.
                numeroazar = rand.nextInt(max - min + 1) + min;
                //Tiramos la moneda segun el resultado se muestra o no se muestra el anuncio
                if (numeroazar == 6){
                    showInterstitial();
                    Log.d("Admob JV", "El resultado fue positivo gano anuncio, es: " + numeroazar);
                } else {
                    Log.d("Admob JV", "El resultado fue NEGATIVO anuncio, es: " + numeroazar);
                }
            }
        });
    }
    /**
     * Called from onCreateView after bindViews; it creates the storage folders, wires every
     * listener and builds the pager pages.
     */
    private void setupPlayer(View view) {
        setupViews(view);
        //Declaramos la direccion donde se guardan los audios
        baseDir = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/";
        //Creamos la carpeta en el movil si no existe
        File fbaseDir = new File(baseDir);
        if (!fbaseDir.exists()) {
            // mkdirs also creates missing parent folders, and the exists checks skip folders left
            // from earlier runs.
            fbaseDir.mkdirs();
        }
        // Carpeta donde se guarda los ringtonea
        ringtoneDir = baseDir + "ringtone/";
        //Creamos la carpeta para ringtonea si no existe
        File fRingDir = new File(ringtoneDir);
        if (!fRingDir.exists()) {
            fRingDir.mkdirs();
        }
        //Carpeta donde se guarda los alarm
        alarmDir = baseDir + "alarm/";
        //Creamos la carpeta para guardar los alarm
        File fAlarDir = new File(alarmDir);
        if (!fAlarDir.exists()) {
            fAlarDir.mkdirs();
        }
        //Carpetapara guardar los notify
        notifyDir = baseDir + "notify/";
        //Creamos la carpeta para notify si no existe
        File fNotyfyDir = new File(notifyDir);
        if (!fNotyfyDir.exists()) {
            fNotyfyDir.mkdirs();
        }
        //Activamos el listener de los botones
        rightButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        //Listener para la progress bar
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the thumb is released, not on every progress step. The progress
                // is in the units set by updateProgress, which sets the max to the track duration;
                // before the first callback, the max is the 100 set in bindViews.
                Mp3Service.player.seekTo(seekBar.getProgress());
            }
        });
        //iniciar clases y paginas
        songListFragment = new SongListFragment();
        songThumbFragment = new SongThumbFragment();
        viewPager.setAdapter(new PlayerPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the two indicator dots in step with a page the user swipes to.
                updateIndicators(position);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //Actualizar indicadores...
    private void updateIndicators(int position) {
        // Page 0 is the song list and any other page is the detail page, matching the adapter.
        if (position == 0) {
            //La pagina 1 se aclaro la pagina 2 se desaclaro SOLO SON PAGINAS
            listIndicator.setBackgroundResource(R.drawable.indicator_cyan);
            thumbIndicator.setBackgroundResource(R.drawable.indicator_white);
        } else {
            listIndicator.setBackgroundResource(R.drawable.indicator_white);
            thumbIndicator.setBackgroundResource(R.drawable.indicator_cyan);
        }
    }

    private void showPopupMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(getMainActivity(), anchor);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Runs for every item, before the title is checked.
                FragmentActivity activity = getActivity();
                if((activity instanceof MainActivity)){
                    ((MainActivity) activity).startWriteSettingsTask();
                }
                // Items are matched by comparing their titles with string resources, so the menu
                // titles must use these exact strings; a title that matches none does nothing
                // beyond the settings task above.
                if (item.getTitle().equals(getMainActivity().getString(R.string.download))) {
                    downloadSong();
                } else if (item.getTitle().equals(getMainActivity().getString(R.string.Share))) {
                    shareSong();
                } else if (item.getTitle().equals(getMainActivity().getString(R.string.set_as_ringtone))) {
                    Toast.makeText(getActivity(), getString(R.string.tonollamadas), Toast.LENGTH_SHORT).show();
                    // Each set-as branch passes the current track's URL and the matching folder
                    // created in setupPlayer.
                    RingtoneDownloader.setRingtone(getMainActivity(), PlaybackState.getCurrentSong().getUrl(), ringtoneDir);
                    setupInterstitial();
                } else if (item.getTitle().equals(getMainActivity().getString(R.string.set_as_alarm))) {
                    Toast.makeText(getActivity(), getString(R.string.tonoalarma), Toast.LENGTH_SHORT).show();
                    RingtoneDownloader.setAlarmSound(getMainActivity(), PlaybackState.getCurrentSong().getUrl(), alarmDir);
                    setupInterstitial();
                } else if (item.getTitle().equals(getMainActivity().getString(R.string.set_as_notification))) {
                    Toast.makeText(getActivity(), getString(R.string.tononotificacion), Toast.LENGTH_SHORT).show();
                    RingtoneDownloader.setNotificationSound(getMainActivity(),PlaybackState.getCurrentSong().getUrl(), notifyDir);
                    setupInterstitial();
                } else if (item.getTitle().equals(getMainActivity().getString(R.string.set_as_contact_ringtone))){
                    getMainActivity().pickContact();
                    setupInterstitial();
                }
                // Returning false tells PopupMenu that the click was not consumed.
                return false;
            }
        });
        popupMenu.inflate(R.menu.popup_audio_action);
        popupMenu.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        // If binding or setup throws, the notification is cancelled and the view is still
        // returned, possibly with some listeners not wired.
        try {
            bindViews(view);
            setupPlayer(view);
        } catch (Exception e) {
            getMainActivity().cancelNotification();
        }
        return view;
    }

    public void updateButtonState() {
        // Shows the pause image while the service reports started, and the play image otherwise.
        if (Mp3Service.started) {
            playButton.setBackgroundResource(R.drawable.btn_pause);
        } else {
            playButton.setBackgroundResource(R.drawable.btn_play);
        }
    }

    public void updateProgress() {
        // A callback is installed only while the service is started or playing; otherwise nothing
        // is registered and the labels keep their last values.
        if (Mp3Service.started || Mp3Service.playing) {
            Mp3Service.setCallback(new ProgressListener() {
                @Override
                public void onProgress(int duration, String lengthStr, String posStr, int currentProgress) {
                    lengthView.setText(lengthStr);
                    currentTimeView.setText(posStr);
                    // The max is set before the progress because SeekBar clamps the progress to
                    // the current max.
                    seekBar.setMax(duration);
                    seekBar.setProgress(currentProgress);
                }
            });
        }
    }
    //Muestra el anuncio intersticial si esta cargado
    public void showInterstitial() {
        // si el anuncio esta listo lo tiramos si falla iniciamos la publicidad otra vez
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            interstitialAd.loadAd(adRequest);
            //Error
            Log.d("INTERSTITIAL_AD", "Interstitial ad was not ready to be shown.");
        }
    }
    //Vincula con el layout y el fragment_player.xml
    @Override
    protected void bindViews(View view) {
            // The right header button is given the action icon and made visible; it opens the
            // popup menu.
            rightButton = view.findViewById(R.id.btnRightButton);
            rightButton.setBackgroundResource(R.drawable.ic_action);
            rightButton.setVisibility(View.VISIBLE);
            headerView = view.findViewById(R.id.lblHeader);
            backwardButton = view.findViewById(R.id.btnBackward);
            playButton = view.findViewById(R.id.btnPlay);
            forwardButton = view.findViewById(R.id.btnForward);
            shuffleButton = view.findViewById(R.id.btnShuffle);
            repeatButton = view.findViewById(R.id.btnRepeat);
            seekBar = view.findViewById(R.id.seekBarLength);
            // The starting range, used until updateProgress sets the real duration.
            seekBar.setMax(100);
            currentTimeView = view.findViewById(R.id.lblTimeCurrent);
            lengthView = view.findViewById(R.id.lblTimeLength);
            viewPager = view.findViewById(R.id.viewPager);
            listIndicator = view.findViewById(R.id.viewIndicatorList);
            thumbIndicator = view.findViewById(R.id.viewIndicatorThumb);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The work below runs only when the page is shown.
        if (!hidden) {
            ((MainActivity) activity).updateFooterVisibility();
            // Brings the play button in line with the service as soon as the page appears.
            updateButtonState();
            // Registered once, however often the page is shown.
            LocalBroadcastManager.getInstance(getMainActivity()).unregisterReceiver(playbackReceiver);
            LocalBroadcastManager.getInstance(getMainActivity()).registerReceiver(playbackReceiver, new IntentFilter("change"));
            loadPlaylists();
            // Passes mode 2 to the sliding menu while the player page is visible.
            getMainActivity().slidingMenu.setTouchModeAbove(2);
            // For lastPosition 0 and 3 the steps are the same: refresh the detail page, select the
            // current index in the list, and switch to page 1. For 1 only the detail page is
            // refreshed, and an error cancels the notification. Any other value does nothing.
            switch (getMainActivity().lastPosition) {
                case 0:
                songThumbFragment.updateSongInfo();
                songThumbFragment.loadSongInfo(getActivity());
                songListFragment.selectPosition(Mp3Service.songIndex);
                // Set directly because the pager's listener is not called when page 1 is already
                // the current page.
                updateIndicators(1);
                viewPager.setCurrentItem(1);
                break;
                case 1:
                    try {
                        songThumbFragment.updateSongInfo();
                        songThumbFragment.loadSongInfo(getActivity());
                    } catch (Exception e) {
                        getMainActivity().cancelNotification();
                    }
                    break;
                case 3:
                songThumbFragment.updateSongInfo();
                songThumbFragment.loadSongInfo(getActivity());
                songListFragment.selectPosition(Mp3Service.songIndex);
                updateIndicators(1);
                viewPager.setCurrentItem(1);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with other ids are ignored.
        switch (v.getId()) {
            case R.id.btnRightButton:
            this.showPopupMenu(this.rightButton);
            break;
            case R.id.btnShuffle:
            this.toggleShuffle();
            break;
            case R.id.btnBackward:
            this.previousSong();
            break;
            case R.id.btnPlay:
            this.togglePlayback();
            break;
            case R.id.btnForward:
            this.nextSong();
            break;
            case R.id.btnRepeat:
            this.toggleRepeat();
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the play button is refreshed here; progress and song info wait for the receiver or
        // onHiddenChanged.
        updateButtonState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onHiddenChanged, so the receiver stops calling into this
        // fragment once it is destroyed.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(playbackReceiver);
    }

    /**
     * Serves the two fixed pages: the song list and the song detail page.
     */
    private class PlayerPagerAdapter extends FragmentPagerAdapter {
        public PlayerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the list and any other position is the detail page; the same two
            // instances are returned every time.
            return position == 0 ? songListFragment : songThumbFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }
    /**
     * Registered for the local "change" action in onHiddenChanged; it resyncs the whole screen
     * with the static state of Mp3Service.
     */
    private BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateButtonState(); //Actualizar los botones
            // Keeps PlaybackState.currentIndex equal to the service's songIndex before the pages
            // are refreshed.
            PlaybackState.currentIndex = Mp3Service.songIndex; //Actualizamos en que cancion iremos
            songThumbFragment.updateSongInfo();
            songThumbFragment.loadSongInfo(getActivity());
            songListFragment.selectPosition(Mp3Service.songIndex);
            // Reinstalls the progress callback, which matters once playback has started, since
            // updateProgress registers only while the service is started or playing.
            updateProgress(); //Actualizamos la progress bar
        }
    };

}
