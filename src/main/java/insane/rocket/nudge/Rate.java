/*
 * Shows a store-rating dialog on every fifth call of rateWithCounter. The call count and a rated
 * flag are kept in private preferences named rate. Once the user taps Rate, the flag stops all
 * further prompts.
 */
package insane.rocket.nudge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/** Asks now and then whether to rate the app on its store page, until the user has. */
public class Rate {

	static final int ASK_EVERY = 5;

	/**
	 * Counts the calls across launches. On every ASK_EVERY-th, unless the app is rated already, asks
	 * in a dialog and returns true; otherwise returns false.
	 */
	public static boolean rateWithCounter(final Activity activity) {
		final SharedPreferences prefs = activity.getSharedPreferences("rate", Context.MODE_PRIVATE);
		// The count is stored before the checks, so calls made after rating still count. Calls 1
		// to 4 return false, the 5th asks, then the 10th, and so on.
		int count = prefs.getInt("count", 0) + 1;
		prefs.edit().putInt("count", count).apply();
		if (prefs.getBoolean("rated", false) || count % ASK_EVERY != 0)
			return false;
		new AlertDialog.Builder(activity).setTitle("Enjoying the game?").setMessage("Rate it on the store.")
				.setPositiveButton("Rate", (dialog, which) -> {
					prefs.edit().putBoolean("rated", true).apply();
					String page = "details?id=" + activity.getPackageName();
					try {
						// The store app's market scheme is tried first, with the store's web page
						// as the fallback when no activity handles it.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + page)));
					} catch (ActivityNotFoundException e) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/" + page)));
					}
				}).setNegativeButton("Later", null).show();
		return true;
	}
}
