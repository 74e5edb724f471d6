// Stand-in for Google's ads library, which no registry here serves: what the project calls, no network.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
