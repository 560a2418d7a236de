/*
 * Stand-in for the members of a modified Universal Image Loader copy that the app calls; no
 * served version has them. The app shows its pictures through its own utils.ImageLoader, so the
 * settings made here change nothing.
 */
package com.nostra13.universalimageloader.core;

import com.nostra13.universalimageloader.core.display.BackgroudBitmapDisplayer;

public final class DisplayImageOptions {

	public static class Builder {

		public Builder cacheInMemory(boolean cache) {
			return this;
		}

		public Builder cacheOnDisc(boolean cache) {
			return this;
		}

		public Builder isImageViewBackgrouds(boolean background) {
			return this;
		}

		public Builder displayer(BackgroudBitmapDisplayer bitmapDisplayer) {
			return this;
		}

		public Builder showImageOnFail(int resId) {
			return this;
		}

		public Builder showImageForEmptyUri(int resId) {
			return this;
		}

		public Builder showImageOnLoading(int resId) {
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions();
		}
	}
}
