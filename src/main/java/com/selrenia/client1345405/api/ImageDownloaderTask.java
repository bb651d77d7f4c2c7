/*
 * Loads an image from a web address on a new thread for each call and hands the decoded bitmap to
 * the main thread through a Handler bound to the main looper, since views may only be changed on
 * that thread.
 */
package com.selrenia.client1345405.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageDownloaderTask {

	/** Made on the main thread, so downloaded images are set there. */
	private Handler handler;

	public ImageDownloaderTask(Context context) {
		// getMainLooper returns the main thread's looper whichever thread runs this constructor,
		// so posted work always runs on the main thread.
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * Shows the placeholder, then the image at url once it is fetched and decoded; a failed
	 * fetch leaves the placeholder. width, height, callback and flags are accepted but unused.
	 */
	public void download(Context context, final String url, final ImageView imageView,
			int placeholder, int width, int height, Object callback, int flags) {
		imageView.setImageResource(placeholder);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// decodeStream gives null for data it can't decode; then nothing is posted and
					// the placeholder stays.
					if (bitmap != null) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception ex) {
					// Any failure, a malformed url included, is only logged, so the caller never
					// hears of it.
					LogPrint.d("ImageDownloaderTask", "download " + url + ": " + ex.getMessage());
				}
			}
		}).start();
	}
}
