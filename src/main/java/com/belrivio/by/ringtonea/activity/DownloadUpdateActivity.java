/*
 * Fetches one file over a plain URLConnection on an AsyncTask. onCreate builds the target path
 * from the intent extras and starts the task. doInBackground copies the stream to disk and
 * publishes percentages, which onProgressUpdate shows on the main thread. onPostExecute then
 * toasts the outcome and closes the activity.
 */
package com.belrivio.by.ringtonea.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivio.by.ringtonea.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the song in extra "url_song" into the app's folder as extra "file_name", showing the
 * progress, then says how it went and finishes.
 */
public class DownloadUpdateActivity extends Activity {

	private ProgressBar progressBar;
	private TextView percentLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_update);
		progressBar = findViewById(R.id.progressDownload);
		percentLabel = findViewById(R.id.lblPercent);

		// The same folder PlayerFragment checks before downloading.
		String baseDir = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/";
		File file = new File(baseDir, getIntent().getStringExtra("file_name"));
		new DownloadTask(file).execute(getIntent().getStringExtra("url_song"));
	}

	private class DownloadTask extends AsyncTask<String, Integer, Boolean> {
		private final File file;

		DownloadTask(File file) {
			this.file = file;
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			try {
				// Creates the app folder on the first download; the result is ignored, because
				// mkdirs also returns false when the folder already exists.
				file.getParentFile().mkdirs();
				URLConnection connection = new URL(urls[0]).openConnection();
				// This is -1 when the server sends no length; progress is then never published and
				// the bar stays where it started.
				int length = connection.getContentLength();
				// try-with-resources closes both streams before the method returns true or the
				// catch deletes the file.
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					long total = 0;
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
						total += count;
						if (length > 0) {
							// Multiplying before dividing keeps the percentage exact: 3,000,000 of
							// 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25. total is a
							// long, so the product does not overflow for large files.
							publishProgress((int) (total * 100 / length));
						}
					}
				}
				return true;
			} catch (IOException e) {
				// A partial file would make the player skip the next download.
				file.delete();
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
			percentLabel.setText(values[0] + "%");
		}

		/**
		 * Runs on the main thread; success is never null, because doInBackground returns only true
		 * or false.
		 */
		@Override
		protected void onPostExecute(Boolean success) {
			Toast.makeText(DownloadUpdateActivity.this,
					success ? R.string.download_success : R.string.download_failed, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
