package com.calvovan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.wz.mainact;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would (not a test: run it by name, see README): the stand-in server,
 * then mainact; prints the main screen's texts and writes target/mainact.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		mainact m = Phone.main();
		Phone.waitFor(() -> true);
		View decor = m.getWindow().getDecorView();
		System.out.println("== mainact ==\n" + Phone.all(decor));
		// The decor must be laid out first: a width or height of 0 makes createBitmap throw.
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		// The target folder must exist, or FileOutputStream throws. PNG ignores the quality of
		// 100.
		try (FileOutputStream out = new FileOutputStream(new File("target/mainact.png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/mainact.png");
	}
}
