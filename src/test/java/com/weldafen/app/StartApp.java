/*
 * Opens the app as a device would and reports the screen it ends on. Both launches resolve their
 * intent through the package manager, so the activity classes come from the manifest. The first
 * screen must start another within the ten seconds StandIn.until allows, and only that second
 * screen is printed and drawn.
 */
package com.weldafen.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the server stand-in, then the Application and the launcher (or,
 * with -Dstart.link, the deep link's activity), on to the screen it opens. Prints that screen and its visible texts, and writes
 * target/start.png. Not part of the test run (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandIn.server();
		String link = System.getProperty("start.link");
		// With no start.link the launcher intent is limited to this app's package, so only its own
		// launcher activity can resolve.
		Intent intent = link == null
				? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.weldafen.app")
				: new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		Activity first = launch(intent);
		Intent[] next = new Intent[1];
		// The polled intent is kept in a one-element array because a lambda can only capture
		// effectively final locals, and polling removes it from the started list, so it must be
		// kept as it is read.
		StandIn.until(() -> (next[0] = shadowOf(first).getNextStartedActivity()) != null);
		Activity shown = launch(next[0]);
		long end = System.currentTimeMillis() + 3000;
		StandIn.until(() -> System.currentTimeMillis() > end);

		System.out.println("Activity shown: " + shown.getClass().getName());
		printTexts(shown.getWindow().getDecorView());
		View root = shown.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly the bitmap's 720 by 1280 before
		// drawing, so the drawing fills that size.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/** Starts the activity the intent resolves to, as the system would. */
	private static Activity launch(Intent intent) throws Exception {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Walks the view tree depth first; a view that is not VISIBLE, whether INVISIBLE or GONE, is
	 * skipped with all its children, and a TextView with empty text prints nothing.
	 */
	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) v);
			// A page loaded as data is named by its base URL, any other by the URL it last loaded.
			String url = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().baseUrl : web.getLastLoadedUrl();
			System.out.println("  [page] " + url);
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
