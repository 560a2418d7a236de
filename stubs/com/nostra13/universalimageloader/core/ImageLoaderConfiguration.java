/*
 * Stand-in for the members of a modified Universal Image Loader copy that the app calls; no
 * served version has them. The app shows its pictures through its own utils.ImageLoader, so the
 * settings made here change nothing.
 */
package com.nostra13.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public final class ImageLoaderConfiguration {

	public static class Builder {

		public Builder(Context context) {
		}

		public Builder threadPriority(int priority) {
			return this;
		}

		public Builder denyCacheImageMultipleSizesInMemory() {
			return this;
		}

		public Builder discCacheFileNameGenerator(Md5FileNameGenerator generator) {
			return this;
		}

		public Builder tasksProcessingOrder(QueueProcessingType type) {
			return this;
		}

		public Builder writeDebugLogs() {
			return this;
		}

		public ImageLoaderConfiguration build() {
			return new ImageLoaderConfiguration();
		}
	}
}
