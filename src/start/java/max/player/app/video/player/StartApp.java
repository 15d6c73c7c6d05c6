package max.player.app.video.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import max.player.app.video.player.MitUtils.AdsGridServiceUtils.AppController;
import max.player.app.video.player.fragment.AlbumFragment;
import max.player.app.video.player.fragment.VideoFragment;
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
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File[] files = new File(System.getProperty("videos", ".")).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile()) {
                MediaStoreProvider.addVideo(AppController.applicationContext.getContentResolver(), file, null);
            }
        }

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        android.app.Activity activity = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), launch).setup().get();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        print("Folders", AlbumFragment.albumFragment.getView().findViewById(R.id.grid_view));
        print("Videos", VideoFragment.videoFragment.getView().findViewById(R.id.grid_view));

        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File(System.getProperty("screenshot", "target/start.png")).getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static void print(String page, GridView grid) {
        System.out.println(page + ":");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            StringBuilder row = new StringBuilder("  ");
            texts(grid.getAdapter().getView(i, null, grid), row);
            System.out.println(row);
        }
    }

    private static void texts(View view, StringBuilder row) {
        if (view instanceof TextView) {
            row.append(((TextView) view).getText()).append("  ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
