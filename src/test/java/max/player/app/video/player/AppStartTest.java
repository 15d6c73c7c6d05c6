/*
 * Checks the launcher end to end against a stub MediaStore. Three videos in two folders must show
 * as two folder rows and three video rows. A permission grant arriving later must reload both
 * lists so that a fourth video appears. The trending button must start TrendingAppActivity, and
 * AppController must be the Application that Robolectric created.
 */
package max.player.app.video.player;

import static max.player.app.video.player.TestSupport.rows;
import static max.player.app.video.player.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import max.player.app.video.player.MitUtils.AdsGridServiceUtils.AppController;
import max.player.app.video.player.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import max.player.app.video.player.activity.MainActivity;
import max.player.app.video.player.fragment.AlbumFragment;
import max.player.app.video.player.fragment.VideoFragment;
import stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void launcherShowsFoldersAndVideosOfTheMediaStore() throws Exception {
        // Arguments are pairs of a relative path and a number under the temporary root, giving
        // three videos in the folders Camera and Movies.
        TestSupport.mediaStore(tmp.getRoot(), "Camera/b.mp4", 2000, "Camera/a.mp4", 1000, "Movies/c.mkv", 3000);
        MainActivity main = TestSupport.launch();

        GridView folders = AlbumFragment.albumFragment.getView().findViewById(R.id.grid_view);
        GridView videos = VideoFragment.videoFragment.getView().findViewById(R.id.grid_view);
        // The lists load asynchronously, so the test polls until both counts match before reading
        // any rows.
        waitFor(() -> folders.getAdapter().getCount() == 2 && videos.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Camera | 2 Videos", "Movies | 1 Videos"), rows(folders.getAdapter(), folders));
        // Only the first video row is checked: a.mp4 comes first even though it was added after
        // b.mp4.
        assertEquals("a.mp4 | 02:10 | 2020/09/15", rows(videos.getAdapter(), videos).get(0));

        // onCreate must already have asked for READ_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // d.mp4 lies directly in the temporary root, which is a folder of its own, so the folder
        // count rises to 3.
        File added = tmp.newFile("d.mp4");
        MediaStoreProvider.addVideo(main.getContentResolver(), added, null);
        // Replays the grant using the request code MainActivity sent, which is what makes it
        // refresh both fragments.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // 3 folders and 4 videos show that both lists rescanned after the grant.
        waitFor(() -> folders.getAdapter().getCount() == 3 && videos.getAdapter().getCount() == 4);

        main.findViewById(R.id.btn_trending).performClick();
        assertEquals(TrendingAppActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The instance stored in AppController.onCreate must be the same object Robolectric built.
        assertEquals(AppController.getInstance(), RuntimeEnvironment.getApplication());
    }
}
