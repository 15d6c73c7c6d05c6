/*
 * Builds the launcher from a two-page ViewPager, with AlbumFragment as page 0 and VideoFragment as
 * page 1; the tab buttons only switch the current page. On creation it requests
 * READ_EXTERNAL_STORAGE if the permission is not yet held. When the grant comes back, it asks
 * whichever fragments are reachable through their static fields to reload, so lists built before
 * the grant get filled.
 */
package max.player.app.video.player.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import max.player.app.video.player.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import max.player.app.video.player.R;
import max.player.app.video.player.fragment.AlbumFragment;
import max.player.app.video.player.fragment.VideoFragment;

/**
 * The launcher: the Folders and Videos lists as two pages, and a button to the trending apps.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code matched in onRequestPermissionsResult to recognise the reply to this particular
     * request.
     */
    private static final int REQUEST_READ_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only for a page that has no fragment yet, so
                // each page's fragment is created once and then reused.
                return position == 0 ? new AlbumFragment() : new VideoFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        findViewById(R.id.tab_folders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });
        findViewById(R.id.tab_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });
        findViewById(R.id.btn_trending).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, TrendingAppActivity.class));
            }
        });

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so the length is checked
        // before index 0 is read.
        if (requestCode == REQUEST_READ_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A fragment whose static field is still null is skipped; only existing instances are
            // refreshed.
            if (AlbumFragment.albumFragment != null) {
                AlbumFragment.albumFragment.refresh();
            }
            if (VideoFragment.videoFragment != null) {
                VideoFragment.videoFragment.refresh();
            }
        }
    }
}
