package jad.photo.bubble.collage;

import android.graphics.Bitmap;

public class ScalingUtilities {

	/** FIT: the largest size that fits inside the asked one and keeps the aspect. */
	public enum ScalingLogic {
		FIT
	}

	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		float ratio = Math.min((float) dstWidth / unscaledBitmap.getWidth(),
				(float) dstHeight / unscaledBitmap.getHeight());
		return Bitmap.createScaledBitmap(unscaledBitmap,
				Math.round(unscaledBitmap.getWidth() * ratio),
				Math.round(unscaledBitmap.getHeight() * ratio), true);
	}
}
