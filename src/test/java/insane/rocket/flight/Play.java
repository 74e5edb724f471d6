/*
 * Runs MainGame interactively under Robolectric. A Swing window queues mouse presses and Esc from
 * the AWT thread. The test thread loops: it feeds one queued event per frame to the game or to the
 * top dialog, advances the looper by 16 ms, renders the activity and any dialog into a bitmap and
 * copies it into the window. Started activities and new toasts are reported as they appear. The
 * loop ends when the window closes or the game finishes.
 */
package insane.rocket.flight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The game in a window, a stand-in for the phone's screen: a mouse press is a finger, Esc is the back
 * key. Dialogs show in the middle; toasts and started activities show in the title bar and on the console.
 * Run with: mvn -B test -Dtest=Play
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		// AWT must not be headless for the window to open, so this is set before any Swing class
		// loads.
		System.setProperty("java.awt.headless", "false");
		// The host's media decoder: without it MediaPlayer.create gives null under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MainGame game = Robolectric.buildActivity(MainGame.class).setup().get();
		View root = game.getWindow().getDecorView();
		int w = root.getWidth(), h = root.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		int[] pixels = new int[w * h];
		// The queue is thread-safe because Swing listeners add on the event thread while the loop
		// polls on the test thread. Each entry is an action with x and y, or a lone -1 for the
		// back key.
		ConcurrentLinkedQueue<int[]> input = new ConcurrentLinkedQueue<int[]>();
		JFrame frame = new JFrame("Rocket Flight");
		JPanel panel = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				g.drawImage(image, 0, 0, null);
			}
		};
		panel.setPreferredSize(new java.awt.Dimension(w, h));
		panel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(java.awt.event.MouseEvent e) {
				input.add(new int[] { MotionEvent.ACTION_DOWN, e.getX(), e.getY() });
			}

			@Override
			public void mouseReleased(java.awt.event.MouseEvent e) {
				input.add(new int[] { MotionEvent.ACTION_UP, e.getX(), e.getY() });
			}
		});
		frame.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(java.awt.event.KeyEvent e) {
				if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE)
					input.add(new int[] { -1 });
			}
		});
		frame.add(panel);
		frame.pack();
		// Closing the window disposes it, which makes isDisplayable false and ends the loop.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
		int toasts = 0;
		while (frame.isDisplayable() && !game.isFinishing()) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : root;
			// A dialog is drawn centred, so its offset is taken off mouse positions: a 600-wide
			// dialog on a 1080-wide screen sits at 240, and a click at 500 reaches it at 260. For
			// the root view both offsets are 0.
			int left = (w - top.getWidth()) / 2, upper = (h - top.getHeight()) / 2;
			int[] e = input.poll();
			if (e != null && e[0] < 0) {
				// Both down and up go to whatever is on top: the showing dialog, or else the game.
				for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
					(top == root ? game : dialog).dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
			} else if (e != null)
				top.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1] - left, e[2] - upper, 0));
			// Each pass advances one frame of game time, and the sleep at the end keeps it close
			// to real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// NATIVE graphics mode makes Canvas drawing produce real pixels, which getPixels then
			// reads.
			root.draw(new Canvas(bitmap));
			if (top != root) {
				Canvas canvas = new Canvas(bitmap);
				canvas.translate(left, upper);
				top.draw(canvas);
			}
			// Android colour ints and TYPE_INT_ARGB share the ARGB layout, so the pixels copy over
			// unchanged.
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			image.setRGB(0, 0, w, h, pixels, 0, w);
			panel.repaint();
			String news = null;
			// getNextStartedActivity removes the intent it returns, so each start is reported
			// once.
			Intent started = shadowOf(game).getNextStartedActivity();
			if (started != null)
				news = "Started: " + started + " " + started.getExtras();
			// Comparing against the last seen count reports only new toasts; if a start and a
			// toast happen in one pass, the toast takes the title.
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				news = "Toast: " + ShadowToast.getTextOfLatestToast();
			}
			if (news != null) {
				frame.setTitle(news);
				System.out.println(news);
			}
			Thread.sleep(16);
		}
		frame.dispose();
	}
}
