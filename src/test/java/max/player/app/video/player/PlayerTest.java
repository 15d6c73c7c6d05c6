/*
 * Exercises MyVideoPlayer end to end under Robolectric: each test seeds three videos in a Camera
 * folder, opens that folder's VideoList, and taps a row to build the player from the intent the
 * row started. Playback events are simulated through the VideoView shadow's prepared and
 * completion listeners, using a platform MediaPlayer whose duration is registered with
 * ShadowMediaPlayer. Gestures are fed as raw MotionEvents to the video view. Saved positions and
 * settings are read back through a Preferenc built on the list activity.
 */
package max.player.app.video.player;

import static max.player.app.video.player.TestSupport.shownPopupMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import max.player.app.video.player.activity.MyVideoPlayer;
import max.player.app.video.player.activity.VideoList;
import max.player.app.video.player.other.Utils.Constant;
import max.player.app.video.player.other.Utils.Preferenc;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Holds each test's media files and is emptied by JUnit after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private VideoList list;
    private Preferenc preferenc;
    /**
     * Reassigned on every call to play, so after a second play it refers to the newest player; the
     * rotation test uses it for the configuration change.
     */
    private ActivityController<MyVideoPlayer> controller;

    @Before
    public void openFolder() throws Exception {
        // Three files a, b and c, of 1000, 2000 and 3000 bytes; the tests expect rows 0, 1 and 2
        // to map to a, b and c.
        TestSupport.mediaStore(tmp.getRoot(), "Camera/a.mp4", 1000, "Camera/b.mp4", 2000, "Camera/c.mp4", 3000);
        // Returns only after the list shows exactly 3 rows, so every test can tap any of them.
        list = TestSupport.openFolder("Camera", 3);
        // Tests read the player's saved lists and settings through this instance.
        preferenc = new Preferenc(list);
    }

    private String path(String name) {
        return new File(tmp.getRoot(), "Camera/" + name).getAbsolutePath();
    }

    /** Taps the row of the folder's list and opens the player it starts. */
    private MyVideoPlayer play(int row) {
        GridView grid = list.findViewById(R.id.grid_view);
        // Inflating the row with a null convertView and clicking it fires the row's own click
        // handler, which is expected to start the player intent read on the next line.
        grid.getAdapter().getView(row, null, grid).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // setup drives create, start and resume and makes the activity visible, so the returned
        // player has already laid out and loaded its video.
        controller = Robolectric.buildActivity(MyVideoPlayer.class, intent).setup();
        return controller.get();
    }

    private static android.widget.VideoView view(MyVideoPlayer player) {
        return player.findViewById(R.id.video_player);
    }

    private static ShadowVideoView video(MyVideoPlayer player) {
        return shadowOf(view(player));
    }

    /** Fires the video view's prepared event with a platform player holding a video of that length. */
    private static MediaPlayer prepare(MyVideoPlayer player, int durationMs) throws Exception {
        // The name carries the duration only so that each length gets its own registered media
        // info; setDataSource must receive the same string for the shadow to find it.
        DataSource source = DataSource.toDataSource("video-" + durationMs);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource("video-" + durationMs);
        // Preparing moves the shadow player to PREPARED with the registered duration, so the
        // activity's prepared listener sees a real length.
        mp.prepare();
        video(player).getOnPreparedListener().onPrepared(mp);
        return mp;
    }

    private static String text(MyVideoPlayer player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static int image(MyVideoPlayer player, int id) {
        // Compares the resource ID the drawable was created from, because two drawables built from
        // the same resource are not the same object.
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and the coordinates
        // vary.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Crosses the 100 px threshold in the swipe's direction, then moves dx, dy from there. */
    private static void swipe(View view, float x, float y, float dx, float dy) {
        // Example: dx=160 gives sx=101 and sy=0, so the moves land at x+101 and then x+261; dx=0
        // with dy=-300 gives sx=0 and sy=-101.
        float sx = Math.signum(dx) * 101;
        // A swipe is either horizontal or vertical: when dx is nonzero, no vertical threshold step
        // is added.
        float sy = dx == 0 ? Math.signum(dy) * 101 : 0;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + sx, y + sy);
        touch(view, MotionEvent.ACTION_MOVE, x + sx + dx, y + sy + dy);
    }

    @Test
    public void rowPlaysItsVideoWithControlsSpeedAndAFirstLaunchHint() throws Exception {
        MyVideoPlayer player = play(1);
        assertEquals(path("b.mp4"), video(player).getVideoURIString());
        assertEquals("b.mp4", text(player, R.id.video_title));
        // 125,000 ms should show as 02:05 and become the seek bar's maximum, and the player is
        // expected to start playback itself once prepared.
        MediaPlayer mp = prepare(player, 125_000);
        assertEquals(125_000, ((SeekBar) player.findViewById(R.id.seeker)).getMax());
        assertEquals("02:05", text(player, R.id.duration));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());

        // Two clicks pause and then resume, and the button icon always shows the opposite action.
        player.findViewById(R.id.btnPlayPause).performClick();
        assertEquals(ShadowVideoView.PAUSE, video(player).getCurrentVideoState());
        assertEquals(R.drawable.ic_play, image(player, R.id.btnPlayPause));
        player.findViewById(R.id.btnPlayPause).performClick();
        assertEquals(ShadowVideoView.START, video(player).getCurrentVideoState());
        assertEquals(R.drawable.ic_pause, image(player, R.id.btnPlayPause));

        player.findViewById(R.id.menu_option).performClick();
        shownPopupMenu().performIdentifierAction(R.id.fast_2second, 0);
        // The popup's fast_2second item is expected to store 2.0 in the video view's playbackSpeed
        // field, which is read by reflection.
        assertEquals(2.0f, (float) ReflectionHelpers.getField(player.findViewById(R.id.video_player), "playbackSpeed"), 0);

        // main_view carries the first-launch hint. Pressing back while the hint shows only clears
        // its background and keeps the activity open, while the back image finishes it. A second
        // play shows no hint, so the hint is remembered as seen.
        View hint = player.findViewById(R.id.main_view);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertNotNull(hint.getBackground());
        player.onBackPressed();
        assertNull(hint.getBackground());
        assertFalse(player.isFinishing());
        player.findViewById(R.id.img_back).performClick();
        assertTrue(player.isFinishing());
        assertEquals(View.GONE, play(0).findViewById(R.id.main_view).getVisibility());
    }

    @Test
    public void seekButtonsDoubleTapAndLock() {
        MyVideoPlayer player = play(0);
        View view = player.findViewById(R.id.video_player);
        player.findViewById(R.id.seek_next).performClick();
        // seek_next jumps 15,000 ms ahead from 0, and seek_previous returns to 0.
        assertEquals(15_000, view(player).getCurrentPosition());
        player.findViewById(R.id.seek_previous).performClick();
        assertEquals(0, view(player).getCurrentPosition());

        // Two quick taps at x=300 form a double tap on the right side, which is expected to seek
        // 15 s forward and label the jump.
        touch(view, MotionEvent.ACTION_DOWN, 300, 200);
        touch(view, MotionEvent.ACTION_UP, 300, 200);
        touch(view, MotionEvent.ACTION_DOWN, 300, 200);
        touch(view, MotionEvent.ACTION_UP, 300, 200);
        assertEquals(15_000, view(player).getCurrentPosition());
        assertEquals("15 seconds", text(player, R.id.view_forward));

        // While locked, the toolbar and controls hide but the lock button stays, and seek_next
        // leaves the position at 15,000.
        player.findViewById(R.id.screen_lock).performClick();
        assertEquals(R.drawable.ic_lock, image(player, R.id.screen_lock));
        assertEquals(View.GONE, player.findViewById(R.id.video_toolbar).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.video_control).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.screen_lock).getVisibility());
        player.findViewById(R.id.seek_next).performClick();
        assertEquals(15_000, view(player).getCurrentPosition());

        player.findViewById(R.id.screen_lock).performClick();
        assertEquals(R.drawable.ic_unlock, image(player, R.id.screen_lock));
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_control).getVisibility());
    }

    @Test
    public void tapTogglesTheControlsAndRotateTurnsToLandscapeControls() throws Exception {
        MyVideoPlayer player = play(0);
        // A single tap at x=100 shows the toolbar, and after 300 ms of looper time it hides again
        // along with the controls.
        touch(view(player), MotionEvent.ACTION_DOWN, 100, 200);
        touch(view(player), MotionEvent.ACTION_UP, 100, 200);
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_toolbar).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, player.findViewById(R.id.video_toolbar).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.video_control).getVisibility());

        // Rotate requests landscape, and the qualifier change plus configurationChange deliver it;
        // assertSame checks that the activity handles the change itself instead of being
        // recreated.
        player.findViewById(R.id.screen_rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(player, controller.get());
        // A wall-clock wait, not looper time, separates the next taps from the earlier ones.
        Thread.sleep(300);
        // left of the middle in landscape, right of it in portrait
        float x = player.getResources().getDisplayMetrics().widthPixels / 2f - 10;
        // seek_next moves to 15,000, then the double tap left of the middle seeks back 15,000 and
        // ends at 0.
        player.findViewById(R.id.seek_next).performClick();
        for (int i = 0; i < 2; i++) {
            touch(view(player), MotionEvent.ACTION_DOWN, x, 200);
            touch(view(player), MotionEvent.ACTION_UP, x, 200);
        }
        assertEquals(0, view(player).getCurrentPosition());
        Thread.sleep(300);
        // In landscape, a single tap followed by 300 ms of looper time is expected to leave the
        // toolbar and the landscape control bar showing, with the portrait rotate button hidden.
        touch(view(player), MotionEvent.ACTION_DOWN, 100, 200);
        touch(view(player), MotionEvent.ACTION_UP, 100, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_toolbar).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_view_control).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.screen_rotate).getVisibility());
        // screen_rotate1, the landscape bar's rotate button, asks for portrait.
        player.findViewById(R.id.screen_rotate1).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }

    @Test
    public void launchedInLandscapeShowsTheLandscapeHintAndControls() throws Exception {
        // Qualifiers are set before play, so the player is created in landscape and shows the
        // landscape hint drawable.
        RuntimeEnvironment.setQualifiers("+land");
        MyVideoPlayer player = play(0);
        assertEquals(R.drawable.video_play_hint, shadowOf(player.findViewById(R.id.main_view).getBackground()).getCreatedFromResId());
        // The two taps are separated by looper idling and a real sleep, so they are not read as a
        // double tap; afterwards the landscape controls are showing.
        for (int i = 0; i < 2; i++) {
            touch(view(player), MotionEvent.ACTION_DOWN, 100, 200);
            touch(view(player), MotionEvent.ACTION_UP, 100, 200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(300);
        }
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_view_control).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.screen_rotate).getVisibility());
    }

    @Test
    public void swipesScrubWithinTheVideoAndSetVolumeAndBrightnessWithinTheirRange() {
        MyVideoPlayer player = play(0);
        View view = player.findViewById(R.id.video_player);
        // The shadow's duration is set directly, since this test never fires prepare.
        video(player).setDuration(125_000);
        view(player).seekTo(100_000);

        // From 100,000 ms of a 125,000 ms video, a rightward swipe shows 02:05 [+00:25], so
        // scrubbing stops at the end; the release commits 125,000.
        swipe(view, 20, 200, 160, 0);
        assertEquals("02:05 [+00:25]", text(player, R.id.mPositionTextView));
        touch(view, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(125_000, view(player).getCurrentPosition());
        // Swiping left 160 px from 125,000 shows -00:30 and lands at 95,000 on release.
        swipe(view, 300, 200, -160, 0);
        assertEquals("01:35 [-00:30]", text(player, R.id.mPositionTextView));
        touch(view, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(95_000, view(player).getCurrentPosition());

        AudioManager am = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // An upward 300 px swipe at x=300 raises the music stream volume to its maximum and no
        // further.
        swipe(view, 300, 400, 0, -300);
        assertEquals(max, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("Volume " + max, text(player, R.id.mPositionTextView));
        touch(view, MotionEvent.ACTION_UP, 0, 0);

        // With system brightness at 255 as the start, a short downward swipe on the left side
        // leaves the window brightness above half.
        Settings.System.putInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        swipe(view, 20, 50, 0, 20);
        assertTrue(player.getWindow().getAttributes().screenBrightness > 0.5f);
        touch(view, MotionEvent.ACTION_UP, 0, 0);
        // A long downward swipe drives the window brightness to exactly 0, its lower bound,
        // labelled Brightness 0.
        swipe(view, 20, 50, 0, 300);
        assertEquals(0f, player.getWindow().getAttributes().screenBrightness, 0);
        assertEquals("Brightness 0", text(player, R.id.mPositionTextView));
        touch(view, MotionEvent.ACTION_UP, 0, 0);
        // Volume and brightness swipes leave the playback position at 95,000.
        assertEquals(95_000, view(player).getCurrentPosition());
    }

    @Test
    public void nextAndPreviousMoveThroughTheListAndSaveTheLeftVideosPosition() {
        MyVideoPlayer player = play(0);
        // Next saves the video being left together with its position: a.mp4 at 42,000 is appended
        // to Video_List and Video_Duration as parallel lists.
        view(player).seekTo(42_000);
        player.findViewById(R.id.video_next).performClick();
        assertEquals(path("b.mp4"), video(player).getVideoURIString());
        assertEquals("b.mp4", text(player, R.id.video_title));
        assertEquals(Arrays.asList(path("a.mp4")), preferenc.getListString(Constant.Video_List));
        assertEquals(Arrays.asList(42_000), preferenc.getListInt(Constant.Video_Duration));

        view(player).seekTo(7_000);
        // Previous from b.mp4 at 7,000 appends b and 7,000, so entries follow the order in which
        // videos are left.
        player.findViewById(R.id.video_previous).performClick();
        assertEquals(path("a.mp4"), video(player).getVideoURIString());
        assertEquals(Arrays.asList(path("a.mp4"), path("b.mp4")), preferenc.getListString(Constant.Video_List));
        assertEquals(Arrays.asList(42_000, 7_000), preferenc.getListInt(Constant.Video_Duration));

        // On the first video, previous stays on a.mp4.
        player.findViewById(R.id.video_previous).performClick();
        assertEquals(path("a.mp4"), video(player).getVideoURIString());
    }

    @Test
    public void resumeSeeksToTheSavedPositionAndAskOffersTheChoice() {
        // The lists are parallel: index 0 pairs a.mp4 with 5,000 ms, and index 1 pairs b.mp4 with
        // 42,000 ms.
        preferenc.putListString(Constant.Video_List, new ArrayList<>(Arrays.asList(path("a.mp4"), path("b.mp4"))));
        preferenc.putListInt(Constant.Video_Duration, new ArrayList<>(Arrays.asList(5_000, 42_000)));
        preferenc.putString(Constant.Video_Play_Setting, Constant.Video_Play_Resume);
        // With the resume setting, b.mp4 starts at its saved 42,000, and c.mp4, which has no saved
        // entry, starts at 0.
        assertEquals(42_000, view(play(1)).getCurrentPosition());
        assertEquals(0, view(play(2)).getCurrentPosition());

        // The ask setting shows a dialog naming the video; choosing resume closes it and seeks to
        // the saved position.
        preferenc.putString(Constant.Video_Play_Setting, Constant.Video_Play_Ask);
        MyVideoPlayer player = play(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("b.mp4", ((TextView) dialog.findViewById(R.id.dialog_video_name)).getText().toString());
        dialog.findViewById(R.id.resume).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(path("b.mp4"), video(player).getVideoURIString());
        assertEquals(42_000, view(player).getCurrentPosition());
    }

    @Test
    public void repeatOnceRestartsAndRepeatAllGoesOnUntilTheLast() throws Exception {
        MyVideoPlayer player = play(1);
        MediaPlayer mp = prepare(player, 60_000);
        player.findViewById(R.id.menu_option).performClick();
        shownPopupMenu().performIdentifierAction(R.id.repeat_once, 0);
        // The player is moved to the end and paused before completion fires, so a restart shows up
        // as a position near 0 and a STARTED state.
        mp.seekTo(60_000);
        mp.pause();
        video(player).getOnCompletionListener().onCompletion(mp);
        assertTrue(mp.getCurrentPosition() < 1_000);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());

        player.findViewById(R.id.menu_option).performClick();
        // Choosing repeat all is expected to persist Video_Replay_Setting in preferences.
        shownPopupMenu().performIdentifierAction(R.id.repeat_all, 0);
        assertEquals(Constant.Video_Repeat_All, preferenc.getString(Constant.Video_Replay_Setting));
        // Completion on b.mp4 advances to c.mp4, and completion on c.mp4, the last video, stays
        // there paused instead of wrapping to the first.
        video(player).getOnCompletionListener().onCompletion(mp);
        assertEquals(path("c.mp4"), video(player).getVideoURIString());
        video(player).getOnCompletionListener().onCompletion(mp);
        assertEquals(path("c.mp4"), video(player).getVideoURIString());
        assertEquals(ShadowVideoView.PAUSE, video(player).getCurrentVideoState());
    }
}
