/*
 * Checks two behaviours that span several screens. Each list screen (both main pages and
 * VideoList) must start loading its banner ad while a network is active, and must not while none
 * is. Text views inflated from the album row and ads grid layouts must get typefaces made from
 * asset fonts. The offline half clears the active network on the shadow ConnectivityManager and
 * then builds the screens again.
 */
package max.player.app.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import max.player.app.video.player.activity.MainActivity;
import max.player.app.video.player.activity.VideoList;
import max.player.app.video.player.fragment.AlbumFragment;
import max.player.app.video.player.fragment.VideoFragment;

@RunWith(RobolectricTestRunner.class)
public class BannerAndFontsTest {

    /**
     * Builds VideoList through its full lifecycle, with a bucket id and an album name as intent
     * extras.
     */
    private static VideoList videoList() {
        return Robolectric.buildActivity(VideoList.class,
                new Intent().putExtra("bucketid", "7").putExtra("album", "Camera")).setup().get();
    }

    @Test
    public void listScreensAskForABannerOnlyWhenOnline() {
        TestSupport.launch();
        assertTrue(((AdView) AlbumFragment.albumFragment.getView().findViewById(R.id.banner_adView)).isLoading());
        assertTrue(((AdView) VideoFragment.videoFragment.getView().findViewById(R.id.banner_adView)).isLoading());
        assertTrue(((AdView) videoList().findViewById(R.id.banner_adView)).isLoading());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info makes ConnectivityReceiver.isConnected return false for every
        // screen built after this.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Relaunching builds new fragments, so the static fields read below point at screens
        // created while offline.
        TestSupport.launch();
        assertFalse(((AdView) AlbumFragment.albumFragment.getView().findViewById(R.id.banner_adView)).isLoading());
        assertFalse(((AdView) VideoFragment.videoFragment.getView().findViewById(R.id.banner_adView)).isLoading());
        assertFalse(((AdView) videoList().findViewById(R.id.banner_adView)).isLoading());
    }

    @Test
    public void textViewsFromLayoutsGetTheirAssetFonts() {
        MainActivity main = TestSupport.launch();
        // Inflated with no parent; that is enough to read the typeface set on the text view.
        TextView app = (TextView) main.getLayoutInflater().inflate(R.layout.album_layout, null).findViewById(R.id.album_name);
        // The shadow typeface records its family name, which here is the asset file name of the
        // font.
        assertEquals("CroissantOne-Regular.ttf", shadowOf(app.getTypeface()).getFontDescription().getFamilyName());
        TextView ads = (TextView) main.getLayoutInflater().inflate(R.layout.ads_griditem, null).findViewById(R.id.txt_grid_appname);
        assertEquals("Typo Quik Bold_Demo.otf", shadowOf(ads.getTypeface()).getFontDescription().getFamilyName());
    }
}
