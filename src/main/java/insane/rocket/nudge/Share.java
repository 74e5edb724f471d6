/*
 * Saves a bitmap to the shared image store as a PNG named by a timestamp, then offers its content
 * URI to other apps through a share chooser. An I/O error while writing is shown as a toast and
 * nothing is shared.
 */
package insane.rocket.nudge;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;

public class Share {

	/** Stores the bitmap as a PNG image and opens the system share sheet with it. */
	public void share_screenshot(Screen screen, Bitmap bitmap) {
		ContentResolver resolver = screen.getContentResolver();
		ContentValues values = new ContentValues();
		// Naming by milliseconds keeps successive screenshots from clashing.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "screenshot_" + System.currentTimeMillis() + ".png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// try-with-resources closes the stream before the intent goes out, so the receiver reads a
		// complete file.
		try (OutputStream out = resolver.openOutputStream(uri)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Toast.makeText(screen, e.toString(), Toast.LENGTH_LONG).show();
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
		screen.startActivity(Intent.createChooser(send, null));
	}
}
