/*
 * Shows the splash layout without a title bar, then a background thread waits two seconds,
 * finishes this activity and starts HomePage.
 */
package jad.photo.bubble.collage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class SplashActivity extends Activity
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.splash_screen);
		
		Thread mythread1 = new Thread()
		{
			public void run()
			{
				try {
					// If the thread is interrupted during this wait, it skips both finish and the
					// HomePage launch.
					sleep(2000);
					finish();
					Intent i = new Intent(SplashActivity.this,HomePage.class);
					startActivity(i);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		mythread1.start();
	}

}
