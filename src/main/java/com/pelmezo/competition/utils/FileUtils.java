package com.pelmezo.competition.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	public File getAlbumDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "ThunderCompetition/pic");
		dir.mkdirs();
		return dir;
	}

	/** A new .jpg for the camera to write into. */
	public File createImageFile() throws IOException {
		return File.createTempFile("IMG_" + Utils.getMsgCurrentTime() + "_", ".jpg", getAlbumDir());
	}

	/** The picture decoded scaled down by a power of two to about width x height. */
	public Bitmap getSmallBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
