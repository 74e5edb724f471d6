/*
 * Robolectric tests that launch MainGame and drive it through the decor view and key events. They
 * advance the main looper's clock so Screen's 16 ms handler loop runs as it would on a device.
 * Each test reads the game's fields directly after a sequence of taps, holds, back presses and
 * idle time, covering the menu, a run, game over, the back-key prompt, sound, leaderboards, ads,
 * the rating prompt and music across pause and resume. The timing assertions count loop ticks, so
 * they depend on the 16 ms period.
 */
package insane.rocket.flight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.android.gms.games.Games;

import java.io.InputStream;
import java.time.Duration;

import insane.rocket.nudge.Instance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The game driven as a user drives it: touches, the back key and time. */
@RunWith(RobolectricTestRunner.class)
public class MainGameTest {

	ActivityController<MainGame> controller;
	MainGame game;

	@Before
	public void launch() {
		// The host's media decoder: without it MediaPlayer.create gives null under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(MainGame.class).setup();
		game = controller.get();
	}

	void idle(int ms) {
		// Runs every handler post due within ms, so idle(160) gives about ten game steps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void touch(int action, float x, float y) {
		// The event goes through the whole window, so it reaches the game view by normal dispatch;
		// the 200 ms wait lets about twelve steps react.
		game.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		idle(200);
	}

	void tap(Instance button) {
		// x and y are used as pixels, which holds only for instances placed in screen units, such
		// as buttons.
		float x = button.x + button.getWidth() / 2f, y = button.y + button.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void back() {
		// Only the down event is sent, since Screen acts on onKeyDown.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(50);
	}

	/** Starts a run, flies up past mid-screen and lets the rocket fall until the countdown starts. */
	void fall() {
		tap(game.btn_start);
		// A touch away from the buttons holds thrust, and 800 ms of climbing is enough for the
		// fall that follows to end with a positive score.
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		idle(800);
		touch(MotionEvent.ACTION_UP, 10, 10);
		// Polling one tick at a time lets the test resume on the step where game_over turns true.
		while (!game.game_over)
			idle(16);
	}

	@Test
	public void planetsDriftFasterWithLevelAndTurnAtEdges() {
		NewPlanet planet = new NewPlanet(100, 0, 0, game, 0);
		assertTrue(Math.abs(new NewPlanet(100, 0, 0, game, 5).speedx) > Math.abs(planet.speedx));
		// Moving right with the right edge past the screen makes the next Update reverse
		// direction.
		planet.x = game.ScreenWidth();
		planet.speedx = Math.abs(planet.speedx);
		planet.Update();
		assertTrue(planet.speedx < 0);
	}

	@Test
	public void launchShowsMenuAndSignsIn() {
		assertEquals(game.MENU, game.state);
		// The success toast shows that the launch connected the leaderboard client.
		assertEquals(game.getString(R.string.google_Play_signed_in_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startTapStartsRunThatWaitsForTouch() {
		// A touch outside the start button leaves the menu as it is.
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		touch(MotionEvent.ACTION_UP, 5, 5);
		assertEquals(game.MENU, game.state);
		tap(game.btn_start);
		assertEquals(game.GAMEPLAY, game.state);
		float y = game.rocket.y;
		idle(500);
		assertTrue(game.notstarted);
		// Exact equality holds because the rocket doesn't move at all before the first touch.
		assertEquals(y, game.rocket.y, 0);
	}

	@Test
	public void holdingFliesUpAndCameraFollows() {
		tap(game.btn_start);
		float y = game.rocket.y;
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		idle(1300);
		assertTrue(game.rocket.y > y && game.rocket.speedy > 0);
		assertTrue(game.cameraY > 0);
		// Score counts whole hundreds of camera height: cameraY 1234 gives 12.
		assertEquals((int) game.cameraY / 100, game.score);
		assertFalse(game.planets.isEmpty());
		float speed = game.rocket.speedy;
		touch(MotionEvent.ACTION_UP, 10, 10);
		// Release turns thrust into downward acceleration, so speed drops within the 200 ms wait.
		assertTrue(game.rocket.speedy < speed);
	}

	@Test
	public void fallEndsRunAfterCountdownAndRecordsBest() {
		fall();
		assertTrue(shadowOf(game.sp).wasResourcePlayed(R.raw.gameover));
		// 25 ticks after the game-over sound the run is still on, and by 35 it has turned to
		// GAMEOVER, which bounds the countdown between those tick counts.
		idle(16 * 25);
		assertEquals(game.GAMEPLAY, game.state);
		idle(16 * 10);
		assertEquals(game.GAMEOVER, game.state);
		String id = game.getString(R.string.leaderboard_id);
		assertTrue(game.score > 0);
		// The run's score becomes the kept best, the shown best and a submitted leaderboard score.
		assertEquals(game.score, game.leaderboardmanager.getTopScore(id));
		assertEquals(game.score, game.best_score);
		assertTrue(Games.Leaderboards.submitted.get(id).contains((long) game.score));
	}

	@Test
	public void gameOverScreenRestartsAndSharesPng() throws Exception {
		fall();
		idle(1000);
		tap(game.btn_share);
		Intent chooser = shadowOf(game).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		try (InputStream png = game.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))) {
			// Every PNG file starts with the byte 0x89 followed by PNG.
			assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, png.readNBytes(4));
		}
		assertEquals(game.GAMEOVER, game.state);
		tap(game.btn_restart);
		assertEquals(game.GAMEPLAY, game.state);
		assertTrue(game.notstarted);
	}

	@Test
	public void backAsksBeforeLeavingRunAndClosesFromMenu() {
		tap(game.btn_start);
		// Back during a run opens the RESTART prompt and pauses the music, and back again returns
		// to the run with music playing. btn_no keeps the run and btn_yes goes to the menu. From
		// game over, back goes to the menu, and back from the menu finishes the activity.
		back();
		assertEquals(game.RESTART, game.state);
		assertFalse(game.music.isPlaying());
		back();
		assertEquals(game.GAMEPLAY, game.state);
		assertTrue(game.music.isPlaying());
		back();
		tap(game.btn_no);
		assertEquals(game.GAMEPLAY, game.state);
		back();
		tap(game.btn_yes);
		assertEquals(game.MENU, game.state);
		fall();
		idle(1000);
		back();
		assertEquals(game.MENU, game.state);
		assertFalse(game.isFinishing());
		back();
		assertTrue(game.isFinishing());
	}

	@Test
	public void soundButtonTogglesEffectsAndMusic() {
		tap(game.btn_sound);
		assertTrue(game.sound_muted && game.music_muted);
		// The button's sprite object is swapped, so identity is checked.
		assertSame(game.sound_off_sprite, game.btn_sound.sprite);
		tap(game.btn_start);
		assertFalse(game.music.isPlaying());
		back();
		tap(game.btn_yes);
		tap(game.btn_sound);
		assertFalse(game.sound_muted || game.music_muted);
		assertSame(game.sound_on_sprite, game.btn_sound.sprite);
	}

	@Test
	public void leaderboardButtonOpensLeaderboard() {
		tap(game.btn_leaderboard);
		Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(game.getString(R.string.leaderboard_id), intent.getStringExtra("leaderboardId"));
	}

	@Test
	public void everyThirdGameOverShowsInterstitial() {
		// Two full runs, each ended with back to the menu, show no dialog; the third game over
		// shows the interstitial, which this test finds as the latest AlertDialog.
		for (int i = 0; i < 2; i++) {
			fall();
			idle(1000);
			back();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		fall();
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ad.isShowing() && game.ShowingAd);
		ad.dismiss();
		idle(100);
		assertEquals(game.GAMEOVER, game.state);
		assertFalse(game.ShowingAd);
		// Dismissing clears ShowingAd, returns to GAMEOVER and leaves a fresh ad loaded for next
		// time.
		assertTrue(game.interstitial.isLoaded());
	}

	@Test
	public void ratePromptTakesDueStartTap() {
		// Each pass taps start, backs out and confirms; the fifth start tap is due for the prompt,
		// which takes that tap, so the run does not start.
		for (int i = 0; i < 4; i++) {
			tap(game.btn_start);
			back();
			tap(game.btn_yes);
		}
		tap(game.btn_start);
		assertEquals(game.MENU, game.state);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		// Rate opens the store app's market URI for the game's package.
		assertEquals("market://details?id=insane.rocket.flight", shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void musicPlaysInRunsAndResumesAfterPause() {
		tap(game.btn_start);
		MediaPlayer first = game.music;
		assertTrue(first.isPlaying());
		controller.pause();
		assertFalse(game.music.isPlaying());
		controller.resume();
		assertTrue(game.music.isPlaying());
		// Pausing released the first player, and resuming made a new one that plays.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		fall();
		idle(1000);
		// Game over stops the music.
		assertFalse(game.music.isPlaying());
	}
}
