/*
 * Finds the launcher activity by resolving an ACTION_MAIN, CATEGORY_LAUNCHER intent limited to the
 * app's package, then builds it with that intent. It prints the text of each visible TextView
 * directly inside the menu layout and renders the window's decor view into a PNG.
 */
package com.ralvara.tictactoewifi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

/**
 * The start: launches the manifest's launcher activity as the phone would, prints the visible
 * menu entries and writes a picture of the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		// Gives every media source a 100 ms duration so the shadow MediaPlayer accepts the game's
		// sounds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// The class name comes from the manifest, so the test follows whichever activity is the
		// launcher.
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)).setup().get();

		LinearLayout menu = activity.findViewById(R.id.menu_list_layout);
		// Only direct children are read, so nested entries are not printed.
		for (int i = 0; i < menu.getChildCount(); i++) {
			View entry = menu.getChildAt(i);
			if (entry.getVisibility() == View.VISIBLE && entry instanceof TextView) {
				System.out.println(((TextView) entry).getText());
			}
		}
		View window = activity.getWindow().getDecorView();
		// Native graphics mode lets draw produce real pixels; the size is the window's after
		// setup's layout.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// FileOutputStream does not create directories, so target must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
