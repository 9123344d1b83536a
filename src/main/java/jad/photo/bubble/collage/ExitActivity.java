/*
 * Shows an exit screen with four pulsing tiles filled from an XML app list fetched over the
 * network, plus buttons that either end the process or return to HomePage. onCreate binds the
 * views and, if a network is connected, posts timedTask2 one second later; that runnable starts a
 * worker thread that runs GetData_Xml. GetData_Xml parses up to four hdwallpaper entries into the
 * name, link and image fields, then posts to the UI thread to set the texts, load the images and
 * attach click listeners that open each link. The worker writes those fields before it posts the
 * UI runnable that reads them.
 */
package jad.photo.bubble.collage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jad.photo.bubble.collage.imageloader.FileCache;
import jad.photo.bubble.collage.imageloader.ImageLoader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

//Exit screen that shows other apps loaded from an XML feed before closing.
public class ExitActivity extends Activity {
	/**
	 * Tiles map in this order to feed entries 0 to 3: appimage opens link1, appimage1 opens link2,
	 * appimage2 opens link3 and appimage3 opens link4.
	 */
	RelativeLayout appimage1, appimage, appimage2, appimage3;
	TextView txt1,txt2,txt3,txt4;
	/**
	 * Per-slot feed values; a slot stays null when the feed has fewer entries than the screen has
	 * tiles.
	 */
	String link1,link2,link3,link4;
	Button slider,home;
	ImageView img1,img2,img3,img4;
	String name1,name2,name3,name4;
	String im1,im2,im3,im4;
	String url;
	FileCache filecache;
	ImageLoader imLoader;
	/**
	 * Created with the activity on the main thread, so timedTask2 runs on the UI thread and the
	 * Exit button can cancel it before it fires.
	 */
	Handler handlerMain = new Handler();
	static final String KEY_WALLPAPER = "hdwallpaper"; // parent node
	static final String KEY_LINK = "applink";
	static final String KEY_NAME = "name";
	static final String KEY_IMAGE = "images";
	/**
	 * Feed address; GetData_Xml fetches nothing when this is empty.
	 */
	static final String URL = "http://catalog.example/apps/applist.xml";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit);

		appimage = (RelativeLayout) findViewById(R.id.secondlayout);
		appimage2 = (RelativeLayout) findViewById(R.id.thirdlayout);
		appimage1 = (RelativeLayout) findViewById(R.id.secondlayout1);
		appimage3 = (RelativeLayout) findViewById(R.id.thirdlayout1);

		// Pulses around each tile's centre between full size and 90%; one instance is shared by
		// all four tiles, so the duration and repeat calls below all configure the same object.
		Animation anim = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		appimage.startAnimation(anim);
		anim.setDuration(600);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		appimage1.startAnimation(anim);
		anim.setDuration(600);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		appimage2.startAnimation(anim);
		anim.setDuration(600);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		appimage3.startAnimation(anim);
		anim.setDuration(600);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		img1 = (ImageView) findViewById(R.id.img1);
		txt1 = (TextView) findViewById(R.id.txt1);
		img2 = (ImageView) findViewById(R.id.img2);
		txt2 = (TextView) findViewById(R.id.txt2);
		img3 = (ImageView) findViewById(R.id.img3);
		txt3 = (TextView) findViewById(R.id.txt3);
		img4 = (ImageView) findViewById(R.id.img4);
		txt4 = (TextView) findViewById(R.id.txt4);
		Button exit=(Button) findViewById(R.id.yes);
		Button cancel=(Button) findViewById(R.id.no);
		// Cancels the pending feed fetch, then ends the whole process, not just this screen.
		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handlerMain.removeCallbacks(timedTask2);
				moveTaskToBack(true);
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR_TOP drops any activities above an existing HomePage in the task instead of
				// stacking another screen on top.
				Intent lay = new Intent(getApplicationContext(),HomePage.class);
				lay.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(lay);
			}
		});
		//internet connection checking
		if(isOnline()){
			// When offline nothing is fetched and the tiles keep their layout defaults, with no
			// click listeners.
			handlerMain.postDelayed(timedTask2, 1000L);
		}else{
			String mess="Please Check Internet Connection!!!!";
			dialog_message(mess);
		}

	}

	/**
	 * Takes a View so it can serve as a click handler; opens the ratelink string resource with
	 * ACTION_VIEW.
	 */
	public void rateus(View v){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.ratelink)));
		startActivity(intent);
	}

	// The feed is read off the main thread; GetData_Xml shows what it found on the UI thread.
	Runnable timedTask2 = new Runnable() {
		public void run() {
			// A fresh thread each time, because Android forbids network I/O on the main thread.
			new Thread(new Runnable() {
				public void run() {
					GetData_Xml();
				}
			}).start();
		}
	};
	/**
	 * Runs on the worker thread; only the runOnUiThread block below touches views.
	 */
	public void GetData_Xml() {
		XMLParser parser = new XMLParser();
		if (!URL.equals("")) {
			String xml = parser.getXmlFromUrl(URL);  
			// Any reply containing one of these HTTP error texts, or a null reply, is skipped,
			// leaving every slot and tile unset.
			if(xml !=null && !xml.contains("403 Forbidden") && !xml.contains("404 Not Found") && !xml.contains("405 Method Not Allowed") && !xml.contains("500 Internal Server Error") && !xml.contains("503 Service Unavailable") && !xml.contains("505 HTTP Version Not Supported")){
				// getting DOM element  
				Document doc = parser.getDomElement(xml);
				// looping through all wallpaper nodes
				NodeList nl = doc.getElementsByTagName(KEY_WALLPAPER);
				// Only the first four entries fill slots; with two entries, for example, name3,
				// link3, name4 and link4 stay null.
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
					if(i==0){
						name1 = parser.getValue(e, KEY_NAME);
						link1 = parser.getValue(e, KEY_LINK);
						im1 = parser.getValue(e, KEY_IMAGE);
					}else if(i==1){
						name2 = parser.getValue(e, KEY_NAME);
						link2 = parser.getValue(e, KEY_LINK);
						im2 = parser.getValue(e, KEY_IMAGE);
					}else if(i==2){
						name3 = parser.getValue(e, KEY_NAME);
						link3 = parser.getValue(e, KEY_LINK);
						im3 = parser.getValue(e, KEY_IMAGE);
					}else if(i==3){
						name4 = parser.getValue(e, KEY_NAME);
						link4 = parser.getValue(e, KEY_LINK);
						im4 = parser.getValue(e, KEY_IMAGE);
					}
				}
				runOnUiThread(new Runnable() {
					public void run() {
						// A new loader is made on each fetch; the listeners below capture this
						// instance to clear its memory cache.
						imLoader = new ImageLoader(getApplicationContext());
						txt1.setText(name1);
						txt2.setText(name2);
						txt3.setText(name3);
						txt4.setText(name4);
						imLoader.DisplayImage(im1, img1, true);
						imLoader.DisplayImage(im2, img2, true);
						imLoader.DisplayImage(im3, img3, true);
						imLoader.DisplayImage(im4, img4, true);
						appimage.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								// A null link means the feed had no entry for this slot, so the
								// tap does nothing.
								if (link1 == null)
									return;
								Intent goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse(link1));
								startActivity(goToMarket);
								imLoader.memoryCacheclear();
							}
						});
						appimage1.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								if (link2 == null)
									return;
								Intent goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse(link2));
								startActivity(goToMarket);
								imLoader.memoryCacheclear();
							}
						});
						appimage2.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								if (link3 == null)
									return;
								Intent goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse(link3));
								startActivity(goToMarket);
								imLoader.memoryCacheclear();
							}
						});
						appimage3.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								if (link4 == null)
									return;
								Intent goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse(link4));
								startActivity(goToMarket);
								imLoader.memoryCacheclear();
							}
						});
					}
				});
			}
		}
	}


	@Override
	public void onBackPressed() {
		// Back acts like the Exit button: the process ends instead of returning to a previous
		// screen.
		moveTaskToBack(true);
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	public boolean isOnline() {         
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// True only when an active network exists and is both available and connected; a network
		// that is still connecting fails the final check.
		return netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
	}

	public void dialog_message(String msg) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Alert !");
		alertDialog.setMessage(msg);
		// Not cancelable, so Back and outside taps leave it open; only OK dismisses it.
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}
}
