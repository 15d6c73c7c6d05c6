/*
 * Checks the trending apps screen against a local ad server that is started from files under
 * stubs/adserver before each test and stopped after it. The server's base address is passed
 * through a system property, which the activity is expected to read for its requests. The server
 * counts download reports per package and click reports per app, so the tests assert both what the
 * grid shows and which requests reached the server.
 */
package max.player.app.video.player;

import static max.player.app.video.player.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import max.player.app.video.player.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class TrendingAppTest {
    /**
     * The app's own package, under which the server counts openings.
     */
    private static final String APP = "max.player.app.video.player";
    private AdServer server;

    @Before
    public void startServer() throws Exception {
        server = new AdServer(new File("stubs/adserver"));
        // Set before any activity is built, so the first request already goes to the local server.
        System.setProperty("maksekure.ads.url", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private TrendingAppActivity open() {
        return Robolectric.buildActivity(TrendingAppActivity.class).setup().get();
    }

    @Test
    public void offlineShowsNoInternetAndSendsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        TrendingAppActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_internet_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ads_gridview).getVisibility());
        // Gives any background request a short window to arrive, so a zero count means nothing was
        // sent.
        Thread.sleep(200);
        assertEquals(0, server.downloads(APP));
    }

    @Test
    public void onlineShowsTheServersAppsCountsTheFirstOpeningAndReportsAClick() {
        TrendingAppActivity activity = open();
        GridView grid = activity.findViewById(R.id.ads_gridview);
        // Waits both for the grid's adapter and for the opening to be counted once.
        waitFor(() -> grid.getAdapter() != null && server.downloads(APP) == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.no_internet_layout).getVisibility());
        assertEquals(Arrays.asList("Quick Notes", "Weather Now"), TestSupport.rows(grid.getAdapter(), grid));

        // A second opening must not count again: downloads stays at 1 after it.
        TrendingAppActivity again = open();
        GridView grid2 = again.findViewById(R.id.ads_gridview);
        waitFor(() -> grid2.getAdapter() != null);
        ListAdapter adapter = grid2.getAdapter();
        // Clicks row 1, Weather Now, which is expected to report a click for its package and open
        // its store page.
        grid2.performItemClick(adapter.getView(1, null, grid2), 1, 1);
        waitFor(() -> server.clicks("com.example.weather") == 1);
        assertEquals(1, server.downloads(APP));

        Intent store = shadowOf(again).getNextStartedActivity();
        assertEquals("market://details?id=com.example.weather", store.getDataString());
        // The click starts exactly one activity.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
