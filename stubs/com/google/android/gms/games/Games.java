// Stand-in for Google Play Games, which no registry here serves: keeps the submitted scores in memory
// and hands out a plain intent for its leaderboard screen.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;

public class Games {
	public static class Leaderboards {
		public static final HashMap<String, ArrayList<Long>> submitted = new HashMap<String, ArrayList<Long>>();

		/**
		 * Ignores the client and records the score even when it is not connected, unlike the real
		 * call, which needs a connected client.
		 */
		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			submitted.computeIfAbsent(leaderboardId, id -> new ArrayList<Long>()).add(score);
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS").putExtra("leaderboardId", leaderboardId);
		}
	}
}
