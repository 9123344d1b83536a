package jad.photo.bubble.collage;

import android.os.Environment;

import java.io.File;

/** FolderActivity for the saved collages, with a homeclick of its own. */
public class FolderActivityCollage extends FolderActivity {
	public static boolean homeclick;

	/** The folder that Create_Bubble_Collage's save writes. */
	@Override
	File folder() {
		if (isPresent())
			return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
					getString(R.string.account_name) + "/" + getString(R.string.folder_name_c));
		return getDir(getString(R.string.account_name) + "_" + getString(R.string.folder_name_c), MODE_PRIVATE);
	}

	@Override
	void clearHomeclick() {
		homeclick = false;
	}
}
