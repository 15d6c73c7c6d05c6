/*
 * Drives the VideoList screen under Robolectric against a media store filled from a temporary
 * folder. It checks which videos a folder shows, the search box, the back button, and the popup
 * menu's sort order and playback setting. Each test seeds files through TestSupport.mediaStore,
 * opens one folder with TestSupport.openFolder, then reads the grid's item names. Settings are
 * read back through a separate Preferenc instance, so a passing check means the choice was stored,
 * not only shown on screen.
 */
package max.player.app.video.player;

import static max.player.app.video.player.TestSupport.names;
import static max.player.app.video.player.TestSupport.shownPopupMenu;
import static max.player.app.video.player.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Menu;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import max.player.app.video.player.activity.VideoList;
import max.player.app.video.player.other.Utils.Constant;
import max.player.app.video.player.other.Utils.Preferenc;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards; its root is handed to
     * mediaStore.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void folderShowsItsOwnVideosWithoutGifsAndSearchesByName() throws Exception {
        TestSupport.mediaStore(tmp.getRoot(), "Camera/b.mp4", 2000, "Camera/a.mp4", 1000,
                "Camera/anim.gif", 10, "Movies/c.mp4", 3000);
        VideoList list = TestSupport.openFolder("Camera", 2);
        GridView grid = list.findViewById(R.id.grid_view);
        assertEquals("Camera", ((TextView) list.findViewById(R.id.tool_text)).getText().toString());
        // The gif in the same folder and the video in Movies are both left out, and a.mp4 comes
        // first even though b.mp4 was seeded first.
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), names(grid));

        EditText search = list.findViewById(R.id.et_search);
        // Only b.mp4 may remain although the query has an uppercase B, so matching must ignore
        // case.
        search.setText("B.");
        // The grid is polled rather than read once, so the check does not depend on the list
        // changing within setText itself.
        waitFor(() -> names(grid).equals(Arrays.asList("b.mp4")));
        // Clearing the query must bring back the folder's full list.
        search.setText("");
        waitFor(() -> names(grid).equals(Arrays.asList("a.mp4", "b.mp4")));

        list.findViewById(R.id.back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void menuSortsStoresTheOrderAndTheSetting() throws Exception {
        TestSupport.mediaStore(tmp.getRoot(), "Camera/a.mp4", 3000, "Camera/b.mp4", 1000, "Camera/c.mp4", 2000);
        VideoList list = TestSupport.openFolder("Camera", 3);
        GridView grid = list.findViewById(R.id.grid_view);
        Preferenc preferenc = new Preferenc(list);

        list.findViewById(R.id.menu).performClick();
        shownPopupMenu().performIdentifierAction(R.id.name, 0);
        assertEquals("Name", preferenc.getString(Constant.sort_type));
        // The expected c, b, a is name order from high to low, because Ascending has not been
        // turned on yet at this point.
        waitFor(() -> names(grid).equals(Arrays.asList("c.mp4", "b.mp4", "a.mp4")));

        list.findViewById(R.id.menu).performClick();
        // Reopening the menu must show the stored sort type as checked.
        assertTrue(shownPopupMenu().findItem(R.id.name).isChecked());
        shownPopupMenu().performIdentifierAction(R.id.size, 0);
        // The expected a, c, b follows the numbers paired with the files in mediaStore, from high
        // to low: 3000, 2000, 1000.
        waitFor(() -> names(grid).equals(Arrays.asList("a.mp4", "c.mp4", "b.mp4")));

        list.findViewById(R.id.menu).performClick();
        shownPopupMenu().performIdentifierAction(R.id.date, 0);
        waitFor(() -> names(grid).equals(Arrays.asList("c.mp4", "b.mp4", "a.mp4")));

        list.findViewById(R.id.menu).performClick();
        shownPopupMenu().performIdentifierAction(R.id.ascending, 0);
        // Choosing ascending stores true and reverses the date order seen just before, giving a,
        // b, c.
        assertTrue(preferenc.getBoolean(Constant.Ascending, false));
        waitFor(() -> names(grid).equals(Arrays.asList("a.mp4", "b.mp4", "c.mp4")));

        list.findViewById(R.id.menu).performClick();
        Menu menu = shownPopupMenu();
        assertTrue(menu.findItem(R.id.ascending).isChecked());
        menu.performIdentifierAction(R.id.setting, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each radio button stores its choice as soon as it is clicked, before OK is pressed, as
        // the asserts in between show.
        dialog.findViewById(R.id.resume).performClick();
        assertEquals(Constant.Video_Play_Resume, preferenc.getString(Constant.Video_Play_Setting));
        dialog.findViewById(R.id.start_over).performClick();
        assertEquals(Constant.Video_Play_StartOver, preferenc.getString(Constant.Video_Play_Setting));
        dialog.findViewById(R.id.ask_at_startup).performClick();
        assertEquals(Constant.Video_Play_Ask, preferenc.getString(Constant.Video_Play_Setting));
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());

        list.findViewById(R.id.menu).performClick();
        shownPopupMenu().performIdentifierAction(R.id.setting, 0);
        Dialog again = ShadowDialog.getLatestDialog();
        // A newly opened dialog must check the last stored choice, which is the ask_at_startup
        // value stored above.
        assertTrue(((RadioButton) again.findViewById(R.id.ask_at_startup)).isChecked());
        again.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(again.isShowing());
    }
}
