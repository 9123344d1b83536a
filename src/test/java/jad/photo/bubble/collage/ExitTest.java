/*
 * Robolectric tests of the Back key on HomePage and of ExitActivity. The online test serves the
 * app feed and its images from a local HttpServer, reached through the JVM's HTTP proxy
 * properties. The server holds every response on a latch, so the screen can be checked before the
 * data arrives; tearDown clears the properties and stops the server. Further tests cover the
 * offline alert and XMLParser's empty value for a missing tag.
 */
package jad.photo.bubble.collage;

import static jad.photo.bubble.collage.Screens.next;
import static jad.photo.bubble.collage.Screens.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import jad.photo.bubble.collage.imageloader.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.w3c.dom.Element;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Job 12: Back on HomePage opens the exit screen with the app list from the feed. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	HttpServer server;

	@After
	public void tearDown() {
		// The proxy properties are JVM-wide; left set, later tests' HTTP requests would go to a
		// stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (server != null)
			server.stop(0);
	}

	@Test
	public void backDeletesTempFolderAndOpensExit() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Back must delete this folder of edited images, finish HomePage and start ExitActivity.
		File edited = new File(Environment.getExternalStorageDirectory(), "EditedImage");
		png(new File(edited, "croppedPhoto1.jpg"), 5, 5, Color.RED);
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(edited.exists());
		assertTrue(home.isFinishing());
		next(home, ExitActivity.class);
	}

	/** The feed's server stands at the code's URL through the proxy settings. */
	@Test
	public void onlineShowsTheFeedsAppsAndOpensTheirLinks() throws Exception {
		File images = Files.createTempDirectory("feed").toFile();
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
		StringBuilder feed = new StringBuilder("<apps>");
		for (int i = 1; i <= 4; i++) {
			png(new File(images, "app" + i + ".png"), 8, 8, colors[i - 1]);
			// Each entry holds name, applink and images, the tags the exit screen reads. The image
			// URLs point at a host that only the proxy answers.
			feed.append("<hdwallpaper><name>App " + i + "</name><applink>market://details?id=app" + i
					+ "</applink><images>http://catalog.example/img/app" + i + ".png</images></hdwallpaper>");
		}
		byte[] xml = feed.append("</apps>").toString().getBytes("UTF-8");
		// Every request waits here, at most 5 s, until the test counts the latch down.
		CountDownLatch release = new CountDownLatch(1);
		// Port 0 lets the system choose a free port, which is read back for the proxy setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			try {
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			// The feed path returns the XML. Any other path returns the image file named by its
			// last segment, e.g. /img/app3.png gives app3.png.
			byte[] body = path.equals("/apps/applist.xml") ? xml
					: Files.readAllBytes(new File(images, path.substring(path.lastIndexOf('/') + 1)).toPath());
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

		ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		// Idling the main looper for a second while responses are held shows the feed is fetched
		// off the UI thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TextView first = (TextView) exit.findViewById(R.id.txt1);
		// The screen stays live while the feed is on its way.
		assertEquals("", first.getText().toString());
		release.countDown();
		// Polls up to 100 × 50 ms = 5 s, idling the main looper each time so posted updates run.
		for (int wait = 0; wait < 100 && first.getText().length() == 0; wait++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		int[] txt = { R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4 };
		int[] img = { R.id.img1, R.id.img2, R.id.img3, R.id.img4 };
		for (int i = 0; i < 4; i++)
			assertEquals("App " + (i + 1), ((TextView) exit.findViewById(txt[i])).getText().toString());
		for (int i = 0; i < 4; i++)
			assertEquals(colors[i], shown((ImageView) exit.findViewById(img[i])));

		// Tapping the first app opens its applink with ACTION_VIEW. rateus opens ratelink, and the
		// no button starts HomePage.
		exit.findViewById(R.id.secondlayout).performClick();
		Intent open = shadowOf(exit).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("market://details?id=app1", open.getDataString());
		exit.rateus(null);
		assertEquals(exit.getString(R.string.ratelink), shadowOf(exit).getNextStartedActivity().getDataString());
		exit.findViewById(R.id.no).performClick();
		Intent home = shadowOf(exit).getNextStartedActivity();
		assertEquals(HomePage.class.getName(), home.getComponent().getClassName());

		// With the server stopped, a new loader still shows green, because FileCache kept app2.png
		// under that URL's hash.
		server.stop(0);
		ImageView again = new ImageView(exit);
		new ImageLoader(exit).DisplayImage("http://catalog.example/img/app2.png", again, true);
		assertEquals(Color.GREEN, shown(again));
	}

	/** The centre pixel of the image that the view shows once the loader has set it. */
	static int shown(ImageView view) throws InterruptedException {
		// The loader sets the image from a posted task, so this waits up to 5 s; pixel (4, 4) is
		// the centre of an 8×8 test image.
		for (int wait = 0; wait < 100 && view.getDrawable() == null; wait++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(4, 4);
	}

	@Test
	public void offlineShowsTheAlert() {
		// There is no active network, so the exit screen shows its alert instead of loading.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(ExitActivity.class).setup();
		assertEquals("Please Check Internet Connection!!!!",
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void missingTagReadsEmpty() {
		XMLParser parser = new XMLParser();
		// getValue returns "" for a tag the element lacks.
		Element app = (Element) parser.getDomElement("<hdwallpaper><name>A</name></hdwallpaper>").getDocumentElement();
		assertEquals("A", parser.getValue(app, "name"));
		assertEquals("", parser.getValue(app, "applink"));
	}
}
