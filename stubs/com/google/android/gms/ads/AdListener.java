// Stand-in for Google's ads library, which no registry here serves: what the project calls, no network.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
