/*
 * Runs the app once on the JVM. It registers the MediaStoreProvider stub, adds every regular file
 * of the -Dvideos folder (the current directory by default) as a video, and launches MainActivity
 * through TestSupport. It then waits until the Videos page shows one row per file, prints the rows
 * of both pages, and draws the decor view into a PNG at -Dscreenshot (target/start.png by
 * default).
 */
package max.player.app.video.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import max.player.app.video.player.MitUtils.AdsGridServiceUtils.AppController;
import max.player.app.video.player.activity.MainActivity;
import max.player.app.video.player.fragment.AlbumFragment;
import max.player.app.video.player.fragment.VideoFragment;
import org.robolectric.Robolectric;
import stubs.MediaStoreProvider;

/**
 * The start (README): Robolectric, as Android's host here, creates the Application named in the
 * manifest and the launcher activity, on the videos of the folder given by -Dvideos. It prints
 * each page's rows and saves a screenshot. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Registered under MediaStore's "media" authority before any video is added or the
        // activity launches, so the scans made at launch read from this stub.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // listFiles returns null when the path is not a readable directory; nothing is added then
        // and the wait is for zero rows.
        File[] files = new File(System.getProperty("videos", ".")).listFiles(File::isFile);
        for (File file : files == null ? new File[0] : files) {
            // applicationContext is already set because Robolectric creates the Application before
            // the test method runs.
            MediaStoreProvider.addVideo(AppController.applicationContext.getContentResolver(), file, null);
        }

        MainActivity activity = TestSupport.launch();
        GridView folders = AlbumFragment.albumFragment.getView().findViewById(R.id.grid_view);
        GridView videos = VideoFragment.videoFragment.getView().findViewById(R.id.grid_view);
        // Only the Videos count is awaited, so 3 files means waiting for 3 rows; the folder rows
        // are printed as they stand at that moment.
        TestSupport.waitFor(() -> videos.getAdapter().getCount() == (files == null ? 0 : files.length));
        System.out.println("Folders:\n  " + String.join("\n  ", TestSupport.rows(folders.getAdapter(), folders)));
        System.out.println("Videos:\n  " + String.join("\n  ", TestSupport.rows(videos.getAdapter(), videos)));

        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; NATIVE graphics mode makes draw produce real pixels.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File(System.getProperty("screenshot", "target/start.png")).getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
