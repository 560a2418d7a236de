/*
 * Stand-in for the members of a modified Universal Image Loader copy that the app calls; no
 * served version has them. The app shows its pictures through its own utils.ImageLoader, so the
 * settings made here change nothing.
 */
package com.nostra13.universalimageloader.core.display;

public class BackgroudBitmapDisplayer {

	final int roundPixels;

	public BackgroudBitmapDisplayer(int roundPixels) {
		this.roundPixels = roundPixels;
	}
}
