/*
 * Wraps a Play Games client and a private SharedPreferences file named leaderboards that maps each
 * leaderboard id to its best score. The activity must call LogIn before onStart, so the client
 * exists when onStart connects, and must forward onStop and onActivityResult. A connection pushes
 * every kept best. A failed connection goes through the sign-in resolution and comes back in
 * through onActivityResult.
 */
package insane.rocket.nudge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Play Games sign-in and leaderboards. The best score of each leaderboard is kept on the device, so
 * it stands across launches and while signed out; once signed in, the kept bests are submitted.
 * With an empty app id there is no Play Games: scores are only kept.
 */
public class LeaderboardManager implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * These request codes tie activity results back here; onActivityResult acts only on
	 * RC_SIGN_IN.
	 */
	static final int RC_SIGN_IN = 9001, RC_LEADERBOARD = 9002;
	Activity activity;
	String app_id, errorText, successText;
	String[] leaderboardIds;
	GoogleApiClient client;
	SharedPreferences best_scores;

	public LeaderboardManager(Activity activity, String app_id) {
		this.activity = activity;
		this.app_id = app_id;
		best_scores = activity.getSharedPreferences("leaderboards", Context.MODE_PRIVATE);
	}

	/** Signs in when the activity starts; toasts successText or errorText. */
	public void LogIn(String errorText, String successText, String[] leaderboardIds) {
		this.errorText = errorText;
		this.successText = successText;
		this.leaderboardIds = leaderboardIds;
		// An empty app id leaves client null; onStart, onStop, OpenLeaderboard and updateScore
		// then skip Play Games.
		if (app_id.length() > 0)
			client = new GoogleApiClient.Builder(activity, this, this).build();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Toast.makeText(activity, successText, Toast.LENGTH_SHORT).show();
		for (String id : leaderboardIds) {
			int best = getTopScore(id);
			// Zero is the default for a board never scored, so only real bests are sent.
			if (best > 0)
				Games.Leaderboards.submitScore(client, id, best);
		}
	}

	/** Starts the resolution where the failure has one (its result comes to onActivityResult). */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		try {
			if (result.hasResolution()) {
				result.startResolutionForResult(activity, RC_SIGN_IN);
				return;
			}
		} catch (IntentSender.SendIntentException e) {
		}
		// This is reached when there is no resolution or when starting it throws.
		Toast.makeText(activity, errorText, Toast.LENGTH_LONG).show();
	}

	public void onStart() {
		if (client != null)
			client.connect();
	}

	public void onStop() {
		if (client != null)
			client.disconnect();
	}

	/** Finishes a sign-in resolution: connects again once the user has resolved it. */
	public void onActivityResult(int request, int response, Intent data) {
		if (request != RC_SIGN_IN)
			return;
		// A cancelled or failed resolution is reported and not retried, so the user isn't asked
		// again at once.
		if (response == Activity.RESULT_OK)
			client.connect();
		else
			Toast.makeText(activity, errorText, Toast.LENGTH_LONG).show();
	}

	public void OpenLeaderboard(String id) {
		if (client == null)
			return;
		// When not yet connected, the tap starts a connection instead; the board opens only on a
		// later call.
		if (client.isConnected())
			activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(client, id), RC_LEADERBOARD);
		else
			client.connect();
	}

	public int getTopScore(String id) {
		return best_scores.getInt(id, 0);
	}

	/** Keeps score as the best when it is higher, and submits it when submit is set and signed in. */
	public void updateScore(int score, boolean submit, String id) {
		// The kept best only rises, while the value submitted is this score, whatever the best.
		if (score > getTopScore(id))
			best_scores.edit().putInt(id, score).apply();
		if (submit && client != null && client.isConnected())
			Games.Leaderboards.submitScore(client, id, score);
	}
}
