/*
 * Moves the player's rocket under a vertical acceleration that move() and stop() switch between
 * +thrust and -thrust, and caps its vertical speed after each physics step. A collision keeps
 * move() from restarting the engine until resetCollision(). The sprite is a tenth of the screen's
 * width, and thrust and the cap are fractions of its height.
 */
package insane.rocket.flight;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import insane.rocket.nudge.Instance;
import insane.rocket.nudge.Sprite;

/** The player's rocket: thrusts up while move() holds, falls after stop(), in world units. */
public class MyRocket extends Instance {

	public final float INITIAL_X;
	float thrust, max_speed;
	boolean collided = false;

	public MyRocket(MainGame game) {
		super(new Sprite(new Bitmap[] {
				BitmapFactory.decodeResource(game.getResources(), R.drawable.rocket1),
				BitmapFactory.decodeResource(game.getResources(), R.drawable.rocket2) },
				game.ScreenWidth() * 0.1f, 4), 0, 0, game, true);
		// The rocket is centred horizontally; super places it at 0, 0, so x is set here.
		INITIAL_X = game.ScreenWidth() / 2 - getWidth() / 2;
		x = INITIAL_X;
		thrust = game.ScreenHeight() * 0.001f;
		max_speed = game.ScreenHeight() * 0.015f;
	}

	public void move() {
		if (!collided)
			accelerationy = thrust;
	}

	public void stop() {
		accelerationy = -thrust;
	}

	/** A hit planet cuts the engine: the rocket falls from then on. */
	public void collided() {
		collided = true;
		stop();
	}

	public void resetCollision() {
		collided = false;
		sprite.Play();
	}

	@Override
	public void Update() {
		super.Update();
		// The clamp comes after the step, so the step itself uses the unclamped speed. On a screen
		// 1000 high, thrust is 1 and the cap is 15: a speed of 15 becomes 16, the rocket moves 16,
		// then the speed drops back to 15.
		speedy = Math.max(-max_speed, Math.min(max_speed, speedy));
	}
}
