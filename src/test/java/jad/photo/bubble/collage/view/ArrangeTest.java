/*
 * Writes a red 100 by 100 picture into DCIM/PhotoBubble, builds the collage screen, taps the
 * gallery's first item to place a bubble, then drives the shared static photoview with synthetic
 * touches through touch() and checks the bubble's centre, scale and angle. The second test builds
 * a view directly, adds two bubbles and removes the lower one.
 */
package jad.photo.bubble.collage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.widget.Gallery;

import jad.photo.bubble.collage.Create_Bubble_Collage;
import jad.photo.bubble.collage.R;
import jad.photo.bubble.collage.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Job 7: a tapped bubble lands on the collage; drag, pinch and twist move, scale and turn it. */
@RunWith(RobolectricTestRunner.class)
public class ArrangeTest {
	PhotoSortrView view;

	/**
	 * Builds one event with a pointer for each x, y pair; pointer ids equal their index, so
	 * pointer 0 stays the same finger from call to call, and an odd count drops its last value.
	 */
	void touch(int action, float... xy) {
		int n = xy.length / 2;
		PointerProperties[] props = new PointerProperties[n];
		PointerCoords[] coords = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new PointerProperties();
			props[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void placeDragPinchAndTwistABubble() throws Exception {
		// Storage is marked mounted and the picture written before the activity is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Screens.png(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"PhotoBubble/Picture_1.jpg"), 100, 100, Color.RED);
		Create_Bubble_Collage collage = Robolectric.buildActivity(Create_Bubble_Collage.class).setup().get();
		((Gallery) collage.findViewById(R.id.gallerycutimages)).performItemClick(null, 0, 0);
		// photoview is a static field of the activity and is read only after the tap.
		view = Create_Bubble_Collage.photoview;
		assertSame(collage.findViewById(R.id.framecollage), view.getParent());
		PhotoSortrView.Img img = view.mImages.get(0);
		Bitmap shown = img.getImage();
		assertEquals(Color.RED, shown.getPixel(50, 50));

		// The starting centre and scale are kept so that later checks are relative to them.
		float x = img.getCenterX(), y = img.getCenterY(), scale = img.getScaleFactor();
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x + 30, y + 20);
		assertEquals(x + 30, img.getCenterX(), 0.01);
		assertEquals(y + 20, img.getCenterY(), 0.01);
		touch(MotionEvent.ACTION_UP, x + 30, y + 20);
		assertSame(img, view.selectedImg);

		x += 30;
		y += 20;
		touch(MotionEvent.ACTION_DOWN, x, y);
		// The pointer index 1, shifted into the action bits, marks the second finger going down,
		// 50 px to the right of the first.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 50, y);
		touch(MotionEvent.ACTION_MOVE, x, y, x + 100, y);
		// The fingers spread from 50 to 100 px apart, which doubles their distance and so doubles
		// the saved scale.
		assertEquals(2 * scale, img.getScaleFactor(), 0.001);
		// Finger two moves from (x+100, y) to (x, y+100): the distance stays 100, so scale is
		// unchanged, while the line between the fingers turns from the x axis to the y axis, a
		// quarter turn of π/2.
		touch(MotionEvent.ACTION_MOVE, x, y, x, y + 100);
		assertEquals(Math.PI / 2, img.getAngle(), 0.001);
		assertEquals(x, img.getCenterX(), 0.01);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x, y + 100);
		// The first one-finger move at the same spot anchors the drag, so the next move of -10 px
		// shifts the centre by exactly -10 while the doubled scale is kept.
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_MOVE, x - 10, y);
		assertEquals(x - 10, img.getCenterX(), 0.01);
		assertEquals(2 * scale, img.getScaleFactor(), 0.001);
		touch(MotionEvent.ACTION_UP, x - 10, y);
	}

	@Test
	public void removingALowerBubbleKeepsTheOthers() {
		view = new PhotoSortrView(RuntimeEnvironment.getApplication());
		Bitmap bubble = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		view.setPinchWidget(bubble);
		view.setPinchWidget(bubble);
		// The second bubble added sits at index 1; removing index 0 must shift it down rather than
		// lose it.
		PhotoSortrView.Img top = view.mImages.get(1);
		view.removeDrawable(view.mImages.get(0));
		assertEquals(1, view.mImages.size());
		assertSame(top, view.mImages.get(0));
	}
}
