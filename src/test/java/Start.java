/*
 * A Robolectric run that resolves the package's launch intent to an activity class and takes that
 * activity through its full setup. It then polls until the grid's visible thumbnails have
 * drawables, draws the window's decor view into a PNG and prints the title and loaded count.
 * Native graphics mode lets the Canvas draw real pixels.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.miterix.wallpaper.hd.background.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does (mvn -B test -Dtest=Start): the package's launch intent
 * opens its activity, whose screen is drawn to target/start.png. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		android.content.Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is loaded by name from the launch component, so whichever activity the
		// manifest marks for the launcher is used.
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();

		// Let the thumbnails load off the main thread, then lay the screen out again.
		RecyclerView grid = activity.findViewById(R.id.recycler);
		// At most 100 rounds of 20 ms, about 2 seconds. After that it goes on with whatever has
		// loaded.
		for (int tries = 0; tries < 100 && loaded(grid) < grid.getChildCount(); tries++) {
			Thread.sleep(20);
			// Each round runs what the background decodes have posted to the main looper,
			// including their onPostExecute.
			shadowOf(Looper.getMainLooper()).idle();
		}

		View decor = activity.getWindow().getDecorView();
		Bitmap screenshot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screenshot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + activity.getTitle());
		System.out.println("Thumbnails shown: " + loaded(grid) + " (drawn to target/start.png)");
	}

	private static int loaded(RecyclerView grid) {
		int loaded = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
			if (thumbnail.getDrawable() != null)
				loaded++;
		}
		return loaded;
	}
}
