package jad.photo.bubble.collage;

import android.graphics.Bitmap;

/**
 * Hands pictures between screens: img_cut is the photo that Create_Bubble shapes, bitfinal a
 * photo picked for a collage; mBackground lists the collage backgrounds.
 */
public class CommanUtil {
	public static Bitmap img_cut;
	public static Bitmap bitfinal;
	public static Integer[] mBackground = { R.drawable.background1, R.drawable.background2 };
}
