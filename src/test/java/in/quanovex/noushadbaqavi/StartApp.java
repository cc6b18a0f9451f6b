/*
 * Drives the launch chain with no assertions, ending with console output and a PNG of the window.
 */
package in.quanovex.noushadbaqavi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The app's start, as its host runs it (an example, not a test; see README): the launcher activity
 * from the manifest, the splash, then MainActivity's list from the server stand-in. Prints the
 * titles on screen and saves the screen as target/screen.png. -Ddata=FILE serves another data file.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        // Defaults to the sample; the data property picks another file for the same server.
        SERVER.data = Paths.get(System.getProperty("data", SAMPLE.toString()));
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Two seconds covers the splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView list = list(main);
        // Ends on rows shown or on the screen closing, as it does when the load fails with no
        // cache.
        waitFor(() -> !titles(list).isEmpty() || main.isFinishing());
        // One more looper pass so the drawn frame includes the latest layout.
        waitFor(() -> true);
        System.out.println("Titles on screen: " + titles(list));

        View screen = main.getWindow().getDecorView();
        // NATIVE graphics mode makes this draw real pixels; the bitmap matches the window size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png");
    }
}
