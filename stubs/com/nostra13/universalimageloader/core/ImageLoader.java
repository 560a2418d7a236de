/*
 * Stand-in for the members of a modified Universal Image Loader copy that the app calls; no
 * served version has them. The app shows its pictures through its own utils.ImageLoader, so the
 * settings made here change nothing.
 */
package com.nostra13.universalimageloader.core;

public class ImageLoader {

	private static ImageLoader instance;
	private ImageLoaderConfiguration configuration;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public synchronized void init(ImageLoaderConfiguration configuration) {
		if (this.configuration == null) {
			this.configuration = configuration;
		}
	}

}
