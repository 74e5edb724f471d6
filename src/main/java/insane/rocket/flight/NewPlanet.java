/*
 * Each planet keeps its world y, since only speedx is set. It bounces between the screen's side
 * edges at a speed fixed from screen width and level, with a random starting direction.
 */
package insane.rocket.flight;

import android.graphics.BitmapFactory;

import java.util.Random;

import insane.rocket.nudge.Instance;
import insane.rocket.nudge.Sprite;

/**
 * A planet centred on x with its top at y, in world units, drifting sideways and turning back at
 * the screen's edges; the higher the level, the faster it drifts.
 */
public class NewPlanet extends Instance {

	public static int[] planet_images = { R.drawable.planet1, R.drawable.planet2, R.drawable.planet3 };

	public NewPlanet(float x, float y, int imageIndex, MainGame game, int level) {
		// imageIndex picks from planet_images and must be 0 to 2; the sprite is a quarter of the
		// screen width wide.
		super(new Sprite(BitmapFactory.decodeResource(game.getResources(), planet_images[imageIndex]),
				game.ScreenWidth() * 0.25f), x, y, game, true);
		this.x = x - getWidth() / 2;
		// Speed per step is 0.3% of screen width times level + 1: 3 on a screen 1000 wide at level
		// 0, 18 at level 5.
		speedx = game.ScreenWidth() * 0.003f * (level + 1) * (new Random().nextBoolean() ? 1 : -1);
	}

	@Override
	public void Update() {
		super.Update();
		// The speed flips only while the planet heads outward, so a planet already past an edge
		// turns once instead of flipping every step; world x is compared with 0 and the screen
		// width.
		if (x < 0 && speedx < 0 || x + getWidth() > screen.ScreenWidth() && speedx > 0)
			speedx = -speedx;
	}
}
