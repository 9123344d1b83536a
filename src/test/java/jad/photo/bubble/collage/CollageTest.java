/*
 * Robolectric tests of Create_Bubble_Collage and the collage folder. setUp mounts external storage
 * and writes two bubbles into DCIM/PhotoBubble before building HomePage, so the collage's bubble
 * gallery starts with two items. Backgrounds are checked by one pixel of the frame's background
 * bitmap. The save test removes the storage, so the collage goes to the app-private folder.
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

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.Gallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Jobs 6 and 8 to 11: the collage screen, its backgrounds, a new bubble, saving and viewing. */
@RunWith(RobolectricTestRunner.class)
public class CollageTest {
	File bubbles;
	HomePage home;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		bubbles = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "PhotoBubble");
		png(new File(bubbles, "Picture_1.jpg"), 40, 40, Color.RED);
		png(new File(bubbles, "Picture_2.jpg"), 40, 40, Color.GREEN);
		home = Robolectric.buildActivity(HomePage.class).setup().get();
	}

	/**
	 * Reads pixel (1, 1), so it only tells solid-colour backgrounds apart; the frame's background
	 * must be a BitmapDrawable.
	 */
	static int background(Create_Bubble_Collage collage) {
		return ((BitmapDrawable) collage.findViewById(R.id.framecollage).getBackground()).getBitmap().getPixel(1, 1);
	}

	static int bubbleCount(Create_Bubble_Collage collage) {
		return ((Gallery) collage.findViewById(R.id.gallerycutimages)).getAdapter().getCount();
	}

	@Test
	public void collageScreenShowsBackgroundBubblesAndToggles() {
		home.Create_Bubble_Collage(null);
		Create_Bubble_Collage collage = next(home, Create_Bubble_Collage.class);
		// Expects the default background's colour and two gallery items, one for each saved
		// bubble, with the bubble bar showing first.
		assertEquals(Color.rgb(120, 200, 240), background(collage));
		assertEquals(2, bubbleCount(collage));
		View bubbleBar = collage.findViewById(R.id.bubblebar), backgroundBar = collage.findViewById(R.id.backgroundbar);
		assertEquals(View.VISIBLE, bubbleBar.getVisibility());

		// Background_Click shows the background bar and hides the bubble bar; a second click hides
		// it again. Bubble_Click toggles the bubble bar the same way.
		collage.Background_Click(null);
		assertEquals(View.VISIBLE, backgroundBar.getVisibility());
		assertEquals(View.GONE, bubbleBar.getVisibility());
		collage.Background_Click(null);
		assertEquals(View.GONE, backgroundBar.getVisibility());
		collage.Bubble_Click(null);
		assertEquals(View.VISIBLE, bubbleBar.getVisibility());
		collage.Bubble_Click(null);
		assertEquals(View.GONE, bubbleBar.getVisibility());
	}

	@Test
	public void backgroundFromTheBarAndFromAPickedPhoto() throws Exception {
		Create_Bubble_Collage collage = Robolectric.buildActivity(Create_Bubble_Collage.class).setup().get();
		Gallery backgrounds = (Gallery) collage.findViewById(R.id.galleryback);
		// Picking item 0 of the background gallery must change the frame to that drawable's
		// colour.
		backgrounds.performItemClick(null, 0, 0);
		assertEquals(Color.rgb(250, 220, 120), background(collage));

		// A picked photo becomes the background, so its magenta shows at (1, 1).
		collage.New_Background(null);
		pick(collage, png(new File(collage.getCacheDir(), "back.png"), 30, 50, Color.MAGENTA));
		assertEquals(Color.MAGENTA, background(collage));
	}

	@Test
	public void newBubbleFromTheCollageJoinsTheBubbleBar() throws Exception {
		Create_Bubble_Collage collage = Robolectric.buildActivity(Create_Bubble_Collage.class).setup().get();
		collage.Crate_NewBubble(null);
		pick(collage, png(new File(collage.getCacheDir(), "photo.png"), 50, 50, Color.BLUE));
		Intent request = shadowOf(collage).peekNextStartedActivity();
		// The collage starts Create_Bubble with FromCollage true. In that mode a confirmed save
		// returns RESULT_OK with MESSAGE "OK" and opens no folder.
		assertTrue(request.getBooleanExtra("FromCollage", false));
		Create_Bubble create = next(collage, Create_Bubble.class);
		create.findViewById(R.id.b2).performClick();
		create.Save_Bubble(null);
		answer(DialogInterface.BUTTON_POSITIVE);

		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		Intent result = shadowOf(create).getResultIntent();
		assertEquals("OK", result.getStringExtra("MESSAGE"));
		assertNull(shadowOf(create).getNextStartedActivity());
		// Delivering that result back to the collage adds the new bubble, so the gallery grows
		// from 2 to 3.
		shadowOf(collage).receiveResult(request, Activity.RESULT_OK, result);
		assertEquals(3, bubbleCount(collage));
	}

	/** Without external storage the collage goes to the app's own folder. */
	@Test
	public void saveCollageWritesItAndCancelClosesUnsaved() {
		// Set before building the screen, so the save can't use DCIM.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Create_Bubble_Collage collage = Robolectric.buildActivity(Create_Bubble_Collage.class).setup().get();
		collage.Save_Collage(null);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(collage.isFinishing());
		// The scan broadcast is the only place the test learns the saved path.
		Intent scan = shadowOf(collage.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		File saved = new File(scan.getData().getPath());
		assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
		lists(next(collage, FolderActivityCollage.class), saved);

		Create_Bubble_Collage other = Robolectric.buildActivity(Create_Bubble_Collage.class).setup().get();
		other.Save_Collage(null);
		// Cancel also closes the screen but writes nothing, so the folder still holds just the
		// first collage.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(other.isFinishing());
		assertEquals(1, saved.getParentFile().list().length);
	}

	@Test
	public void viewCollagesListsThemAndHomeClearsItsHomeclick() throws Exception {
		// This is the path FolderActivityCollage.folder builds while storage is mounted.
		File saved = png(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"PhotoBubbleCollage/Collage/Picture_5.jpg"), 20, 30, Color.YELLOW);
		home.View_Bubble_Collage(null);
		FolderActivityCollage folder = next(home, FolderActivityCollage.class);
		lists(folder, saved);

		// Mirrors the bubble case: Home_Click here clears only FolderActivityCollage's flag.
		FolderActivity.homeclick = true;
		FolderActivityCollage.homeclick = true;
		folder.Home_Click(null);
		assertFalse(FolderActivityCollage.homeclick);
		assertTrue(FolderActivity.homeclick);
	}
}
