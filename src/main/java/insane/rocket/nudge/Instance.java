/*
 * Update() advances speed from acceleration and position from speed, steps the sprite's frames and
 * runs a scale animation. bounds() turns the position into an on-screen box that draw(), touch
 * tests and collisions all share. The owning Screen supplies the world-to-screen mapping, so a
 * world instance's box follows the camera while a screen instance stays put. Scale changes only
 * the drawing, never the hit box.
 */
package insane.rocket.nudge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * A sprite at x, y with a speed and a vertical acceleration. A world instance is placed in world
 * units, through the screen's camera and origin, with y at its top edge; the others are placed in
 * screen pixels. Either way its box is the sprite's, and it is drawn scaled about its centre.
 */
public class Instance {

	public interface AnimationReadyListener {
		void onAnimationReady(int state);
	}

	public Sprite sprite;
	public float x, y, speedx = 0, speedy = 0, accelerationy = 0;
	protected Screen screen;
	boolean world;
	/**
	 * Scales are percents: 100 draws at sprite size.
	 */
	float scale = 100, scale_target = 100, scale_speed = 0;
	boolean animating = false;
	int animation_state = 0;
	AnimationReadyListener animation_ready_listener;
	Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public Instance(Sprite sprite, float x, float y, Screen screen, boolean world) {
		this.sprite = sprite;
		this.x = x;
		this.y = y;
		this.screen = screen;
		this.world = world;
	}

	public void Update() {
		// Acceleration feeds speed before speed feeds position, so a push shows in the same step:
		// from rest with accelerationy 2, speedy becomes 2 and y moves 2.
		speedy += accelerationy;
		x += speedx;
		y += speedy;
		sprite.Update();
		if (animating) {
			// Scale steps towards the target without passing it: scale 100, target 50, speed 10
			// gives 90, 80, 70, 60, 50. The listener fires once, in the fifth Update, when
			// animating turns false.
			scale = scale < scale_target ? Math.min(scale + scale_speed, scale_target)
					: Math.max(scale - scale_speed, scale_target);
			animating = scale != scale_target;
			if (!animating && animation_ready_listener != null)
				animation_ready_listener.onAnimationReady(animation_state);
		}
	}

	/**
	 * Scales towards percent by speed percent a step, then reports state to the listener. Where the
	 * instance stands at that scale with no animation under way, there is nothing to do and no report.
	 */
	public void animateScale(float percent, float speed, int state) {
		if (percent == scale && !animating)
			return;
		scale_target = percent;
		scale_speed = speed;
		animation_state = state;
		animating = true;
	}

	public void setAnimationReadyListener(AnimationReadyListener listener) {
		animation_ready_listener = listener;
	}

	public void Highlight(int color) {
		// SRC_IN keeps the bitmap's alpha and replaces its colours, so the sprite draws as a flat
		// silhouette in color until unHighlight().
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
	}

	public void unHighlight() {
		paint.setColorFilter(null);
	}

	/** The box on the screen, unscaled. */
	RectF bounds() {
		float left = world ? screen.ScreenX(x) : x;
		float top = world ? screen.ScreenY(y) : y;
		return new RectF(left, top, left + getWidth(), top + getHeight());
	}

	public void draw(Canvas canvas) {
		RectF box = bounds();
		canvas.save();
		// Scaling about the box's centre keeps a grown or shrunk sprite centred on its unscaled
		// place.
		canvas.scale(scale / 100, scale / 100, box.centerX(), box.centerY());
		canvas.drawBitmap(sprite.getBitmap(), box.left, box.top, paint);
		canvas.restore();
	}

	public boolean isTouched(MotionEvent event) {
		// Event coordinates are screen pixels matched against the unscaled box, so a sprite drawn
		// at 50% still answers touches over its full size.
		return bounds().contains(event.getX(), event.getY());
	}

	public boolean CollidedWith(Instance other) {
		return RectF.intersects(bounds(), other.bounds());
	}

	public int getWidth() {
		return sprite.getWidth();
	}

	public int getHeight() {
		return sprite.getHeight();
	}
}
