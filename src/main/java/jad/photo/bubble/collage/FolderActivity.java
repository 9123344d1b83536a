/*
 * Lists the image files of one folder in a grid and returns to HomePage on the home button.
 * onCreate asks folder() for the directory, so a subclass changes what is listed by overriding
 * folder(). Home_Click clears its flag through clearHomeclick(), which a subclass overrides to
 * clear its own static flag instead.
 */
package jad.photo.bubble.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the saved bubbles in a grid. homeclick is false until HomePage has loaded its
 * interstitial for this screen; the home button clears it again.
 */
public class FolderActivity extends Activity {
	public static boolean homeclick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.folder);
		// listFiles gives null when the folder does not exist yet, as before the first save; the
		// empty array then shows an empty grid.
		File[] listFile = folder().listFiles();
		if (listFile == null)
			listFile = new File[0];
		GridView grid = (GridView) findViewById(R.id.gridview);
		// The layout id 0 is never used, because getView inflates custom_layout itself and reuses
		// convertView when the grid passes one.
		grid.setAdapter(new ArrayAdapter<File>(this, 0, listFile) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = getLayoutInflater().inflate(R.layout.custom_layout, parent, false);
				ImageView img = (ImageView) convertView.findViewById(R.id.imageViewcustom);
				img.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath()));
				return convertView;
			}
		});
	}

	boolean isPresent() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/** The folder that Create_Bubble.saveI writes. */
	File folder() {
		// With external storage mounted the folder sits under DCIM; otherwise it is an app-private
		// dir of the same name, which getDir creates.
		if (isPresent())
			return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
					getString(R.string.folder_name));
		return getDir(getString(R.string.folder_name), MODE_PRIVATE);
	}

	void clearHomeclick() {
		homeclick = false;
	}

	public void Home_Click(View v) {
		clearHomeclick();
		Intent i = new Intent(getApplicationContext(), HomePage.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
}
