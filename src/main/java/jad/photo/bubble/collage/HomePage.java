/*
 * Home screen that launches the bubble and bubble-collage flows, shows ads, and cleans up when
 * Back is pressed. Create_Bubble opens a gallery picker that asks for a square crop saved to a
 * file from getTempFile. onActivityResult routes by request code to imageFromGallery or
 * imageFromGallery1. Each one resolves the picked image to a file path, decodes it, parks the
 * bitmap in a static CommanUtil field and starts the next screen. If decoding by path fails, the
 * cropped file held in field f is decoded instead. onResume schedules a repeating alarm to
 * AlarmReceiver. Back deletes the EditedImage folder, triggers a media scan and opens
 * ExitActivity.
 */
package jad.photo.bubble.collage;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class HomePage extends Activity {
	/**
	 * Request codes that onActivityResult matches to choose the handler.
	 */
	private static final int IMAGE_PICK_Bubble = 0x1;
	private static final int IMAGE_PICK_Bubble_Collage = 0x2;
	private int displayWidth, displayHeight;
	Uri muri;
	private File destination;
	Bitmap myBitmap;
	boolean isPresent;
	protected boolean return_data = false;
	protected boolean scale = true;
	protected boolean faceDetection = true;
	protected boolean circleCrop = false;
	private File mFileTemp;
	/**
	 * Crop output file set by getTempFile; the fallback decodes read it, and it stays null until
	 * Create_Bubble has run with storage mounted.
	 */
	File f = null;
	private InterstitialAd interstitialAd;
	private Dialog localDialog;
	/**
	 * Static, so other classes can read the absolute path of the image most recently picked or
	 * decoded here.
	 */
	public static String path;
	public static String TEMP_PHOTO_FILE;
	String save_location;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);
		AdView mAdView=(AdView) findViewById(R.id.adView);
		AdRequest adreq = new AdRequest.Builder().build();
		mAdView.loadAd(adreq);
		
		// The interstitial is shown as soon as it loads. The FolderActivity flag is checked first
		// and then the FolderActivityCollage flag, and each is set true once used, so after both
		// are true a new HomePage shows no interstitial.
		if(!FolderActivity.homeclick){
			interstitialAd  = new InterstitialAd(HomePage.this);
			interstitialAd.setAdUnitId(getString(R.string.Admob_interstitial));
			interstitialAd.setAdListener(new AdListener() {
	               @Override
	               public void onAdLoaded() {
	                       interstitialAd.show();
	               }
	               public void onAdFailedToLoad(int errorCode) {            
	               }
			});
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
			FolderActivity.homeclick=true;
		}else if(!FolderActivityCollage.homeclick){
			interstitialAd  = new InterstitialAd(HomePage.this);
			interstitialAd.setAdUnitId(getString(R.string.Admob_interstitial));
			interstitialAd.setAdListener(new AdListener() {
	               @Override
	               public void onAdLoaded() {
	                       interstitialAd.show();
	               }
	               public void onAdFailedToLoad(int errorCode) {
	               }          
			});
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
			FolderActivityCollage.homeclick=true;
		}
		
		// Uses DCIM/<folder_name> on shared storage when it is mounted, otherwise private app
		// directories.
		isPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isPresent) {
			destination = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), getString(R.string.folder_name));
			if (!destination.exists()) {
				destination.mkdirs();
			}
			mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		} else {
			destination = getDir(getString(R.string.folder_name),MODE_PRIVATE);
			mFileTemp = new File(getFilesDir(), "temp_photo.jpg");
		}
	}
	
	public void Create_Bubble_Collage(View v) {
		try {
			Intent in = new Intent(getApplicationContext(), Create_Bubble_Collage.class);
			startActivity(in);
		} catch (Exception e1) {
			e1.toString();
			}
	}

	public void View_Bubble_Collage(View v) {
		Intent i = new Intent(HomePage.this, FolderActivityCollage.class);
		startActivity(i);
	}

	public void Create_Bubble(View v) {
		try {
			// Asks the picker for a 1:1 crop at 480x480 in JPEG, written to getTempUri rather than
			// returned in the result (return-data is false).
			Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 480);
			intent.putExtra("scale", scale);
			intent.putExtra("return-data", return_data);
			// getTempUri sets field f here, before the result arrives, so the fallback decode in
			// imageFromGallery has a file to read.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(Intent.createChooser(intent, "Choose Image"),IMAGE_PICK_Bubble);
		} catch (Exception e) {
				// Any exception while building or launching the picker, such as when no temp file
				// could be made, ends in this toast.
				e.toString();
				Toast.makeText(this, "Storage not available", Toast.LENGTH_SHORT).show();
		}
	}

	public void View_Bubble(View v) {
		Intent i = new Intent(HomePage.this, FolderActivity.class);
		startActivity(i);
	}

	/**
	 * Copies in 1 KB chunks until read returns -1; neither stream is closed, so the caller owns
	 * both.
	 */
	public static void copyStream(InputStream input, OutputStream output)throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case IMAGE_PICK_Bubble:
			// Cancelled or failed picks fall through without action.
			if (resultCode == RESULT_OK) {
				try {
					imageFromGallery(resultCode, data);
				} catch (Exception e) {
					e.toString();
				}
			}
			break;
		case IMAGE_PICK_Bubble_Collage:
			if (resultCode == RESULT_OK) {
				imageFromGallery1(resultCode, data);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Looks up the MediaStore DATA column for the returned Uri to get a file path, then decodes
	 * that path; failures fall back to the crop file in f.
	 */
	private void imageFromGallery(int resultCode, Intent data) {
		try {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			path = cursor.getString(columnIndex);
			cursor.close();

			// Create bitmap of original image
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			// decodeFile returns null when the path is missing or not a decodable image; the crop
			// output in f is then decoded instead.
			if (bitmap != null) {
				// Update image holder
				updateImageView(bitmap);
			} else {
				try {
				 	try {
				 		InputStream fis = new FileInputStream(f);
				 		final BufferedInputStream bis = new BufferedInputStream(fis);
				 		myBitmap = BitmapFactory.decodeStream(bis);
				 		bis.close();
				 		updateImageView(myBitmap);
				 		// path is pointed at the crop file so later readers of path get the image
				 		// actually shown.
				 		path = f.getAbsolutePath();

				 	} catch (IOException e) {
				 	e.printStackTrace();
				 	}
				 	} catch (OutOfMemoryError ec) {
				 		Toast.makeText(this, "Image Cann't load.Try Again!!", Toast.LENGTH_SHORT).show();
				 	}
			}
		} catch (OutOfMemoryError e) {
			Toast.makeText(this, "Image Cann't load.Try Again!!", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			// Any exception above, such as a null Uri, null cursor or missing column, takes the
			// same crop-file fallback; an IOException here also shows the toast.
			try {
				try {
					InputStream fis = new FileInputStream(f);
					final BufferedInputStream bis = new BufferedInputStream(fis);
					myBitmap = BitmapFactory.decodeStream(bis);
					bis.close();
					path = f.getAbsolutePath();
					updateImageView(myBitmap);

				} catch (IOException ec) {
					Toast.makeText(this, "Image Cann't load.Try Again!!",Toast.LENGTH_SHORT).show();
				ec.printStackTrace();
				}
			} catch (OutOfMemoryError ec) {
				Toast.makeText(this, "Image Cann't load.Try Again!!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Matches imageFromGallery, except that a successful decode goes to the collage screen, a null
	 * decode does nothing, and the exception fallback passes the crop file's bitmap to
	 * updateImageView.
	 */
	private void imageFromGallery1(int resultCode, Intent data) {
		try {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// Get the cursor
			Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			path = cursor.getString(columnIndex);
			cursor.close();
			// Create bitmap of original image
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				updateImageView1(bitmap);
			}
		} catch (OutOfMemoryError e) {
				Toast.makeText(this, "Image Cann't load.Try Again!!",Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
				try {
					try {
						InputStream fis = new FileInputStream(f);
					final BufferedInputStream bis = new BufferedInputStream(fis);
					myBitmap = BitmapFactory.decodeStream(bis);
					bis.close();
					path = f.getAbsolutePath();
					updateImageView(myBitmap);
				} catch (IOException ec) {
					Toast.makeText(this, "Image Cann't load.Try Again!!",Toast.LENGTH_SHORT).show();
					ec.printStackTrace();
				}
			} catch (OutOfMemoryError ec) {
					Toast.makeText(this, "Image Cann't load.Try Again!!",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void updateImageView(Bitmap bitmap) {
		// The bitmap travels through a static field rather than intent extras, so it must be set
		// before the next activity starts.
		CommanUtil.img_cut=bitmap;
		startActivity(new Intent(HomePage.this,Create_Bubble.class));
	}

	private void updateImageView1(Bitmap bitmap) {
		CommanUtil.bitfinal=bitmap;
		startActivity(new Intent(HomePage.this,Create_Bubble_Collage.class));
	}

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Builds a unique name as croppedPhoto<current millis>.jpg inside EditedImage on shared
	 * storage, creating the folder if needed; returns null when storage is not mounted.
	 */
	private File getTempFile() {

		if (isSDCARDMounted()) {

			try {
				TEMP_PHOTO_FILE = "croppedPhoto"+String.valueOf(System.currentTimeMillis())+ ".jpg";
				save_location = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/EditedImage";
				File f = new File(save_location);
				if (!f.exists()) {
					f.mkdirs();
				}
				this.f = new File(save_location, TEMP_PHOTO_FILE);

			} catch (Exception e) {
				Toast.makeText(this, "file not found", Toast.LENGTH_LONG).show();
			}
			// The local f declared in the try is out of scope here, so this returns the field
			// assigned above, or its earlier value if that assignment threw.
			return f;

		}
		return null;

	}

	private boolean isSDCARDMounted() {
		String status = Environment.getExternalStorageState();

		if (status.equals(Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}

	/**
	 * Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every onResume, so
	 * setRepeating replaces the earlier alarm instead of adding another.
	 */
	private void handleNotification() {
		Intent alarmIntent = new Intent(this, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 43);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), AlarmManager.INTERVAL_HOUR * 43, pendingIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handleNotification();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Rewriting keyCode before the super call below keeps the default Back handling from
			// running; returning true consumes the event.
			keyCode = KeyEvent.KEYCODE_1;

			// EditedImage holds the crop outputs from getTempFile, so leaving the app discards
			// them.
			File mediaStorageDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/EditedImage");
			if (mediaStorageDirectory.exists()) {
				deleteDirectory(mediaStorageDirectory);
				// From KitKat on, apps may not broadcast ACTION_MEDIA_MOUNTED, so a scan-file
				// request on the storage root is sent instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
					Uri contentUri = Uri.fromFile(file);
					mediaScanIntent.setData(contentUri);
					sendBroadcast(mediaScanIntent);

				} else {
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()))));
				}
			}
			Intent i= new Intent(HomePage.this, ExitActivity.class);
			 startActivity(i);    
			 finish();
		}
		super.onKeyDown(keyCode, event);
		return true;
	}

	/**
	 * Deletes children depth-first, then the directory itself. Failed child deletions are ignored,
	 * but they leave the directory non-empty, so the final delete and the result are false. A
	 * plain file or unreadable directory makes listFiles null, which returns false without
	 * deleting anything.
	 */
	public static boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			if (files == null) {
				return false;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (path.delete());
	}
}
