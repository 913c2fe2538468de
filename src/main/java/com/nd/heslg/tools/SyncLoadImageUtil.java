/*
 * Wraps the Universal Image Loader singleton to show images in views with a fallback resource.
 * Each load method shows the default resource and skips the loader when the URI is null or empty;
 * otherwise it builds display options from that resource and hands the request to displayImage.
 * The options share sampled scaling, EXIF handling and memory and disc caching, and differ in
 * bitmap format: RGB_565 by default and ARGB_8888 for the clear variant.
 */
package com.nd.heslg.tools;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class SyncLoadImageUtil {
	/**
	 * loadingView is shown when a load starts and hidden on completion, failure or cancellation,
	 * and each override then calls super to keep the base listener's behaviour.
	 */
	public static void loadImage(String uri, ImageView imageView,
			int defaultID, final View loadingView) {
		// loadingView is used directly on this path, so it must not be null.
		if (uri == null || uri.isEmpty()) {
			loadingView.setVisibility(View.GONE);
			imageView.setImageResource(defaultID);
			return;
		}

		ImageLoader.getInstance().displayImage(uri, imageView,
				getDisplayImageOptions(defaultID),
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						loadingView.setVisibility(View.GONE);
						super.onLoadingCancelled(imageUri, view);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						loadingView.setVisibility(View.GONE);
						super.onLoadingComplete(imageUri, view, loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						loadingView.setVisibility(View.GONE);
						super.onLoadingFailed(imageUri, view, failReason);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						loadingView.setVisibility(View.VISIBLE);
						super.onLoadingStarted(imageUri, view);
					}
				});
	}

	public static void loadImage(String uri, ImageView imageView,
			int defaultID, ImageLoadingListener listener,
			ImageLoadingProgressListener proListener) {
		if (uri == null || uri.isEmpty()) {
			imageView.setImageResource(defaultID);
			return;
		}

		ImageLoader.getInstance().displayImage(uri, imageView,
				getDisplayImageOptions(defaultID), listener, proListener);
	}
	
	/**
	 * Same as the listener overload but with ARGB_8888 options, which keep alpha and take 4 bytes
	 * per pixel instead of 2; a 100 by 100 image needs 40000 bytes rather than 20000.
	 */
	public static void loadClearImage(String uri, ImageView imageView,
			int defaultID, ImageLoadingListener listener,
			ImageLoadingProgressListener proListener) {
		if (uri == null || uri.isEmpty()) {
			imageView.setImageResource(defaultID);
			return;
		}

		ImageLoader.getInstance().displayImage(uri, imageView,
				getDisplayClearImageOptions(defaultID), listener, proListener);
	}

	/**
	 * Clears only the loader's memory cache; disc cache entries stay, and System.gc is only a
	 * request.
	 */
	public static void clearCache()
	{
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
	}
	
	public static DisplayImageOptions getDisplayImageOptions(int res) {
		// Caches in both memory and disc.
		return getDisplayImageOptions_Cache(res, true, true);
	}

	public static DisplayImageOptions getDisplayClearImageOptions(int res) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(res).showImageForEmptyUri(res)
				.showImageOnFail(res).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();

		return options;

	}

	public static DisplayImageOptions getDisplayImageOptions_Cache(int res,
			boolean cacheInMemory, boolean cacheOnDisc) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(res).showImageForEmptyUri(res)
				.showImageOnFail(res).cacheInMemory(cacheInMemory)
				.cacheOnDisc(cacheOnDisc).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		return options;
	}
}
