/*
 * An Android screen for building a collage: a frame holds a background picture plus one movable
 * bubble image drawn by a PhotoSortrView. Two galleries feed the frame. One lists bubble files
 * saved in a folder, and the other lists the background resources in CommanUtil.mBackground.
 * Picking a new photo opens the system picker with crop extras and comes back through
 * onActivityResult. A picked bubble goes to the Create_Bubble screen through the static
 * CommanUtil.img_cut, and when that screen returns OK, init() reloads the bubble gallery. Saving
 * draws the frame into an image file, asks for a media scan and opens FolderActivityCollage.
 */
package jad.photo.bubble.collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import jad.photo.bubble.collage.view.PhotoSortrView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Suppresses lint's API-level warnings, which covers calls such as View.setBackground used below.
 */
@SuppressLint("NewApi")
public class Create_Bubble_Collage extends Activity {
	/**
	 * Name of the latest temporary crop file; getTempFile rebuilds it from the current time on
	 * each call.
	 */
	public static String TEMP_PHOTO_FILE;
	/**
	 * Request codes that onActivityResult uses to tell results apart; IMAGE_GET_Bubble is the code
	 * for the Create_Bubble screen launched by updateImageView.
	 */
	private static final int IMAGE_PICK_Bubble = 1;
	private static final int IMAGE_GET_Bubble = 2;
	private static final int IMAGE_PICK_Background = 3;
	RelativeLayout backlayout, imglayout;
	/**
	 * Filesystem path of the last picked image, or of the temporary crop file when the fallback
	 * decode was used.
	 */
	public static String path;
	public static Create_Bubble_Collage collage;
	FrameLayout frame;
	/**
	 * Recreated in every onCreate; the bubble click handler removes and re-adds it, so the frame
	 * holds at most one of it.
	 */
	public static PhotoSortrView photoview;
	Gallery gallerymain, galleryback;
	/**
	 * Parallel arrays indexed by bubble-gallery position; init fills them from the listing of
	 * destination2.
	 */
	private String[] FilePathStrings;
	private String[] FileNameStrings;
	private File[] listFile;
	GalleryAdapter adapter;
	GalleryAdapter1 adapter1;
	/**
	 * Sent to the picker as "return-data", so the crop result is expected in the EXTRA_OUTPUT file
	 * rather than inside the result intent.
	 */
	protected boolean return_data = false;
	protected boolean scale = true;
	boolean isPresent;
	Bitmap background;
	File destination;
	/**
	 * The last file built by getTempFile; it is the fallback source when the picked image cannot
	 * be decoded from its own path.
	 */
	File f = null;
	String save_location;
	File destination2;
	File outputFile;
	Uri muri;
	Bitmap myBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_bubble_collage_page);
		frame = (FrameLayout) findViewById(R.id.framecollage);
		collage = this;
		gallerymain = (Gallery) findViewById(R.id.gallerycutimages);
		galleryback = (Gallery) findViewById(R.id.galleryback);
		imglayout = (RelativeLayout) findViewById(R.id.bubblebar);
		backlayout = (RelativeLayout) findViewById(R.id.backgroundbar);
		background = BitmapFactory.decodeResource(getResources(),
				CommanUtil.mBackground[1]);
		frame.setBackground(new BitmapDrawable(background));

		// Chooses between public DCIM folders and app-private directories for both the bubble
		// folder and the collage output folder.
		isPresent = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if (isPresent) {
			// destination2 is the folder whose files init shows as saved bubbles; destination
			// below is where saved collages are written.
			this.destination2 = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
							+ "/" + getString(R.string.folder_name));
			if (!this.destination2.exists())
				this.destination2.mkdirs();

			this.destination = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
							+ "/"
							+ getString(R.string.account_name)
							+ "/"
							+ getString(R.string.folder_name_c));
			if (!this.destination.exists())
				this.destination.mkdirs();

		} else {
			this.destination2 = getDir(getString(R.string.folder_name),
					Context.MODE_PRIVATE);
			this.destination = getDir(getString(R.string.account_name) + "_"
					+ getString(R.string.folder_name_c), Context.MODE_PRIVATE);
		}

		photoview = new PhotoSortrView(getApplicationContext());
		// Has to run after destination2 is set, because init lists that directory.
		init();
		imglayout.setVisibility(View.VISIBLE);
		imglayout.bringToFront();
	}

	/**
	 * Shows or hides the background bar and always hides the bubble bar, so at most one bar is
	 * visible at a time.
	 */
	public void Background_Click(View v) {
		imglayout.setVisibility(View.GONE);
		if (backlayout.getVisibility() == View.VISIBLE) {
			backlayout.setVisibility(View.GONE);
		} else {
			backlayout.setVisibility(View.VISIBLE);
		}
		backlayout.bringToFront();
	}

	/**
	 * Mirror of Background_Click: toggles the bubble bar and always hides the background bar.
	 */
	public void Bubble_Click(View v) {
		backlayout.setVisibility(View.GONE);
		if (imglayout.getVisibility() == View.VISIBLE) {
			imglayout.setVisibility(View.GONE);
		} else {
			imglayout.setVisibility(View.VISIBLE);
		}
		imglayout.bringToFront();
	}

	/**
	 * Builds both galleries and their click handlers. Called from onCreate and again after
	 * Create_Bubble returns OK, so a newly saved bubble appears. Any exception is swallowed and
	 * the galleries stay as they were.
	 */
	public void init() {
		try {

			if (this.destination2.isDirectory()) {
				Log.i("in if of isdirectory", "if");
				// File.listFiles returns entries in no guaranteed order, so gallery order may not
				// match the order in which files were saved.
				this.listFile = this.destination2.listFiles();

				// Create a String array for FilePathStrings
				FilePathStrings = new String[listFile.length];

				// Create a String array for FileNameStrings
				FileNameStrings = new String[listFile.length];

				for (int i = 0; i < listFile.length; i++) {
					// Get the path of the image file
					FilePathStrings[i] = listFile[i].getAbsolutePath();

					// Get the name image file
					FileNameStrings[i] = listFile[i].getName();

				}

			}
			int temp = listFile.length;

			adapter = new GalleryAdapter(this, FilePathStrings, FileNameStrings);

			gallerymain.setAdapter(adapter);

			// Selecting a saved bubble places it on the collage
			gallerymain
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// A view that already has a parent cannot be added again, so it is
							// removed first; each selection replaces the bubble instead of adding
							// a second one.
							frame.removeView(photoview);
							Bitmap bit = BitmapFactory
									.decodeFile(FilePathStrings[position]);
							// Decoded at full size on every tap; decodeFile returns null for a
							// file it cannot decode, and that null is passed on as is.
							photoview.setPinchWidget(bit);
							frame.addView(photoview);
						}
					});
			adapter1 = new GalleryAdapter1(this, CommanUtil.mBackground);

			galleryback.setAdapter(adapter1);

			// Selecting a background sets it behind the collage
			galleryback
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// The position indexes the same array the background adapter displays,
							// so tapped item and applied resource stay aligned.
							frame.setBackgroundResource(CommanUtil.mBackground[position]);

						}
					});
		} catch (Exception e) {
			e.toString();
		}

	}

	/**
	 * Opens the image picker with crop extras for a square 280x280 result written to a fresh
	 * temporary file; the result arrives as IMAGE_PICK_Bubble.
	 */
	public void Crate_NewBubble(View v) {
		try {
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			photoPickerIntent.setType("image/*");
			photoPickerIntent.putExtra("crop", "true");
			photoPickerIntent.putExtra("aspectX", 1);
			photoPickerIntent.putExtra("aspectY", 1);
			photoPickerIntent.putExtra("outputX", 280);
			photoPickerIntent.putExtra("outputY", 280);

			photoPickerIntent.putExtra("scale", scale);

			photoPickerIntent.putExtra("return-data", return_data);

			// Each call creates a new timestamped file and updates f, so a later fallback read in
			// imageFromGallery uses the file of this request.
			Uri mImageCaptureUri = getTempUri();

			photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					mImageCaptureUri);

			photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(
					Intent.createChooser(photoPickerIntent, "Choose Image"),
					IMAGE_PICK_Bubble);
		} catch (Exception e) {
			e.toString();
			Toast.makeText(this, "Storage not available", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Same picker flow as Crate_NewBubble but with a 4:6 aspect and 480x700 output, answered as
	 * IMAGE_PICK_Background.
	 */
	public void New_Background(View v) {
		try {
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			photoPickerIntent.setType("image/*");
			photoPickerIntent.putExtra("crop", "true");
			photoPickerIntent.putExtra("aspectX", 4);
			photoPickerIntent.putExtra("aspectY", 6);
			photoPickerIntent.putExtra("outputX", 480);
			photoPickerIntent.putExtra("outputY", 700);

			photoPickerIntent.putExtra("scale", scale);

			photoPickerIntent.putExtra("return-data", return_data);

			Uri mImageCaptureUri = getTempUri();

			photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					mImageCaptureUri);

			photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(
					Intent.createChooser(photoPickerIntent, "Choose Image"),
					IMAGE_PICK_Background);
		} catch (Exception e) {
			e.toString();
			Toast.makeText(this, "Storage not available", Toast.LENGTH_SHORT).show();
		}

	}

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Builds a path under an EditedImage folder at the external storage root and creates the
	 * folder if needed; the file itself is left for the cropper to write. For currentTimeMillis
	 * 12345 the name is croppedPhoto12345.jpg. If storage is not mounted the method returns null,
	 * and if building the path throws, a toast is shown and the previous f is returned.
	 */
	private File getTempFile() {
		if (isSDCARDMounted()) {
			try {
				TEMP_PHOTO_FILE = "croppedPhoto" + System.currentTimeMillis()
						+ ".jpg";

				save_location = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/EditedImage";

				File dir = new File(save_location);

				if (!dir.exists()) {
					dir.mkdirs();
				}
				f = new File(save_location, TEMP_PHOTO_FILE);
			} catch (Exception e) {
				Toast.makeText(Create_Bubble_Collage.this, "file not found",
						Toast.LENGTH_LONG).show();
			}
			return f;
		}
		return null;
	}

	/**
	 * Only MEDIA_MOUNTED counts; a read-only mount or removed storage gives false.
	 */
	private boolean isSDCARDMounted() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is acted on; a cancelled picker or bubble screen leaves everything
		// unchanged.
		switch (requestCode) {
		case IMAGE_PICK_Bubble:
			if (resultCode == RESULT_OK) {
				imageFromGallery(resultCode, data);
			}
			break;
		case IMAGE_GET_Bubble:
			if (resultCode == RESULT_OK) {
				init();
			}
			break;
		case IMAGE_PICK_Background:
			if (resultCode == RESULT_OK) {
				imageFromGallery1(resultCode, data);
			}
			break;
		}
	}

	/**
	 * Shows a non-cancelable confirmation. OK renders the frame to a file, and Cancel closes the
	 * screen without saving.
	 */
	public void dialog() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle("Save Image");

		// set dialog message
		alertDialogBuilder
				.setMessage("Do you want Save this Collage?")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						try {
							// Takes a snapshot of the frame as drawn, which includes its
							// background and the bubble view on top.
							frame.buildDrawingCache();
							Bitmap save = frame.getDrawingCache();
							String name = "Picture_"
									+ System.currentTimeMillis() + ".jpg";
							String file_path = destination.getPath()
									+ File.separator + name;
							outputFile = new File(file_path);
							try {
								FileOutputStream fos = new FileOutputStream(
										outputFile);
								// PNG is lossless, so the quality value 10 has no effect on the
								// output.
								save.compress(Bitmap.CompressFormat.PNG, 10,
										fos);
								fos.flush();
								fos.close();
								// On API 19 and up only the new file is announced to the media
								// scanner; older versions broadcast ACTION_MEDIA_MOUNTED for the
								// file URI instead.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
									Intent mediaScanIntent = new Intent(
											Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
									File file = new File(outputFile
											.getAbsolutePath());
									Uri contentUri = Uri.fromFile(file);
									mediaScanIntent.setData(contentUri);
									sendBroadcast(mediaScanIntent);
								} else {
									sendBroadcast(new Intent(
											Intent.ACTION_MEDIA_MOUNTED, Uri
													.fromFile(outputFile)));

								}
								// The collage screen finishes before the folder screen starts, so
								// Back does not return to it.
								finish();
								Intent i = new Intent(getApplicationContext(),
										FolderActivityCollage.class);
								startActivity(i);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(Create_Bubble_Collage.this,
										"Collage not saved", Toast.LENGTH_LONG).show();
							}

						} catch (Exception e) {
							e.toString();
						}
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								finish();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

	}

	public void Save_Collage(View v) {
		try {
			dialog();
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Requests a media scan through MediaScannerConnection and shows a toast when the scan
	 * completes.
	 */
	private void sendUpdateBroadCast() {
		try {
			MediaScannerConnection.scanFile(
					this,
					new String[] { ("localFile1" + this.outputFile) },
					null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							Toast.makeText(getApplicationContext(),
									"File Scanned", Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e) {
			e.toString();
		}

	}

	/**
	 * Turns the picked URI into a file path through the DATA column, decodes it and sends it on to
	 * updateImageView. If decoding yields null, or if any step throws (for example no URI or an
	 * empty cursor), it decodes the temporary crop file f instead. An OutOfMemoryError ends with a
	 * toast.
	 */
	private void imageFromGallery(int resultCode, Intent data) {
		try {
			String[] all_path = { MediaStore.Images.Media.DATA };

			Uri selectedImageUri = data.getData();

			Cursor c = getContentResolver().query(selectedImageUri, all_path,
					null, null, null);
			// Expects one row; with an empty cursor getString throws, which leads into the
			// temporary-file fallback below.
			c.moveToFirst();

			int columnIndex = c.getColumnIndex(all_path[0]);
			path = c.getString(columnIndex);
			c.close();

			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				updateImageView(bitmap);
			} else {
				try {
					try {
						InputStream inputStream = new FileInputStream(f);
						BufferedInputStream bufferedInputStream = new BufferedInputStream(
								inputStream);
						myBitmap = BitmapFactory
								.decodeStream(bufferedInputStream);
						bufferedInputStream.close();
						updateImageView(myBitmap);
						// Set after the decode, so path names the temporary file only when that
						// read succeeded.
						path = f.getAbsolutePath();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (OutOfMemoryError e) {
					Toast.makeText(Create_Bubble_Collage.this,
							"Image Cann't load.Try Again!!", Toast.LENGTH_SHORT)
							.show();
				}

			}

		} catch (OutOfMemoryError e) {
			Toast.makeText(Create_Bubble_Collage.this,
					"Image Cann't load.Try Again!!", Toast.LENGTH_SHORT) .show();
		}  catch (Exception e) {

			try {
				try {
					InputStream inputStream = new FileInputStream(f);
					BufferedInputStream bufferedInputStream = new BufferedInputStream(
							inputStream);
					myBitmap = BitmapFactory.decodeStream(bufferedInputStream);
					bufferedInputStream.close();
					path = f.getAbsolutePath();
					updateImageView(myBitmap);
				} catch (IOException e1) {
					Toast.makeText(Create_Bubble_Collage.this,
							"Image Cann't load.Try Again!!", Toast.LENGTH_SHORT).show();
					e1.printStackTrace();
				}
			} catch (OutOfMemoryError e1) {
				Toast.makeText(Create_Bubble_Collage.this,
						"Image Cann't load.Try Again!!", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Same path lookup as imageFromGallery, but the result becomes the frame background. When
	 * decodeFile returns null without throwing, nothing happens, because the temporary-file
	 * fallback runs only on an exception.
	 */
	private void imageFromGallery1(int resultCode, Intent data) {
		try {

			String[] all_path = { MediaStore.Images.Media.DATA };

			Uri selectedImageUri = data.getData();

			Cursor c = getContentResolver().query(selectedImageUri, all_path,
					null, null, null);
			c.moveToFirst();

			int columnIndex = c.getColumnIndex(all_path[0]);
			path = c.getString(columnIndex);
			c.close();

			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				frame.setBackground(new BitmapDrawable(bitmap));

			}

		} catch (OutOfMemoryError e) {
			Toast.makeText(Create_Bubble_Collage.this,
					"Image Cann't load.Try Again!!", Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			try {
				try {
					InputStream inputStream = new FileInputStream(f);
					BufferedInputStream bufferedInputStream = new BufferedInputStream(
							inputStream);
					myBitmap = BitmapFactory.decodeStream(bufferedInputStream);
					bufferedInputStream.close();
					path = f.getAbsolutePath();
					frame.setBackground(new BitmapDrawable(myBitmap));
				} catch (IOException e1) {
					Toast.makeText(Create_Bubble_Collage.this,
							"Image Cann't load.Try Again!!", Toast.LENGTH_SHORT).show();
					e1.printStackTrace();
				}
			} catch (OutOfMemoryError e1) {
				Toast.makeText(Create_Bubble_Collage.this,
						"Image Cann't load.Try Again!!", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	/**
	 * The bitmap travels to Create_Bubble through the static CommanUtil.img_cut rather than the
	 * intent. The FromCollage flag is set, and the IMAGE_GET_Bubble result later triggers init.
	 */
	private void updateImageView(Bitmap bitmap) {
		CommanUtil.img_cut = bitmap;

		Intent myIntent = new Intent(getApplicationContext(),
				Create_Bubble.class);
		myIntent.putExtra("FromCollage", true);
		startActivityForResult(myIntent, IMAGE_GET_Bubble);
	}

	/**
	 * Shows saved bubble files by path. getItem returns the position, and getCount relies on
	 * filepath having been filled by init.
	 */
	public class GalleryAdapter extends BaseAdapter {
		private Activity activity;
		LayoutInflater inflater = null;
		private String[] filepath;
		String[] filename;

		public GalleryAdapter(Activity a, String[] fpath, String[] fname) {
			activity = a;
			filepath = fpath;
			filename = fname;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return filepath.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (inflater == null)
				inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Reuses the recycled row when one is given and inflates a new one only when it is
			// null.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.custom_layout, null);

			ImageView img = (ImageView) convertView
					.findViewById(R.id.imageViewcustom);

			img.setPadding(5, 5, 5, 5);
			// Decodes the full file on each getView call with no caching, so scrolling repeats the
			// decode for every row shown.
			Bitmap bmp = BitmapFactory.decodeFile(filepath[position]);
			img.setImageBitmap(bmp);

			return convertView;
		}
	}

	/**
	 * Shows the background drawables; the positions match CommanUtil.mBackground because the
	 * adapter is built from that array.
	 */
	public class GalleryAdapter1 extends BaseAdapter {
		private Activity activity;
		LayoutInflater inflater = null;
		private Integer[] imgpath;

		public GalleryAdapter1(Activity a, Integer[] mback) {
			activity = a;
			imgpath = mback;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return imgpath.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (inflater == null)
				inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null)
				convertView = inflater.inflate(R.layout.custom_layout, null);

			ImageView img = (ImageView) convertView
					.findViewById(R.id.imageViewcustom);

			img.setPadding(5, 5, 5, 5);
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					imgpath[position]);
			img.setImageBitmap(bmp);

			return convertView;
		}
	}

}
