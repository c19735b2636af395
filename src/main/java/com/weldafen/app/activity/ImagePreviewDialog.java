package com.weldafen.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.weldafen.app.util.ImageLoader;

import java.io.File;

/**
 * One picture full screen: its cached file when there is one, else the picture at its URL. A tap
 * closes it. The caller sets dialogParam before show().
 */
public class ImagePreviewDialog {

	/** The picture to show. */
	public interface DialogParam {
		File getCacheFile();

		String getUrl();
	}

	public static DialogParam dialogParam;

	private final Activity activity;

	public ImagePreviewDialog(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		if (dialogParam == null || activity.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		File file = dialogParam.getCacheFile();
		ImageLoader.display(image, file != null && file.exists() ? file.getPath() : dialogParam.getUrl());
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(image);
		dialog.show();
	}
}
