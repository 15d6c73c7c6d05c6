/*
 * Checks sorting, search filtering and click-through for both main pages against a stub
 * MediaStore. The sort choice is stored in Preferenc under Constant.sort_type and
 * Constant.Ascending before launch. Folders are sorted by name ascending and filtered by a
 * substring that ignores case, and a click opens VideoList with the folder's extras. Videos are
 * sorted by name with Ascending unset, then by size and by date after refresh. A click on a video
 * opens MyVideoPlayer with its path and position.
 */
package max.player.app.video.player;

import static max.player.app.video.player.TestSupport.names;
import static max.player.app.video.player.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import max.player.app.video.player.activity.MainActivity;
import max.player.app.video.player.activity.MyVideoPlayer;
import max.player.app.video.player.activity.VideoList;
import max.player.app.video.player.fragment.AlbumFragment;
import max.player.app.video.player.fragment.VideoFragment;
import max.player.app.video.player.other.Utils.Constant;
import max.player.app.video.player.other.Utils.Preferenc;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void foldersFollowTheStoredSortFilterByNameAndOpenTheirVideos() throws Exception {
        Preferenc preferenc = new Preferenc(RuntimeEnvironment.getApplication());
        // Stored before launch so that the very first scan is already sorted this way.
        preferenc.putString(Constant.sort_type, "Name");
        preferenc.putBoolean(Constant.Ascending, true);
        TestSupport.mediaStore(tmp.getRoot(), "Beta/x.mp4", 10, "alpha/y.mp4", 10, "Gamma/z.mp4", 10, "Gamma/w.mp4", 10);
        MainActivity main = TestSupport.launch();
        GridView grid = AlbumFragment.albumFragment.getView().findViewById(R.id.grid_view);
        // The name order ignores case: plain String order would put "Beta" before "alpha".
        waitFor(() -> names(grid).equals(Arrays.asList("alpha", "Beta", "Gamma")));

        EditText search = AlbumFragment.albumFragment.getView().findViewById(R.id.et_search);
        // "MM" matches only "Gamma", which shows that the filter ignores case.
        search.setText("MM");
        waitFor(() -> names(grid).equals(Arrays.asList("Gamma")));
        // Clearing the text brings all three folders back from the full list.
        search.setText("");
        waitFor(() -> names(grid).size() == 3);

        // Position 2 is Gamma in the restored sorted order.
        grid.getAdapter().getView(2, null, grid).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoList.class.getName(), intent.getComponent().getClassName());
        assertEquals("Gamma", intent.getStringExtra("album"));
        // The test expects bucketid to be the decimal string of the hash code of the lowercased
        // folder path.
        assertEquals(String.valueOf(new File(tmp.getRoot(), "Gamma").getPath().toLowerCase().hashCode()), intent.getStringExtra("bucketid"));
    }

    @Test
    public void videosFollowTheStoredSortFilterByNameAndOpenThePlayer() throws Exception {
        Preferenc preferenc = new Preferenc(RuntimeEnvironment.getApplication());
        preferenc.putString(Constant.sort_type, "Name");
        // Relative paths, each followed by a number, placed under the temporary root: one video in
        // folder A and two in folder B.
        TestSupport.mediaStore(tmp.getRoot(), "A/one.mp4", 1000, "B/two.mp4", 3000, "B/three.mp4", 2000);
        MainActivity main = TestSupport.launch();
        GridView grid = VideoFragment.videoFragment.getView().findViewById(R.id.grid_view);
        // With Ascending unset, the name order is descending: two, three, one.
        waitFor(() -> names(grid).equals(Arrays.asList("two.mp4", "three.mp4", "one.mp4")));

        EditText search = VideoFragment.videoFragment.getView().findViewById(R.id.et_search);
        // "T" matches two.mp4 and three.mp4 but not one.mp4.
        search.setText("T");
        waitFor(() -> names(grid).equals(Arrays.asList("two.mp4", "three.mp4")));
        search.setText("");
        waitFor(() -> names(grid).size() == 3);

        // Position 1 is three.mp4, so the player must receive its absolute path and position 1.
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyVideoPlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals("videolist", intent.getStringExtra(Constant.Intent_From));
        assertEquals(new File(tmp.getRoot(), "B/three.mp4").getAbsolutePath(), intent.getStringExtra(Constant.Video_Path));
        assertEquals(1, intent.getIntExtra(Constant.Video_Position, -1));

        // Ascending is now true; refresh rereads the stored sort, and "Size" ascending is expected
        // to give one, three, two.
        preferenc.putBoolean(Constant.Ascending, true);
        preferenc.putString(Constant.sort_type, "Size");
        VideoFragment.videoFragment.refresh();
        waitFor(() -> names(grid).equals(Arrays.asList("one.mp4", "three.mp4", "two.mp4")));
        // With "Date" ascending the expected order becomes one, two, three.
        preferenc.putString(Constant.sort_type, "Date");
        VideoFragment.videoFragment.refresh();
        waitFor(() -> names(grid).equals(Arrays.asList("one.mp4", "two.mp4", "three.mp4")));
    }
}
