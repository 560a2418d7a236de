/*
 * Stand-in for the members of a modified Universal Image Loader copy that the app calls; no
 * served version has them. The app shows its pictures through its own utils.ImageLoader.
 */
package com.nostra13.universalimageloader.core;

import com.nostra13.universalimageloader.core.display.BackgroudBitmapDisplayer;

public final class DisplayImageOptions {

	final boolean cacheInMemory;
	final boolean cacheOnDisc;
	final boolean imageViewBackground;
	final BackgroudBitmapDisplayer displayer;
	final int imageOnFail;
	final int imageForEmptyUri;
	final int imageOnLoading;

	private DisplayImageOptions(Builder b) {
		cacheInMemory = b.cacheInMemory;
		cacheOnDisc = b.cacheOnDisc;
		imageViewBackground = b.imageViewBackground;
		displayer = b.displayer;
		imageOnFail = b.imageOnFail;
		imageForEmptyUri = b.imageForEmptyUri;
		imageOnLoading = b.imageOnLoading;
	}

	public static class Builder {
		private boolean cacheInMemory;
		private boolean cacheOnDisc;
		private boolean imageViewBackground;
		private BackgroudBitmapDisplayer displayer;
		private int imageOnFail;
		private int imageForEmptyUri;
		private int imageOnLoading;

		public Builder cacheInMemory(boolean cache) {
			cacheInMemory = cache;
			return this;
		}

		public Builder cacheOnDisc(boolean cache) {
			cacheOnDisc = cache;
			return this;
		}

		public Builder isImageViewBackgrouds(boolean background) {
			imageViewBackground = background;
			return this;
		}

		public Builder displayer(BackgroudBitmapDisplayer bitmapDisplayer) {
			displayer = bitmapDisplayer;
			return this;
		}

		public Builder showImageOnFail(int resId) {
			imageOnFail = resId;
			return this;
		}

		public Builder showImageForEmptyUri(int resId) {
			imageForEmptyUri = resId;
			return this;
		}

		public Builder showImageOnLoading(int resId) {
			imageOnLoading = resId;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
