// Stand-in for Google's ads SDK (not served as a jar): a banner that never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** There is no ad network: nothing is loaded or shown. */
	public void loadAd(AdRequest request) {
	}
}
