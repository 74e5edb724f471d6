// Stand-in for Google's ads library, which no registry here serves: a banner that shows a plain
// "Ad" bar in place of an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdUnitId(String adUnitId) {
		setText("Ad " + adUnitId);
	}

	/**
	 * Loads nothing, unlike the real AdView, which fetches an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
