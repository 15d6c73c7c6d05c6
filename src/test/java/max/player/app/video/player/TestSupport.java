/*
 * Helpers shared by the Robolectric tests. mediaStore registers a content provider under the media
 * authority and writes real files that it records as videos. launch and openFolder walk from the
 * launcher activity to a VideoList the way a user would, and waitFor lets background loading
 * finish by idling the main looper in a loop. rows, names and shownPopupMenu read what adapters
 * and popups display, so tests assert on visible text. mediaStore must run before openFolder,
 * which waits for the folder to appear among the listed folders.
 */
package max.player.app.video.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuAdapter;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import max.player.app.video.player.MitUtils.AdsGridServiceUtils.AppController;
import max.player.app.video.player.activity.MainActivity;
import max.player.app.video.player.activity.VideoList;
import max.player.app.video.player.fragment.AlbumFragment;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubs.MediaStoreProvider;

/** Shared steps of the tests: the stand-in media store, waiting for background work, reading rows. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Registers the stand-in media store and fills it with the given files (name, size in bytes). */
    public static void mediaStore(File folder, Object... namesAndSizes) throws IOException {
        // media is MediaStore's authority, so registering the provider under it routes the app's
        // MediaStore queries to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Arguments come in pairs of name then size, so i steps by 2; an odd count fails on the
        // missing size.
        for (int i = 0; i < namesAndSizes.length; i += 2) {
            File file = new File(folder, (String) namesAndSizes[i]);
            file.getParentFile().mkdirs();
            // Writes that many zero bytes, so the file really exists with the given length.
            Files.write(file.toPath(), new byte[(Integer) namesAndSizes[i + 1]]);
            // Modification times grow with the index: offsets of 0, 172,800,000 and 345,600,000 ms
            // for three files.
            file.setLastModified(1_600_000_000_000L + i * 86_400_000L);
            // The last argument is 65,000, 130,000 and 195,000 for the first three files.
            MediaStoreProvider.addVideo(AppController.applicationContext.getContentResolver(), file, 65_000L * (i / 2 + 1));
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is checked only after the condition fails, so the condition always gets one
        // try after idling, even when the looper run was slow.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // idle runs the main looper's pending tasks, delivering results that background
            // threads posted; the 10 ms sleep gives those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of each row an adapter shows, as "text | text | ...". */
    public static List<String> rows(Adapter adapter, ViewGroup parent) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            List<String> texts = new ArrayList<>();
            // A null convertView makes the adapter inflate a fresh row each time.
            collect(adapter.getView(i, null, parent), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        // The walk is depth-first in child order, so texts appear as they sit in the view tree;
        // views that are neither text nor group add nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first text of each row: the folder or video name. */
    public static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (String row : rows(grid.getAdapter(), grid)) {
            // The separator is a regex, so the pipe is escaped; a name that contains the separator
            // would be cut short.
            names.add(row.split(" \\| ")[0]);
        }
        return names;
    }

    /** Starts the launcher activity that the manifest names, as Android's launcher does. */
    public static MainActivity launch() {
        // Asking the package manager for the launch intent tests the manifest's launcher entry
        // instead of naming an activity directly.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        try {
            Class<?> launcher = Class.forName(launch.getComponent().getClassName());
            // The cast throws if the manifest's launcher is not a MainActivity.
            return (MainActivity) Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), launch).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the folder on the Folders page and opens the VideoList it starts, with its rows loaded. */
    public static VideoList openFolder(String folder, int videos) {
        MainActivity main = launch();
        // The fragment instance is read through a static field after launch has set up the
        // activity.
        GridView folders = AlbumFragment.albumFragment.getView().findViewById(R.id.grid_view);
        // Folder rows load in the background; the index is looked up again just before the click
        // so it matches the current rows.
        waitFor(() -> names(folders).contains(folder));
        folders.getAdapter().getView(names(folders).indexOf(folder), null, folders).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        VideoList list = Robolectric.buildActivity(VideoList.class, intent).setup().get();
        GridView grid = list.findViewById(R.id.grid_view);
        // Returns only once the list holds exactly the expected count.
        waitFor(() -> grid.getAdapter().getCount() == videos);
        return list;
    }

    /** The menu of the popup shown last (a support PopupMenu). */
    public static Menu shownPopupMenu() {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The content is either the ListView itself or a container with it somewhere below; if
        // findList finds none it returns null, and the next line then fails.
        ListView list = content instanceof ListView ? (ListView) content : findList((ViewGroup) content);
        ListAdapter adapter = list.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter when headers or footers exist, so
        // the wrapper is removed to reach the support MenuAdapter.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return ((MenuAdapter) adapter).getAdapterMenu();
    }

    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            // Searches the child's subtree and, on a hit, searches it a second time to return the
            // list.
            if (child instanceof ViewGroup && findList((ViewGroup) child) != null) {
                return findList((ViewGroup) child);
            }
        }
        return null;
    }
}
