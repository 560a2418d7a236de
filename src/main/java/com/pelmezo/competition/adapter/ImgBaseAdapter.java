/*
 * Base for list adapters that show remote images. Each instance takes the shared Universal Image
 * Loader singleton and builds one set of display options in its constructor, so subclasses can
 * pass imageLoader and options to their display calls.
 */
package com.pelmezo.competition.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.BackgroudBitmapDisplayer;
import com.pelmezo.competition.R;

/**
 * 图片加载基类
 */
public abstract class ImgBaseAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ImgBaseAdapter() {
		// initData runs from the constructor, so a subclass that overrides it runs that override
		// before its own field initializers.
		initData();
	}

	public void initData() {
		// Images are cached in memory and on disc and are drawn as view backgrounds; ic_launcher
		// is shown while loading, on failure and for an empty URI.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.isImageViewBackgrouds(true)
				.displayer(new BackgroudBitmapDisplayer(60))
				.showImageOnFail(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnLoading(R.drawable.ic_launcher)
				.build();
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
		}
	}
}
