/*
 * Runs once at launch. It prepares the shared background in PlaybackState before any page needs
 * it, starts MainActivity, and finishes, so Back from the main screen does not come back here.
 */
package com.belrivio.by.ringtonea.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrivio.by.ringtonea.helper.PlaybackState;

/**
 * Launcher: loads the shared background, then opens MainActivity.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlaybackState.initBackground(this);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
