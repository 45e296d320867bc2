package com.ixsatro.streamingplayer;

import java.util.Locale;

public class Utils {

	/**
	 * Play time as "mm:ss", or "h:mm:ss" from one hour on; fractions of a second are dropped.
	 */
	public static String secToString(float sec) {
		// The cast drops fractions, so 3725.9 becomes "1:02:05" and 59.9 becomes "00:59".
		int total = (int) sec;
		int hours = total / 3600;
		int minutes = total % 3600 / 60;
		int seconds = total % 60;
		return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
				: String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
