/*
 * Robolectric tests for game rules the rest of the program depends on: button scale animations and
 * their ready reports, world-to-screen Y with origin 1 and collision, sprite pause and play,
 * sign-in failing without an app id, best-score keeping, and the rate prompt's counter. Every
 * object under test is built on the one Screen activity held by the test instance.
 */
package insane.rocket.nudge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The engine rules that the game rests on. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	/**
	 * JUnit makes a new EngineTest for each test, so each test gets its own fully set-up Screen,
	 * with no origin or camera left over from another test.
	 */
	Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

	/**
	 * Gives a Sprite whose frames are all blank 10 by 10 bitmaps.
	 */
	Sprite sprite(int frames) {
		Bitmap[] bitmaps = new Bitmap[frames];
		for (int i = 0; i < frames; i++)
			bitmaps[i] = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		return new Sprite(bitmaps, 10, 1);
	}

	@Test
	public void scaleAnimationReportsOnlyWhenItHadSomethingToDo() {
		Instance button = new Instance(sprite(1), 0, 0, screen, false);
		ArrayList<Integer> ready = new ArrayList<Integer>();
		button.setAnimationReadyListener(state -> ready.add(state));
		button.animateScale(100, 10, 2);
		button.Update();
		// No report after the step: a scale request with nothing to animate stays silent.
		assertTrue(ready.isEmpty());
		// Pressed and released before a step: the release still reports.
		button.animateScale(120, 5, 1);
		button.animateScale(100, 10, 2);
		button.Update();
		// Only the later call's third argument, 2, is reported, and only once.
		assertEquals(List.of(2), ready);
		button.animateScale(120, 10, 1);
		button.Update();
		button.Update();
		button.animateScale(100, 10, 2);
		button.Update();
		button.Update();
		// A full press and release, each given two steps, adds 1 and then 2, so reports come in
		// call order and carry the state passed as the third argument.
		assertEquals(List.of(2, 1, 2), ready);
	}

	@Test
	public void originOneTurnsWorldYUpwardsFromBottomAndCollisionUsesIt() {
		screen.setOrigin(1);
		screen.cameraY = 100;
		// With origin 1 and the camera at 100, world Y 250 maps to ScreenHeight() - (250 - 100),
		// so Y counts up from the bottom edge, shifted by the camera.
		assertEquals(screen.ScreenHeight() - 150, screen.ScreenY(250), 0);
		Instance rocket = new Instance(sprite(1), 50, 250, screen, true);
		assertTrue(rocket.CollidedWith(new Instance(sprite(1), 55, 245, screen, true)));
		assertFalse(rocket.CollidedWith(new Instance(sprite(1), 55, 270, screen, true)));
		// ScreenHeight() - 145 is where world Y 245 lands under this origin and camera, so with
		// false the Y is read as already on screen and the instance still collides.
		assertTrue(rocket.CollidedWith(new Instance(sprite(1), 55, screen.ScreenHeight() - 145, screen, false)));
	}

	@Test
	public void pausedAnimationStaysOnItsFrameUntilPlayed() {
		Sprite rocket = sprite(2);
		rocket.PauseOn(0);
		rocket.Update();
		// PauseOn(0) holds frame 0 through an Update, and after Play one Update moves to frame 1
		// of 2.
		assertEquals(0, rocket.frame);
		rocket.Play();
		rocket.Update();
		assertEquals(1, rocket.frame);
	}

	@Test
	public void signInWithoutAppIdInManifestToastsError() {
		// Clears the manifest meta-data in Robolectric's package info so no app id can be found
		// and sign-in fails.
		shadowOf(screen.getPackageManager()).getInternalMutablePackageInfo(screen.getPackageName()).applicationInfo.metaData = null;
		LeaderboardManager manager = new LeaderboardManager(screen, "1");
		manager.LogIn("error", "signed in", new String[0]);
		manager.onStart();
		// By the time onStart returns, the failed sign-in must have shown LogIn's first argument
		// as the latest toast.
		assertEquals("error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lowerScoreKeepsTheBest() {
		LeaderboardManager manager = new LeaderboardManager(screen, "");
		manager.updateScore(30, true, "board");
		manager.updateScore(20, true, "board");
		// A fresh manager on the same screen still reads 30, so the best score outlives the object
		// that saved it and a lower score does not replace it.
		assertEquals(30, new LeaderboardManager(screen, "").getTopScore("board"));
	}

	@Test
	public void putOffRatePromptComesBackWhenDueUntilRated() {
		// In round 0 the prompt is put off with the negative button, and in round 1 it is rated
		// with the positive one.
		for (int round = 0; round < 2; round++) {
			// In each round, calls 1 to ASK_EVERY - 1 return false and call ASK_EVERY shows the
			// prompt; for example, if ASK_EVERY were 5, calls 1 to 4 give false and call 5 gives
			// true.
			for (int i = 1; i < Rate.ASK_EVERY; i++)
				assertFalse(Rate.rateWithCounter(screen));
			assertTrue(Rate.rateWithCounter(screen));
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			prompt.getButton(round == 0 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs whatever the click posted to the main looper before counting starts again.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Once rated, a full ASK_EVERY calls never prompt again.
		for (int i = 0; i < Rate.ASK_EVERY; i++)
			assertFalse(Rate.rateWithCounter(screen));
	}
}
