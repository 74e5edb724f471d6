/*
 * A subclass overrides the hook methods and uses the coordinate helpers to map world positions to
 * pixels. A main-thread handler runs the loop, which steps the game, updates the ad banner's
 * visibility and asks the view to redraw. The view's own callbacks gate Start, Draw and touches on
 * started, so no hook runs before the view has a size. onResume and onPause start and stop both
 * the loop and the accelerometer, and the ad helpers add an interstitial and a bottom banner over
 * the same layout.
 */
package insane.rocket.nudge;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * An activity holding one game view. Once the view has its size, Start() runs; then a loop calls
 * Step() and redraws through Draw(canvas) about 60 times a second while the activity is resumed.
 * Touches go to onTouch, the back key to BackPressed and accelerometer readings to onAccelerometer.
 */
public class Screen extends Activity implements SensorEventListener {

	public Activity activity = this;
	public float cameraX = 0, cameraY = 0;
	int origin = 0;
	boolean debug_mode = false, started = false;
	Paint debug_paint = new Paint();
	long last_frame = 0;

	FrameLayout layout;
	View view;
	Handler handler = new Handler();
	Runnable loop = new Runnable() {
		@Override
		public void run() {
			if (started) {
				Step();
				// Visibility is reapplied every tick, so a change to banner_shown or
				// wait_dont_show_adbanner_now takes effect within one frame.
				if (banner != null)
					banner.setVisibility(banner_shown && !wait_dont_show_adbanner_now ? View.VISIBLE : View.GONE);
			}
			view.invalidate();
			// 16 ms between posts gives at most about 62 steps a second; the delay counts from the
			// end of this run, so slow steps lower the rate.
			handler.postDelayed(this, 16);
		}
	};

	public InterstitialAd interstitial;
	public AdRequest adRequest = new AdRequest.Builder().build();
	public boolean ShowingAd = false;
	public String BANNER_AD_UNIT_ID;
	public boolean wait_dont_show_adbanner_now = false;
	AdView banner;
	boolean banner_shown = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new View(this) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				// Start runs once, on the first real size, because ScreenWidth and ScreenHeight
				// read the view's size and are 0 before layout.
				if (!started && w > 0 && h > 0) {
					Start();
					started = true;
				}
			}

			@Override
			protected void onDraw(Canvas canvas) {
				if (started)
					Draw(canvas);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (started)
					onTouch(event.getX(), event.getY(), event);
				// Claiming every event, even before start, keeps the move and up events of a
				// gesture coming to this view.
				return true;
			}
		};
		layout = new FrameLayout(this);
		layout.addView(view);
		setContentView(layout);
		debug_paint.setColor(Color.GREEN);
		debug_paint.setTextSize(dpToPx(14));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removing first keeps a single loop; a second posted loop would step the game twice per
		// tick.
		handler.removeCallbacks(loop);
		handler.post(loop);
		SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// On devices without an accelerometer, onAccelerometer is never called.
		if (accelerometer != null)
			sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public void onPause() {
		handler.removeCallbacks(loop);
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only the x and y readings are passed on.
		onAccelerometer(new PointF(event.values[0], event.values[1]));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		// The back key is always consumed, so the activity never closes by itself; leaving is up
		// to BackPressed, for example through Exit().
		BackPressed();
		return true;
	}

	/* Hooks for the game */
	public void Start() {
	}

	public void Step() {
	}

	public void onTouch(float x, float y, MotionEvent event) {
	}

	public void BackPressed() {
	}

	public void onAccelerometer(PointF acceleration) {
	}

	/** Drawn last, over the game: in debug mode, the frame rate. */
	public void Draw(Canvas canvas) {
		if (!debug_mode)
			return;
		long now = SystemClock.uptimeMillis();
		// The frame rate comes from the gap since the last drawn frame: 16 ms gives 62. The 1 ms
		// floor avoids dividing by zero; the first frame is measured from 0, so it shows a rate
		// near zero.
		canvas.drawText((int) (1000f / Math.max(1, now - last_frame)) + " fps", 10, debug_paint.getTextSize(), debug_paint);
		last_frame = now;
	}

	public void setDebugMode(boolean debug_mode) {
		this.debug_mode = debug_mode;
	}

	public void Exit() {
		finish();
	}

	/* Coordinates: origin 0 puts world y = 0 at the top and y grows downwards; origin 1 puts it at
	 * the bottom of the screen and y grows upwards. The camera's position is taken off either way. */
	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public float ScreenX(float x) {
		return x - cameraX;
	}

	public float ScreenY(float y) {
		// With origin 1 and a view 800 high, cameraY 100 and world y 300 land at 800 - 200 = 600.
		return origin == 1 ? ScreenHeight() - (y - cameraY) : y - cameraY;
	}

	public int ScreenWidth() {
		return view.getWidth();
	}

	public int ScreenHeight() {
		return view.getHeight();
	}

	public int dpToPx(int dp) {
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}

	/* Ads */
	public boolean initialiseInterstitialAd() {
		int id = getResources().getIdentifier("InterstitialAd_unit_id", "string", getPackageName());
		// getIdentifier gives 0 when no such string exists, so a missing or empty unit id leaves
		// interstitial null and openInterstitialAd does nothing.
		if (id == 0 || getString(id).length() == 0)
			return false;
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(id));
		interstitial.loadAd(adRequest);
		return true;
	}

	public void openInterstitialAd() {
		if (interstitial != null && interstitial.isLoaded()) {
			ShowingAd = true;
			interstitial.show();
		}
	}

	/** The banner shows at the bottom while show is set, and hides while a run is on. */
	public void showBanner(boolean show) {
		banner_shown = show;
		// The banner is made once, on the first show; later calls only switch banner_shown. A
		// width of -1 is MATCH_PARENT, so the banner spans the width at 50 dp high.
		if (show && banner == null) {
			banner = new AdView(this);
			banner.setAdUnitId(BANNER_AD_UNIT_ID);
			layout.addView(banner, new FrameLayout.LayoutParams(-1, dpToPx(50), Gravity.BOTTOM));
			banner.loadAd(adRequest);
		}
	}
}
