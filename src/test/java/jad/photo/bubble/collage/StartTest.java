/*
 * Checks that the launcher's entry resolves to SplashActivity, that the splash starts HomePage and
 * finishes, and that HomePage's setup shows an ad view, sets FolderActivity.homeclick and
 * schedules a repeating alarm aimed at AlarmReceiver.
 */
package jad.photo.bubble.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 1: the launcher's SplashActivity opens HomePage, which loads its ads and its reminder. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherOpensHomePage() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		assertEquals(SplashActivity.class.getName(), launcher.activityInfo.name);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// The test waits in real time before reading the started activity, so the splash gets this
		// long to start HomePage.
		Thread.sleep(2500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// homeclick is a static field that outlives a single activity, so it is cleared first; the
		// later assertTrue then shows that HomePage's own setup set it.
		FolderActivity.homeclick = false;
		HomePage home = Robolectric.buildActivity(HomePage.class, next).setup().get();
		assertNotNull(home.findViewById(R.id.adView));
		assertTrue(FolderActivity.homeclick);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// 3600000 ms is one hour, so the repeat interval must be 43 hours, that is 154800000 ms.
		assertEquals(3600000L * 43, alarm.getIntervalMs());
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}
}
