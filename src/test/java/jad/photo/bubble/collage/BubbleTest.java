/*
 * Robolectric tests of the bubble flow. Picking a photo opens Create_Bubble, and each shape button
 * masks the photo and draws a ring. Saving writes a JPEG to DCIM/PhotoBubble and opens
 * FolderActivity, which lists it. setUp mounts external storage before building HomePage, so saves
 * and listings use the DCIM folder. The Screens helpers pick files, answer dialogs and follow
 * started activities.
 */
package jad.photo.bubble.collage;

import static jad.photo.bubble.collage.Screens.answer;
import static jad.photo.bubble.collage.Screens.lists;
import static jad.photo.bubble.collage.Screens.next;
import static jad.photo.bubble.collage.Screens.pick;
import static jad.photo.bubble.collage.Screens.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs 2 to 5: pick a photo, shape it into a bubble, save it and see it. */
@RunWith(RobolectricTestRunner.class)
public class BubbleTest {
	File bubbles;
	HomePage home;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The folder FolderActivity.folder names while storage is mounted; the tests read saves
		// from here.
		bubbles = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "PhotoBubble");
		home = Robolectric.buildActivity(HomePage.class).setup().get();
	}

	/**
	 * Assumes the view holds a BitmapDrawable; any other drawable fails the cast.
	 */
	Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void pickedPhotoOpensCreateBubble() throws Exception {
		home.Create_Bubble(null);
		// A 60×80 red PNG answers the picker. Create_Bubble should show it unscaled, so its width
		// is 60 and the centre pixel (30, 40) is red.
		pick(home, png(new File(home.getCacheDir(), "photo.png"), 60, 80, Color.RED));
		Create_Bubble create = next(home, Create_Bubble.class);
		Bitmap photo = shown((ImageView) create.findViewById(R.id.bubble_view));
		assertEquals(60, photo.getWidth());
		assertEquals(Color.RED, photo.getPixel(30, 40));
	}

	@Test
	public void undecodablePhotoOpensNothing() throws Exception {
		File broken = new File(home.getCacheDir(), "broken.png");
		FileOutputStream out = new FileOutputStream(broken);
		// These bytes can't be decoded as an image, so no screen may open.
		out.write("not an image".getBytes());
		out.close();
		home.Create_Bubble(null);
		pick(home, broken);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	Create_Bubble shaping(int color) {
		Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		// Create_Bubble reads its photo from this static field, so the field must be set before
		// the activity is built.
		CommanUtil.img_cut = photo;
		return Robolectric.buildActivity(Create_Bubble.class).setup().get();
	}

	/**
	 * Walks the view tree depth-first and takes every tagged view as a shape button.
	 */
	void buttons(View view, List<View> out) {
		if (view.getTag() != null)
			out.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				buttons(((ViewGroup) view).getChildAt(i), out);
	}

	@Test
	public void everyBubbleButtonMasksThePhotoAndShowsItsBubble() {
		Create_Bubble create = shaping(Color.BLUE);
		List<View> all = new ArrayList<>();
		buttons(create.getWindow().getDecorView(), all);
		// There are 24 tagged buttons but only 10 distinct tags, so tags repeat. The 24 distinct
		// ring pixels show that each button draws a ring of its own.
		assertEquals(24, all.size());
		Set<Object> tags = new HashSet<>();
		Set<Integer> rings = new HashSet<>();
		for (View button : all) {
			button.performClick();
			tags.add(button.getTag());
			Bitmap cut = shown((ImageView) create.findViewById(R.id.bubble_view));
			// In the 64×64 blue photo, the centre (32, 32) stays blue inside the mask and the
			// corner (0, 0) turns fully transparent outside it.
			assertEquals(button.getTag().toString(), Color.BLUE, cut.getPixel(32, 32));
			assertEquals(button.getTag().toString(), 0, Color.alpha(cut.getPixel(0, 0)));
			Bitmap ring = shown((ImageView) create.findViewById(R.id.canvas_view));
			// The ring image is clear in the middle so the masked photo shows through; its colour
			// is sampled near the top edge, at 1/32 of the height.
			assertEquals(0, Color.alpha(ring.getPixel(ring.getWidth() / 2, ring.getHeight() / 2)));
			rings.add(ring.getPixel(ring.getWidth() / 2, ring.getHeight() / 32));
		}
		assertEquals(10, tags.size());
		assertEquals(24, rings.size());
	}

	@Test
	public void saveWritesTheBubbleAndOpensTheFolder() {
		Create_Bubble create = shaping(Color.GREEN);
		create.findViewById(R.id.b1).performClick();

		create.Save_Bubble(null);
		// Cancel writes nothing; the check passes whether the folder is missing or empty.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(bubbles.exists() && bubbles.list().length > 0);

		create.Save_Bubble(null);
		answer(DialogInterface.BUTTON_POSITIVE);
		File[] saved = bubbles.listFiles();
		// One confirmed save gives exactly one Picture_<digits>.jpg that decodes and is handed to
		// the media scanner. The screen then finishes after starting FolderActivity, which lists
		// the file.
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("Picture_\\d+\\.jpg"));
		assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
		assertTrue(create.isFinishing());
		lists(next(create, FolderActivity.class), saved[0]);
	}

	@Test
	public void failedSaveKeepsTheScreenOpenAndSaysSo() throws Exception {
		// A plain file where the folder belongs means the folder can't be made, so the save fails.
		// The screen stays open, nothing starts and a toast says so.
		bubbles.delete();
		new FileOutputStream(bubbles).close();
		Create_Bubble create = shaping(Color.GREEN);
		create.Save_Bubble(null);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(create.isFinishing());
		assertNull(shadowOf(create).getNextStartedActivity());
		assertEquals("Bubble not saved", ShadowToast.getTextOfLatestToast());
	}

	/** Keeps the scan's listener, which the platform calls back on a binder thread. */
	@Implements(MediaScannerConnection.class)
	public static class HeldScan {
		/**
		 * Set by scanFile in place of running a scan, so the test chooses the thread that calls
		 * back.
		 */
		static MediaScannerConnection.OnScanCompletedListener listener;

		@Implementation
		protected static void scanFile(Context context, String[] paths, String[] types,
				MediaScannerConnection.OnScanCompletedListener callback) {
			listener = callback;
		}
	}

	@Test
	@Config(shadows = HeldScan.class)
	public void scanAnswerIsToastedOnTheUiThread() throws Exception {
		Create_Bubble create = shaping(Color.GREEN);
		create.Save_Bubble(null);
		answer(DialogInterface.BUTTON_POSITIVE);
		// The callback comes from a second thread, and no toast appears until the main looper
		// idles; this shows the toast is posted to the UI thread.
		Thread binder = new Thread(() -> HeldScan.listener.onScanCompleted("", null));
		binder.start();
		binder.join();
		assertNull(ShadowToast.getLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("File Scanned", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void viewBubblesListsThemAndHomeClearsHomeclick() throws Exception {
		File saved = png(new File(bubbles, "Picture_1.jpg"), 20, 20, Color.CYAN);
		home.View_Bubble(null);
		FolderActivity folder = next(home, FolderActivity.class);
		lists(folder, saved);

		// Both flags are set first. Home_Click clears only FolderActivity's flag, and that flag is
		// true again once HomePage is running.
		FolderActivity.homeclick = true;
		FolderActivityCollage.homeclick = true;
		folder.Home_Click(null);
		assertFalse(FolderActivity.homeclick);
		assertTrue(FolderActivityCollage.homeclick);
		next(folder, HomePage.class);
		assertTrue(FolderActivity.homeclick);
	}
}
