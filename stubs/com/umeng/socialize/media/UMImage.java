/* Stand-in for the Umeng social SDK's shared image (the SDK is not served): holds its URL and texts. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	final String url;
	String title;
	String description;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
