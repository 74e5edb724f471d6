/*
 * Holds one or more bitmaps, made once from text or from bitmaps resized to a width, and
 * optionally backed by a shape. Update() advances a frame counter that getBitmap() and the size
 * getters read, so an Instance's box follows the current frame. addBackground replaces every frame
 * with a larger one.
 */
package insane.rocket.nudge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * The look of an Instance: one bitmap, or frames that take turns every few steps. Text and
 * backgrounds are drawn into the bitmaps once, when the sprite is made.
 */
public class Sprite {

	Bitmap[] frames;
	int frame = 0, steps_per_frame, step = 0;
	boolean paused = false;

	public Sprite(String text, int size, Typeface typeface, int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		paint.setTypeface(typeface);
		paint.setColor(color);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Height spans the font's top to bottom whatever the text, so text sprites of one size
		// line up. Math.max(1, …) keeps empty text from asking for a zero-size bitmap, which
		// createBitmap rejects.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(paint.measureText(text))),
				Math.max(1, (int) Math.ceil(metrics.bottom - metrics.top)), Bitmap.Config.ARGB_8888);
		// The baseline goes at -metrics.top, since top is negative, so the tallest glyph starts at
		// row 0.
		new Canvas(bitmap).drawText(text, 0, -metrics.top, paint);
		// steps_per_frame stays 0, which is harmless with one frame: Update wraps the index back
		// to 0 every step.
		frames = new Bitmap[] { bitmap };
	}

	public Sprite(Bitmap bitmap, float width) {
		this(new Bitmap[] { bitmap }, width, 1);
	}

	/** Frames scaled to width, keeping their proportions, each shown for steps_per_frame steps. */
	public Sprite(Bitmap[] bitmaps, float width, int steps_per_frame) {
		this.steps_per_frame = steps_per_frame;
		frames = new Bitmap[bitmaps.length];
		for (int i = 0; i < bitmaps.length; i++)
			frames[i] = Bitmap.createScaledBitmap(bitmaps[i], Math.max(1, (int) width),
					Math.max(1, (int) (width * bitmaps[i].getHeight() / bitmaps[i].getWidth())), true);
	}

	/** Puts a shape (1: an oval, else a rectangle) of the given size behind every frame, both centred. */
	public void addBackground(int shape, int color, float width, float height) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		for (int i = 0; i < frames.length; i++) {
			// The new bitmap fits both shape and frame: an 80 by 40 frame behind a 100 by 100
			// shape gives 100 by 100, with the shape at 0, 0 and the frame at 10, 30. The sprite's
			// size, and with it its Instance's box, grows to match.
			Bitmap bitmap = Bitmap.createBitmap((int) Math.max(width, frames[i].getWidth()),
					(int) Math.max(height, frames[i].getHeight()), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			float left = (bitmap.getWidth() - width) / 2, top = (bitmap.getHeight() - height) / 2;
			if (shape == 1)
				canvas.drawOval(left, top, left + width, top + height, paint);
			else
				canvas.drawRect(left, top, left + width, top + height, paint);
			canvas.drawBitmap(frames[i], (bitmap.getWidth() - frames[i].getWidth()) / 2f,
					(bitmap.getHeight() - frames[i].getHeight()) / 2f, null);
			frames[i] = bitmap;
		}
	}

	/** Stops the animation on the given frame. */
	public void PauseOn(int frame) {
		// The index isn't checked; it must be below the number of frames.
		this.frame = frame;
		paused = true;
	}

	public void Play() {
		paused = false;
	}

	public void Update() {
		// While paused, neither step nor frame moves; with steps_per_frame 4, each frame lasts
		// four Update calls.
		if (!paused && ++step >= steps_per_frame) {
			step = 0;
			frame = (frame + 1) % frames.length;
		}
	}

	public Bitmap getBitmap() {
		return frames[frame];
	}

	public int getWidth() {
		return getBitmap().getWidth();
	}

	public int getHeight() {
		return getBitmap().getHeight();
	}
}
