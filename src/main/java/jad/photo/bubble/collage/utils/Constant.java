/*
 * Holds a single shared, mutable image-size value, initially 250.
 */
package jad.photo.bubble.collage.utils;

public class Constant 
{
	public static int REQUIRED_IMG_SIZE = 250;
}
