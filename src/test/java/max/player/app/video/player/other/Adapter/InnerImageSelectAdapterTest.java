/*
 * Exercises InnerImageSelectAdapter directly by building cells with getView on a bare GridView. It
 * checks how a selected image is marked and sized, that taps and long taps reach the
 * OnClickCallback with the adapter's list and the tapped position, and that the adapter's Filter
 * narrows the items by name.
 */
package max.player.app.video.player.other.Adapter;

import static max.player.app.video.player.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import max.player.app.video.player.R;
import max.player.app.video.player.other.Interface.OnClickCallback;
import max.player.app.video.player.other.Model.Image;

/** The image-select grid as a screen would use it: the example of this library part. */
@RunWith(RobolectricTestRunner.class)
public class InnerImageSelectAdapterTest {

    @Test
    public void cellsShowSelectionReportTapsAndFilterByName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the second image passes true as its last argument, and it is the only one whose
        // cell shows view_alpha below.
        ArrayList<Image> images = new ArrayList<>(Arrays.asList(
                new Image(1, "Beach", "/sdcard/beach.jpg", null, "sdcard", false),
                new Image(2, "beach party", "/sdcard/party.jpg", null, "sdcard", true),
                new Image(3, "Mountain", "/sdcard/mountain.jpg", null, "sdcard", false)));
        InnerImageSelectAdapter adapter = new InnerImageSelectAdapter(activity, activity, images);
        GridView grid = new GridView(activity);
        // Slot 0 receives the list from a tap, slot 1 the tapped position, and slot 2 the
        // long-tapped position. An array is used because the anonymous callback can only write
        // through a final reference.
        final Object[] tapped = new Object[3];
        adapter.setItemClickCallback(new OnClickCallback<ArrayList<Image>, Integer, View>() {
            public void onClickCallBack(ArrayList<Image> list, Integer pos) {
                tapped[0] = list;
                tapped[1] = pos;
            }

            public void onLongClickCallBack(ArrayList<Image> list, Integer pos) {
                tapped[2] = pos;
            }

            public void onClickMore(ArrayList<Image> list, Integer pos, View view) {
            }
        });

        View selected = adapter.getView(1, null, grid);
        assertEquals(View.VISIBLE, selected.findViewById(R.id.view_alpha).getVisibility());
        // The cell is a third of the screen width, using integer division; for example, 1080
        // pixels gives 360.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 3,
                selected.findViewById(R.id.image_view_image_select).getLayoutParams().width);
        View plain = adapter.getView(0, null, grid);
        assertEquals(View.GONE, plain.findViewById(R.id.view_alpha).getVisibility());
        plain.findViewById(R.id.image_view_image_select).performClick();
        // assertSame requires the callback to receive the very list that was passed to the
        // constructor.
        assertSame(images, tapped[0]);
        assertEquals(0, tapped[1]);
        // performLongClick returns true only if a listener consumed the long press.
        assertTrue(selected.findViewById(R.id.image_view_image_select).performLongClick());
        assertEquals(1, tapped[2]);

        adapter.getFilter().filter("BEACH");
        // Android's Filter works on a worker thread and publishes its results later, so the count
        // is polled. "BEACH" must match both beach names regardless of case, and Mountain drops
        // out.
        waitFor(() -> adapter.getCount() == 2);
        // The filtered list keeps the original order, so "beach party" stays second.
        assertEquals("beach party", adapter.getItem(1).name);
        adapter.getFilter().filter("");
        waitFor(() -> adapter.getCount() == 3);
    }
}
