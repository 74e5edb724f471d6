// Stand-in for Google Play services, which no registry here serves: signs in at once without asking,
// and fails with nothing to resolve, as the real one does, when the manifest names no Play Games app id.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failed) {
			client.context = context;
			client.callbacks = callbacks;
			client.failed = failed;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	Context context;
	ConnectionCallbacks callbacks;
	OnConnectionFailedListener failed;
	boolean connected = false;

	/**
	 * Calls back before connect() returns, unlike the real client, which connects asynchronously
	 * and calls back later on the main thread.
	 */
	public void connect() {
		Bundle metaData = null;
		try {
			metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
		}
		connected = metaData != null && !"".equals(metaData.getString("com.google.android.gms.games.APP_ID", ""));
		if (connected)
			callbacks.onConnected(null);
		else
			failed.onConnectionFailed(new ConnectionResult(null));
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
