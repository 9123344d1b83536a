package jad.photo.bubble.collage;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;
import java.util.GregorianCalendar;

@SuppressLint("NewApi")
public class AlarmReceiver extends BroadcastReceiver{
	/**
	 * Reminder texts shown in rotation; the stored "counter" indexes this array, so its length
	 * sets the wrap point.
	 */
	String titles[]={"It's time to open Photo Bubble Collage","Check for latest updates","Check out the latest features","Time to play with pictures","Would you like to use the App now"};
	int counter;
	SharedPreferences pref;
	int value;
	@Override
	public void onReceive(Context context, Intent intent) {

		Calendar calendar = GregorianCalendar.getInstance();
		int week_day = calendar.get(Calendar.DAY_OF_WEEK);
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		// The stored counter is the index of the next title; 0 on first run.
		value =pref.getInt("counter", 0);
		counter = value;
		// Wraps only when the counter equals the length, so after all five titles it starts again
		// at index 0.
		if(counter == titles.length)
		{
			counter = 0;
		}
		// no reminder on weekends
		if ( week_day == Calendar.SUNDAY || week_day  == Calendar.SATURDAY)
		{

		}else{

			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.icon64)
			.setContentTitle(context.getResources().getString(R.string.app_name))
			.setContentText(titles[counter]);

			/* Creates an explicit intent for an Activity in your app */
			Intent resultIntent = new Intent(context, HomePage.class);


			/*
			 * The stack builder object will contain an artificial back stack for
			 * the started Activity. This ensures that navigating backward from the
			 * Activity leads out of your app to the Home screen.
			 */
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			/* Adds the back stack for the Intent (but not the Intent itself) */
			stackBuilder.addParentStack(HomePage.class);

			/* Adds the Intent that starts the Activity to the top of the stack*/
			stackBuilder.addNextIntent(resultIntent);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each reminder
			// updates its extras instead of adding another.
			PendingIntent resultPendingIntent =stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Fixed id 1 makes each reminder replace the previous one in the shade.
			mNotificationManager.notify(1, mBuilder.build());

			// Advanced only when a notification was shown, so weekend alarms do not skip a title.
			counter++;
			SharedPreferences.Editor edit = pref.edit();
			edit.putInt("counter", counter);
			// Written synchronously, so the next alarm reads the advanced counter.
			edit.commit();


		}

	}
}
