/*
 * Robolectric tests of the reminder alarm. HomePage schedules it when built, and alarm() fires it
 * by running the receiver its intent names. today() sets the weekday the receiver sees by changing
 * the default time zone, which tearDown restores. The "counter" preference picks the title and is
 * stored advanced after each weekday post.
 */
package jad.photo.bubble.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Job 13: the alarm that HomePage schedules posts a reminder on weekdays only. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	/**
	 * Saved so tearDown can undo the zone change, which is JVM-wide.
	 */
	TimeZone zone = TimeZone.getDefault();
	HomePage home;
	SharedPreferences pref;
	NotificationManager notifications;

	@Before
	public void setUp() {
		home = Robolectric.buildActivity(HomePage.class).setup().get();
		pref = PreferenceManager.getDefaultSharedPreferences(home);
		notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/** Moves the clock that the receiver reads to the given day of the week by a zone whole days off. */
	static void today(int dayOfWeek) {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// Counts days forward from today's UTC weekday. If today is Monday (2) and Wednesday (4)
		// is wanted, shift is (4 − 2 + 7) % 7 = 2, an offset of 2 × 86,400,000 ms.
		int shift = (dayOfWeek - Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 7) % 7;
		TimeZone.setDefault(new SimpleTimeZone(shift * 24 * 3600 * 1000, "test"));
	}

	/** Fires the alarm as the system would: the receiver named by HomePage's scheduled intent. */
	void alarm() throws Exception {
		// Takes the next scheduled alarm's PendingIntent and calls the named receiver's onReceive
		// directly, as the system would on delivery.
		PendingIntent operation = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm().operation;
		Intent intent = shadowOf(operation).getSavedIntent();
		((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance())
				.onReceive(home.getApplicationContext(), intent);
	}

	@Test
	public void weekdayPostsTheNextTitleAndWraps() throws Exception {
		String[] titles = new AlarmReceiver().titles;
		today(Calendar.WEDNESDAY);
		// Counter 4 shows titles[4] under the app title and stores 5; the notification opens
		// HomePage.
		pref.edit().putInt("counter", 4).commit();
		alarm();
		Notification shown = shadowOf(notifications).getNotification(1);
		assertEquals("Photo Bubble Collage", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(titles[4], shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(5, pref.getInt("counter", 0));
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(HomePage.class.getName(), open.getComponent().getClassName());

		today(Calendar.MONDAY);
		// From counter 5, the Monday post shows titles[0] and stores 1, so the count starts over.
		alarm();
		assertEquals(titles[0], shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
		assertEquals(1, pref.getInt("counter", 0));
	}

	@Test
	public void weekendPostsNothing() throws Exception {
		// Saturday and Sunday post nothing and leave the counter at 2.
		pref.edit().putInt("counter", 2).commit();
		for (int day : new int[] { Calendar.SATURDAY, Calendar.SUNDAY }) {
			today(day);
			alarm();
			assertNull(shadowOf(notifications).getNotification(1));
			assertEquals(2, pref.getInt("counter", 0));
		}
	}
}
