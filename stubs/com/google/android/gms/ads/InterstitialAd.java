// Stand-in for Google's ads library, which no registry here serves: loading needs no network and
// reports loaded; showing opens a plain dialog marked as an ad, and closing it reports closed.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;

public class InterstitialAd {
	Context context;
	String adUnitId;
	AdListener listener;
	boolean loaded = false;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		if (listener != null)
			listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Opens the dialog even when isLoaded() is false, whereas the real InterstitialAd shows
	 * nothing until an ad has loaded.
	 */
	public void show() {
		loaded = false;
		new AlertDialog.Builder(context).setTitle("Ad").setMessage(adUnitId)
				.setPositiveButton("Close", null).setOnDismissListener(dialog -> {
					if (listener != null)
						listener.onAdClosed();
				}).show();
	}
}
