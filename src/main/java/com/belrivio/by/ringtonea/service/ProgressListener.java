/*
 * Receives playback duration and position in milliseconds and as mm:ss.
 */
package com.belrivio.by.ringtonea.service;

public interface ProgressListener {
	void onProgress(int duration, String formattedDuration,
			String formattedProgress, int progress);    
}
