// Stand-in for Google Play services, which no registry here serves: a failed sign-in, with the
// activity to start to resolve it where there is one.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {
	PendingIntent resolution;

	public ConnectionResult(PendingIntent resolution) {
		this.resolution = resolution;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	/**
	 * Without a resolution this throws, where the real ConnectionResult does nothing.
	 */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
	}
}
