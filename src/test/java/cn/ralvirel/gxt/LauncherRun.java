/*
 * Opens LoginActivity under Robolectric once the base class has set up the servers, lays its
 * window out at 480 by 800 pixels, draws it into a bitmap and writes it to target as a PNG. Native
 * graphics mode is what makes the drawing produce real pixels.
 */
package cn.ralvirel.gxt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import cn.ralvirel.gxt.chat.activity.LoginActivity;

/**
 * The app's start under Robolectric, not a test suite: GXTApplication and the launcher screen
 * open with the stand-ins running, and the screen is saved as target/launcher.png.
 * Run it with: mvn -B test -Dtest=LauncherRun
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherRun extends AppTestBase {

	@Test
	public void openLauncherScreen() throws Exception {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		// Lets start-up work from the app and the screen finish before drawing.
		idle();
		View root = activity.getWindow().getDecorView().getRootView();
		// Exact specs force the 480 by 800 size; measure and layout must both run before draw, or
		// the views have no size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/launcher.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// The quality value is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Launcher screen of " + activity.getClass().getSimpleName() + " saved to " + png.getAbsolutePath());
	}
}
