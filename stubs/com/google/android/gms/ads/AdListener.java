// Stand-in for Google's ads SDK (not served as a jar): what an ad tells its listener.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
