/*
 * Opens a tapped image in a full-screen dialog: Universal Image Loader fills a black ImageView,
 * and a scale animation grows it from the tapped view's centre.
 */
package com.zaldator.flexiblespace.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageScaleUtils {

	/**
	 * Shows url full screen, growing out of the tapped view; a tap closes it.
	 */
	public static void openImageDetail(String url, Activity activity, View from) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView image = new ImageView(activity);
		image.setBackgroundColor(Color.BLACK);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(image);
		ImageLoader.getInstance().displayImage(url, image);
		dialog.show();
		int[] location = new int[2];
		from.getLocationOnScreen(location);
		// The pivots are absolute points in the full-screen image view, so the on-screen centre of
		// from is used. For example, from at (100, 400) sized 200×100 gives a pivot of (200, 450).
		ScaleAnimation grow = new ScaleAnimation(0f, 1f, 0f, 1f,
				Animation.ABSOLUTE, location[0] + from.getWidth() / 2f,
				Animation.ABSOLUTE, location[1] + from.getHeight() / 2f);
		grow.setDuration(300);
		image.startAnimation(grow);
	}
}
