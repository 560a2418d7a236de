/*
 * Stand-in for the members of a modified Universal Image Loader copy that the app calls; no
 * served version has them. The app shows its pictures through its own utils.ImageLoader.
 */
package com.nostra13.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public final class ImageLoaderConfiguration {

	final int threadPriority;
	final boolean denyCacheImageMultipleSizesInMemory;
	final Md5FileNameGenerator fileNameGenerator;
	final QueueProcessingType processingType;
	final boolean writeLogs;

	private ImageLoaderConfiguration(Builder builder) {
		threadPriority = builder.threadPriority;
		denyCacheImageMultipleSizesInMemory = builder.denyMultipleSizes;
		fileNameGenerator = builder.fileNameGenerator;
		processingType = builder.processingType;
		writeLogs = builder.writeLogs;
	}

	public static class Builder {
		private int threadPriority = Thread.NORM_PRIORITY;
		private boolean denyMultipleSizes;
		private Md5FileNameGenerator fileNameGenerator;
		private QueueProcessingType processingType;
		private boolean writeLogs;

		public Builder(Context context) {
		}

		public Builder threadPriority(int priority) {
			threadPriority = priority;
			return this;
		}

		public Builder denyCacheImageMultipleSizesInMemory() {
			denyMultipleSizes = true;
			return this;
		}

		public Builder discCacheFileNameGenerator(Md5FileNameGenerator generator) {
			fileNameGenerator = generator;
			return this;
		}

		public Builder tasksProcessingOrder(QueueProcessingType type) {
			processingType = type;
			return this;
		}

		public Builder writeDebugLogs() {
			writeLogs = true;
			return this;
		}

		public ImageLoaderConfiguration build() {
			return new ImageLoaderConfiguration(this);
		}
	}
}
