/*
 * Stand-in for the members of a modified Universal Image Loader copy that the app calls; no
 * served version has them. The app shows its pictures through its own utils.ImageLoader, so the
 * settings made here change nothing.
 */
package com.nostra13.universalimageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
}
