/*
 * Plays one video chosen from a list and binds the on-screen buttons, a popup menu and touch
 * gestures to a VideoView. onCreate reads the intent, finds the views, registers every listener
 * and calls initializePlayer, which shows a resume dialog, resumes from a stored position or
 * starts from zero, depending on the Video_Play_Setting preference. Resume points are two parallel
 * lists of paths and milliseconds stored through Preferenc under Video_List and Video_Duration;
 * check_same_video reloads them and leaves the matched index in played_video_position and the
 * stored time in resume_duration for later steps. Touches on the video are a small state machine:
 * a drag past 100 px is routed through onBeforeMove, onMove and onAfterMove, while lone taps
 * toggle the controls after 250 ms unless a second tap turns them into a 15-second seek.
 */
package max.player.app.video.player.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.PopupMenu;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import max.player.app.video.player.CustomTypefaceSpan;
import max.player.app.video.player.R;
import max.player.app.video.player.fragment.VideoFragment;
import max.player.app.video.player.other.Model.VideoDetails;
import max.player.app.video.player.other.Utils.Constant;
import max.player.app.video.player.other.Utils.Preferenc;
import max.player.app.video.player.other.Utils.Util;

import net.protyposis.android.mediaplayer.MediaPlayer;
import net.protyposis.android.mediaplayer.VideoView;

public class MyVideoPlayer extends Activity{

    /**
     * Values for initialGesture and the two mode fields. In the touch listener SWIPE_GESTURE marks
     * a horizontal drag and DOUBLETAP_GESTURE doubles as the marker for a vertical drag.
     */
    private static final int NO_GESTURE = 0;
    private static final int SWIPE_GESTURE = 1;
    private static final int DOUBLETAP_GESTURE = 2;
    /**
     * Pixels a finger must travel from the down point on one axis before a drag is classified. The
     * x axis is tested first, so a move of 120 px right and 150 px down on the same event counts
     * as horizontal.
     */
    private static final int SWIPE_THRESHOLD = 100;
    /**
     * Longest gap between two tap releases for them to count as a double tap; it is also the delay
     * before a lone tap's control toggle runs.
     */
    private static final long DOUBLE_TAP_THRESHOLD = 250;//ms
    /**
     * Key under which onMove stores the last brightness, on a 0..100 scale, in the default
     * SharedPreferences.
     */
    private static final String BETTER_VIDEO_PLAYER_BRIGHTNESS = "BETTER_VIDEO_PLAYER_BRIGHTNESS";
    private static final String TAG = "MyVideoPlayer" ;

    /**
     * Whether playback was running when a horizontal swipe began; onAfterMove restarts the video
     * only when this is true, because onBeforeMove always pauses it.
     */
    private boolean mWasPlaying;
    /**
     * Point where the current drag was classified; after that, dx and dy are measured from here
     * rather than from the down point.
     */
    private float decidedX;
    private float decidedY;
    /**
     * Down point of the current touch; initialX also decides whether a vertical drag changes
     * volume or brightness.
     */
    protected float initialX;
    protected float initialY;

    /**
     * Direction of a drag as passed to onBeforeMove and onMove; the distance that goes with it is
     * always positive.
     */
    enum Direction{
        LEFT, RIGHT, UP, DOWN;
    }
    RelativeLayout video_control;
    RelativeLayout video_toolbar,main_view;
    VideoView videoView;
    ImageView audio_option;
    ImageView menu_option;
    ImageView screen_rotate;
    ImageView screen_lock;
    ImageView screen_rotate1;
    ImageView seek_previous;
    ImageView seek_next;
    ImageView btnPlayPause;
    ImageView screen_lock1;
    ImageView video_previous;
    ImageView video_next;
    ImageView img_back;
    TextView video_title;
    LinearLayout video_view_control;
    /**
     * Whether the toolbar and controls are showing; toggleControls flips it and
     * onConfigurationChanged reads it to pick buttons for the new orientation.
     */
    Boolean control_visible = true;
    /**
     * Offset and target of a horizontal swipe seek, in ms. A vertical drag sets finalTime to -1 so
     * onAfterMove will not seek.
     */
    float diffTime = -1;
    float finalTime = -1;
    String video_path;
    String video_name;
    /**
     * Index into the active static list. Next and previous move it by one and put it back in range
     * when the step runs off either end.
     */
    int video_position;

    Boolean landscape = false;
    /**
     * While true, seekTo ignores every request and toggleControls keeps the controls hidden except
     * the lock button.
     */
    Boolean lock_video = false;
    /**
     * True selects VideoFragment.arrayVideoDetails as the playlist and false selects
     * VideoList.arrayVideoDetails.
     */
    Boolean from_video_list;

    /**
     * Parallel lists: the path at index i was left at played_video_duration[i] ms. Both are
     * reloaded from Preferenc before each use and written back together so their indexes stay
     * aligned.
     */
    ArrayList<Integer> played_video_duration = new ArrayList<>();
    ArrayList<String> played_video_path = new ArrayList<>();
    Preferenc preferenc ;

    /**
     * Index 0..4 of the checked speed entry, mapping to 0.5, 0.75, 1.0, 1.5 and 2.0; 2 is normal
     * speed.
     */
    int selected_speed = 2;
    SeekBar seekBar;
    TextView position_txt,duration_txt;
    /**
     * Captured in onPause and onConfigurationChanged; in this class it is read only by the
     * orientation log lines.
     */
    int duration;
    TextView mPositionTextView,viewForward,viewBackward;
    /**
     * mHandler delays the single-tap toggle; mSeekbarUpdateHandler drives the repeating
     * mUpdateSeekbar loop.
     */
    Handler mHandler , mSeekbarUpdateHandler;
    Runnable mUpdateSeekbar;
    /**
     * Baselines read in onBeforeMove when a vertical drag starts. onMove adds the whole drag
     * offset to startVolume each time, so the volume follows total distance instead of adding up
     * per event.
     */
    int maxVolume;
    int startVolume;
    private AudioManager am;
    /**
     * Time in ms of the last lone tap's release; 0 before any tap, a value the double-tap test
     * excludes.
     */
    private long lastClick = 0;
    /**
     * State of the current touch: NO_GESTURE until a drag passes SWIPE_THRESHOLD, then the swipe
     * or vertical marker until release.
     */
    private int initialGesture;

    /**
     * Display size measured in onCreate and again on each rotation. It splits the screen into
     * halves and scales swipe distances.
     */
    private int mInitialTextureWidth;
    private int mInitialTextureHeight;
    /**
     * Brightness baseline and ceiling on a 0..100 scale, set in onBeforeMove.
     */
    int startBrightness;
    int maxBrightness;
    Window window;
    /**
     * Visibility applied when a fade ends. The end listener reads this field when it fires, so it
     * applies whatever the latest animateViewFade call stored.
     */
    private int viewVisibility;
    /**
     * Set by check_same_video to the stored position of a match, then overwritten with the current
     * position when the next and previous handlers save progress.
     */
    int resume_duration;
    /**
     * Index in the stored lists matched by the last successful check_same_video; the set calls and
     * the resume seek depend on it.
     */
    int played_video_position;

    /**
     * Gate for onDoubleTap; when false a double tap does nothing beyond cancelling the pending
     * toggle.
     */
    private final boolean doubleTapEnabled = true;
    /**
     * DOUBLETAP_GESTURE and SWIPE_GESTURE enable double-tap seeking and swipe handling. The seek
     * step is in ms.
     */
    private int mDoubleTap = DOUBLETAP_GESTURE;
    private int mDoubleTapSeekDuration = 15000;
    private int mGestureType = SWIPE_GESTURE;

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the 50 ms seekbar loop; the prepared listeners in initializePlayer and
        // CreateDialog post it again.
        mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
        duration = videoView.getDuration();
        videoView.pause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("tag","config changed");
        // Duration is captured for the log lines, then playback pauses while the layout changes.
        duration = videoView.getDuration();
        videoView.pause();

        super.onConfigurationChanged(newConfig);
        // The gestures split the screen at half its current width, so the size is read again.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mInitialTextureWidth = metrics.widthPixels;
        mInitialTextureHeight = metrics.heightPixels;
        switch (newConfig.orientation) {

            case Configuration.ORIENTATION_PORTRAIT:
                Log.d("tag","Portrait "+duration);
                // In portrait with controls showing, the portrait rotate and lock buttons appear;
                // when locked, the landscape bar and its rotate button are hidden.
                if (control_visible) {

                    screen_rotate.setVisibility(View.VISIBLE);
                    screen_lock.setVisibility(View.VISIBLE);
                    if (lock_video){
                        video_view_control.setVisibility(View.GONE);
                        screen_rotate1.setVisibility(View.GONE);
                    }
                    else {
                        screen_rotate.setVisibility(View.VISIBLE);
                        screen_lock.setVisibility(View.VISIBLE);
                    }

                }
                // landscape is kept current here so later toggleControls calls pick the set of
                // buttons for this orientation.
                landscape = false;
                // Restarts playback after the pause above, whether or not it was playing before
                // the rotation.
                videoView.start();

                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                Log.d("tag","Landscape "+duration);
                // In landscape the portrait rotate and lock buttons are hidden and the landscape
                // bar is shown, locked or not.
                if (control_visible) {
                    screen_rotate.setVisibility(View.GONE);
                    screen_lock.setVisibility(View.GONE);


                    if (lock_video) {
                        video_view_control.setVisibility(View.VISIBLE);
                        screen_rotate1.setVisibility(View.GONE);
                    }
                    else {
                       video_view_control.setVisibility(View.VISIBLE);

                    }

                }                landscape = true;
                // As in portrait, playback restarts after the pause at the top of this method.
                videoView.start();
                break;

            default:
                Log.d("tag","other: "+newConfig.orientation);
                break;

        }
    }

    @Override
    public void onBackPressed() {

        // The first back press only clears the first-run hint background; a later press leaves the
        // activity.
        if (main_view.getBackground()!=null){
            main_view.setBackground(null);
        }
        else {
            super.onBackPressed();
        }

    }

    /**
     * Wraps the item title in a span of the asset font over its whole length. The font is loaded
     * from assets on every call.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getAssets(), "CroissantOne-Regular.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Reads the intent, shows the first-run hint once, binds every control, starts the first video
     * and installs the gesture listener on the video surface. The touch listener at the end
     * depends on window and am being set just before it.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_videoplayer);

        preferenc = new Preferenc(this);

        Intent intent = getIntent();
        // The extras give the starting path, display name and list index. The key "video_namer" is
        // read as it stands.
        if (intent!=null){
            video_path = intent.getStringExtra("video_path");
            video_name = intent.getStringExtra("video_namer");
            video_position = intent.getIntExtra("Position",0);
            String intent_from = intent.getStringExtra("intent_from");
            // Only the exact value "videolist" selects the VideoFragment list; any other value
            // uses VideoList.
            if (intent_from.equals("videolist")){
                from_video_list = true;
            }
            else {
                from_video_list = false;
            }
        }
        // Display size in pixels, read again on rotation, splits the screen into halves for taps
        // and vertical drags and scales swipe distances.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mInitialTextureWidth = metrics.widthPixels;
        mInitialTextureHeight = metrics.heightPixels;
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mHandler = new Handler();
        main_view = findViewById(R.id.main_view);
        // On the first run the hint image for the current orientation covers the player, and the
        // flag is stored so it appears only once.
        if (!preferenc.getBoolean(Constant.First_Time,false)){
            main_view.setVisibility(View.VISIBLE);
            if (landscape){
                main_view.setBackground(getResources().getDrawable(R.drawable.video_play_hint));
            }
            else {
                main_view.setBackground(getResources().getDrawable(R.drawable.video_play_hint_portrait));
            }
            preferenc.putBoolean(Constant.First_Time,true);
        }

        // Any touch on the hint clears and hides it. Returning true consumes the event, so that
        // touch does not reach the views below.
        main_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                main_view.setBackground(null);
                main_view.setVisibility(View.GONE);

                return true;
            }
        });
        viewForward=findViewById(R.id.view_forward);
        viewBackward=findViewById(R.id.view_backward);
        mPositionTextView=findViewById(R.id.mPositionTextView);
        audio_option = findViewById(R.id.audio_option);
        video_previous = findViewById(R.id.video_previous);
        video_next = findViewById(R.id.video_next);
        menu_option = findViewById(R.id.menu_option);
        screen_rotate1 = findViewById(R.id.screen_rotate1);
        btnPlayPause = findViewById(R.id.btnPlayPause);
        seek_previous = findViewById(R.id.seek_previous);
        seek_next = findViewById(R.id.seek_next);
        position_txt = findViewById(R.id.position);
        duration_txt = findViewById(R.id.duration);
        seekBar = findViewById(R.id.seeker);
        video_view_control = findViewById(R.id.video_view_control);
        video_control = findViewById(R.id.video_control);
        screen_lock = findViewById(R.id.screen_lock);
        screen_lock1 = findViewById(R.id.screen_lock1);
        screen_rotate = findViewById(R.id.screen_rotate);
        img_back = findViewById(R.id.img_back);
        video_toolbar = findViewById(R.id.video_toolbar);
        videoView = findViewById(R.id.video_player);
        video_title = findViewById(R.id.video_title);


        audio_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Steps back one entry: loads its path and name, saves the current position under the path
        // of the entry being left, then reloads the player. Example: at index 3 a press moves to 2
        // and records the position reached in entry 3.
        video_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from_video_list){
                    video_position = video_position - 1;
                    // Both bounds are tested because stepping back from 0 gives -1. At index 0 a
                    // press makes it -1, the test fails, and the else branch puts it back to 0
                    // without touching playback.
                    if (VideoFragment.arrayVideoDetails.size() > video_position && video_position >= 0) {
                        VideoDetails video = VideoFragment.arrayVideoDetails.get(video_position);
                        video_path = video.path;
                        video_name = video.displayname;
                        // The stored lists are reloaded so the save below works on what Preferenc
                        // currently holds.
                        played_video_path.clear();
                        played_video_duration.clear();
                        played_video_path = preferenc.getListString(Constant.Video_List);
                        played_video_duration = preferenc.getListInt(Constant.Video_Duration);
                        if (video_position < VideoFragment.arrayVideoDetails.size()) {
                            // The entry at video_position + 1 is the one playing before the step
                            // back, so its path receives the current position.
                            VideoDetails video1 = VideoFragment.arrayVideoDetails.get(video_position + 1);
                            // check_same_video reloads the lists again and, on a match, leaves the
                            // index in played_video_position for set() to overwrite; with no match
                            // the path and time are appended as a new pair.
                            if (check_same_video(video1.path)) {
                                // The position is read before initializePlayer, whose stopPlayback
                                // call ends the old stream.
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.set(played_video_position, video1.path);
                                played_video_duration.set(played_video_position, resume_duration);
                                // Both lists are written back together so they keep equal length
                                // and matching indexes.
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                            else {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.add(video1.path);
                                played_video_duration.add(resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                        }
                        else {
                            VideoDetails video1 = VideoFragment.arrayVideoDetails.get(video_position);
                            if (check_same_video(video1.path)) {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.set(played_video_position, video1.path);
                                played_video_duration.set(played_video_position, resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                            else {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.add(video1.path);
                                played_video_duration.add(resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                        }
                        // Pauses and reloads; initializePlayer stops the old stream and opens
                        // video_path according to the play setting.
                        videoView.pause();
                        initializePlayer();
                    }
                    else {
                        // Running off the front keeps the index at the first entry.
                        video_position = 0;
                    }
                }
                else {
                    // Same steps as the branch above, using VideoList.arrayVideoDetails as the
                    // playlist.
                    video_position = video_position - 1;

                    if (VideoList.arrayVideoDetails.size() > video_position && video_position >= 0) {
                        VideoDetails video = VideoList.arrayVideoDetails.get(video_position);
                        video_path = video.path;
                        video_name = video.displayname;
                        played_video_path.clear();
                        played_video_duration.clear();
                        played_video_path = preferenc.getListString(Constant.Video_List);
                        played_video_duration = preferenc.getListInt(Constant.Video_Duration);
                        if (video_position < VideoList.arrayVideoDetails.size()) {
                            VideoDetails video1 = VideoList.arrayVideoDetails.get(video_position + 1);
                            if (check_same_video(video1.path)) {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.set(played_video_position, video1.path);
                                played_video_duration.set(played_video_position, resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                            else {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.add(video1.path);
                                played_video_duration.add(resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                        }
                        else {
                            VideoDetails video1 = VideoList.arrayVideoDetails.get(video_position);
                            if (check_same_video(video1.path)) {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.set(played_video_position, video1.path);
                                played_video_duration.set(played_video_position, resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                            else {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.add(video1.path);
                                played_video_duration.add(resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                        }
                        videoView.pause();
                        initializePlayer();
                    }
                    else {
                        video_position = 0;
                    }
                }
            }
        });

        // Steps forward one entry, saves the current position under the path of the entry being
        // left at video_position - 1, then reloads the player. Example: with 5 entries at index 4
        // a press gives 5, the size test fails, and the index returns to 4 with playback
        // untouched.
        video_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from_video_list){
                    video_position = video_position + 1;
                    if (VideoFragment.arrayVideoDetails.size() > video_position) {
                        VideoDetails video = VideoFragment.arrayVideoDetails.get(video_position);
                        video_path = video.path;
                        video_name = video.displayname;
                        played_video_path.clear();
                        played_video_duration.clear();
                        played_video_path = preferenc.getListString(Constant.Video_List);
                        played_video_duration = preferenc.getListInt(Constant.Video_Duration);

                        if (video_position > 0) {
                            // The entry just before the new index is the one that was playing, so
                            // its path receives the current position.
                            VideoDetails video1 = VideoFragment.arrayVideoDetails.get(video_position - 1);
                            if (check_same_video(video1.path)) {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.set(played_video_position, video1.path);
                                played_video_duration.set(played_video_position, resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                            else {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.add(video1.path);
                                played_video_duration.add(resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                        }
                        else {
                            VideoDetails video1 = VideoList.arrayVideoDetails.get(video_position);
                            if (check_same_video(video1.path)) {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.set(played_video_position, video1.path);
                                played_video_duration.set(played_video_position, resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                            else {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.add(video1.path);
                                played_video_duration.add(resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                        }
                        videoView.pause();
                        initializePlayer();
                    }
                    else {
                        // Running off the end keeps the index on the last entry.
                        video_position = VideoFragment.arrayVideoDetails.size()-1;
                    }
                }
                else {
                    // Same steps as the branch above, using VideoList.arrayVideoDetails as the
                    // playlist.
                    video_position = video_position + 1;

                    if (VideoList.arrayVideoDetails.size() > video_position) {
                        VideoDetails video = VideoList.arrayVideoDetails.get(video_position);
                        video_path = video.path;
                        video_name = video.displayname;
                        played_video_path.clear();
                        played_video_duration.clear();
                        played_video_path = preferenc.getListString(Constant.Video_List);
                        played_video_duration = preferenc.getListInt(Constant.Video_Duration);

                        if (video_position > 0) {
                            VideoDetails video1 = VideoList.arrayVideoDetails.get(video_position - 1);
                            if (check_same_video(video1.path)) {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.set(played_video_position, video1.path);
                                played_video_duration.set(played_video_position, resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                            else {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.add(video1.path);
                                played_video_duration.add(resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                        }
                        else {
                            VideoDetails video1 = VideoList.arrayVideoDetails.get(video_position);
                            if (check_same_video(video1.path)) {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.set(played_video_position, video1.path);
                                played_video_duration.set(played_video_position, resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                            else {
                                resume_duration = videoView.getCurrentPosition();
                                played_video_path.add(video1.path);
                                played_video_duration.add(resume_duration);
                                preferenc.putListInt(Constant.Video_Duration, played_video_duration);
                                preferenc.putListString(Constant.Video_List, played_video_path);
                            }
                        }
                        videoView.pause();
                        initializePlayer();
                    }
                    else {
                        video_position = VideoList.arrayVideoDetails.size()-1;
                    }
                }
            }
        });
        // Builds a fresh popup on each click, so the check marks are recomputed from
        // selected_speed and the stored repeat setting every time it opens.
        menu_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(MyVideoPlayer.this,menu_option);
                popupMenu.getMenuInflater().inflate(R.menu.player_menu, popupMenu.getMenu());
                // The first two top-level items are styled by position; the rest are looked up by
                // id.
                applyFontToMenuItem(popupMenu.getMenu().getItem(1));
                applyFontToMenuItem(popupMenu.getMenu().getItem(0));
                applyFontToMenuItem(popupMenu.getMenu().findItem(R.id.slow_2seconds));
                applyFontToMenuItem(popupMenu.getMenu().findItem(R.id.slow_1seconds));
                applyFontToMenuItem(popupMenu.getMenu().findItem(R.id.normal));
                applyFontToMenuItem(popupMenu.getMenu().findItem(R.id.fast_1second));
                applyFontToMenuItem(popupMenu.getMenu().findItem(R.id.fast_2second));
                applyFontToMenuItem(popupMenu.getMenu().findItem(R.id.repeat_once));
                applyFontToMenuItem(popupMenu.getMenu().findItem(R.id.repeat_all));
                applyFontToMenuItem(popupMenu.getMenu().findItem(R.id.none));

                // selected_speed holds one value from 0 to 4, so at most one speed entry is
                // checked.
                if (selected_speed==0){
                    popupMenu.getMenu().findItem(R.id.slow_2seconds).setChecked(true);
                }
                if (selected_speed==1){
                    popupMenu.getMenu().findItem(R.id.slow_1seconds).setChecked(true);
                }
                if (selected_speed==2){
                    popupMenu.getMenu().findItem(R.id.normal).setChecked(true);
                }
                if (selected_speed==3){
                    popupMenu.getMenu().findItem(R.id.fast_1second).setChecked(true);
                }
                if (selected_speed==4){
                    popupMenu.getMenu().findItem(R.id.fast_2second).setChecked(true);
                }

                // If the stored setting equals none of the three constants, no repeat entry is
                // checked.
                if (preferenc.getString(Constant.Video_Replay_Setting).equals(Constant.Video_Repeat_Once)){
                    popupMenu.getMenu().findItem(R.id.repeat_once).setChecked(true);
                }

                if (preferenc.getString(Constant.Video_Replay_Setting).equals(Constant.Video_Repeat_All)){
                    popupMenu.getMenu().findItem(R.id.repeat_all).setChecked(true);
                }

                if (preferenc.getString(Constant.Video_Replay_Setting).equals(Constant.Video_Repeat_None)){
                    popupMenu.getMenu().findItem(R.id.none).setChecked(true);
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Speed entries apply at once and record their index for the next time the
                        // menu opens; repeat entries only store the setting, which the completion
                        // listener reads when a video ends.
                        switch (item.getItemId()){

                            case R.id.slow_2seconds:

                                selected_speed = 0;
                                videoView.setPlaybackSpeed(0.5f);

                                break;
                            case R.id.slow_1seconds:

                                selected_speed = 1;
                                videoView.setPlaybackSpeed(0.75f);

                                break;
                            case R.id.normal:

                                selected_speed = 2;
                                videoView.setPlaybackSpeed(1.0f);

                                break;
                            case R.id.fast_1second:

                                selected_speed = 3;
                                videoView.setPlaybackSpeed(1.5f);
                                
                                break;
                            case R.id.fast_2second:

                                selected_speed = 4;
                                videoView.setPlaybackSpeed(2.0f);

                                break;
                            case R.id.repeat_once:

                                preferenc.putString(Constant.Video_Replay_Setting,Constant.Video_Repeat_Once);

                                break;
                            case R.id.repeat_all:

                                preferenc.putString(Constant.Video_Replay_Setting,Constant.Video_Repeat_All);

                                break;
                            case R.id.none:

                                preferenc.putString(Constant.Video_Replay_Setting,Constant.Video_Repeat_None);

                                break;
                        }
                        // Returning true marks every click as handled, including ids that match no
                        // case.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Requests a fixed landscape orientation; nothing in this class sets it back to
        // unspecified, so it stays fixed until the other rotate button is pressed.
        screen_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyVideoPlayer.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

        screen_rotate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a fixed portrait orientation, the counterpart of screen_rotate.
                MyVideoPlayer.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        // Flips the lock and gives both lock icons the same image, then toggleControls applies the
        // new state. Locking sets control_visible to false, so the toggle after an unlock shows
        // the controls again.
        screen_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if (lock_video){
                        lock_video = false;
                        screen_lock.setImageResource(R.drawable.ic_unlock);
                        screen_lock1.setImageResource(R.drawable.ic_unlock);
                        toggleControls();
                    }
                    else {
                        lock_video = true;
                        screen_lock.setImageResource(R.drawable.ic_lock);
                        screen_lock1.setImageResource(R.drawable.ic_lock);
                        toggleControls();
                    }
            }
        });

        // Same as screen_lock, so either button toggles the one shared flag.
        screen_lock1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if (lock_video){
                        lock_video = false;
                        screen_lock.setImageResource(R.drawable.ic_unlock);
                        screen_lock1.setImageResource(R.drawable.ic_unlock);
                        toggleControls();
                    }
                    else {
                        lock_video = true;
                        screen_lock.setImageResource(R.drawable.ic_lock);
                        screen_lock1.setImageResource(R.drawable.ic_lock);
                        toggleControls();
                    }
            }
        });

        seek_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: at 40000 ms the target is 55000 ms. The value is passed on unclamped,
                // and seekTo drops it while the lock is on.
                seekTo(getCurrentPosition() + mDoubleTapSeekDuration);
            }
        });

        seek_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: at 10000 ms the target is -5000 ms, passed on unclamped.
                seekTo(getCurrentPosition() - mDoubleTapSeekDuration);
            }
        });

        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the action the next press will take: play while paused, pause
                // while playing.
                if (videoView.isPlaying()){
                    videoView.pause();
                    btnPlayPause.setImageResource(R.drawable.ic_play);
                }
                else {
                    videoView.start();
                    btnPlayPause.setImageResource(R.drawable.ic_pause);
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so that, while the first-run hint is showing, the
                // first press only clears it.
                onBackPressed();
            }
        });

        mSeekbarUpdateHandler=new Handler();
        // Every 50 ms sets the seekbar to the current position in ms. The prepared listeners start
        // it with no delay and onPause removes it.
        mUpdateSeekbar= new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(videoView.getCurrentPosition());
                mSeekbarUpdateHandler.postDelayed(this, 50);
            }
        };

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int 	progress, boolean fromUser) {
                // This fires for both the loop's updates and user drags; only drags seek. Loop
                // updates have fromUser false, so the player is never sent to the spot it already
                // holds.
                position_txt.setText(Util.getDurationString(videoView.getCurrentPosition(), false));
                if (fromUser){
                    videoView.seekTo(progress);
                }
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Opens the video named in the intent, using the current play setting.
        videoView.pause();
        initializePlayer();

        // Repeat once rewinds and replays the same clip; repeat all moves to the next entry and,
        // past the last, returns the index to it and pauses. With any other setting playback stays
        // stopped at the end.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (preferenc.getString(Constant.Video_Replay_Setting).equals(Constant.Video_Repeat_Once)){
                    mp.seekTo(0);
                    mp.start();
                }
                else if (preferenc.getString(Constant.Video_Replay_Setting).equals(Constant.Video_Repeat_All)){
                    if (from_video_list){
                        video_position = video_position + 1;
                        if (VideoFragment.arrayVideoDetails.size() > video_position) {
                            VideoDetails video = VideoFragment.arrayVideoDetails.get(video_position);
                            video_path = video.path;
                            video_name = video.displayname;
                            initializePlayer();
                        }
                        else {
                            video_position = VideoFragment.arrayVideoDetails.size()-1;
                            videoView.pause();
                        }
                    }
                    else {
                        video_position = video_position + 1;
                        if (VideoList.arrayVideoDetails.size() > video_position) {
                            VideoDetails video = VideoList.arrayVideoDetails.get(video_position);
                            video_path = video.path;
                            video_name = video.displayname;
                            initializePlayer();
                        }
                        else {
                            video_position = VideoList.arrayVideoDetails.size()-1;
                            videoView.pause();
                        }
                    }
                }
            }
        });

        // Both are read by onBeforeMove and onMove for vertical drags.
        window = getWindow();
        am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        // Holds a single tap's control toggle until DOUBLE_TAP_THRESHOLD has passed, so a second
        // tap can cancel it.
        final Runnable futureClickRunnable = new Runnable() {
            @Override
            public void run() {
                onClick();
            }
        };

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new touch records its start and clears any earlier classification.
                        initialX = motionEvent.getX();
                        initialY = motionEvent.getY();
                        initialGesture = NO_GESTURE;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx;
                        float dy;
                        // Before classification, distances count from the down point; after it,
                        // from decidedX and decidedY. Example: down at x=200, a move to 310 gives
                        // dx 110, which classifies a right swipe and calls onMove with 110; the
                        // next event at 340 gives dx 30 from decidedX.
                        if (initialGesture == NO_GESTURE) {
                            dx = motionEvent.getX() - initialX;
                            dy = motionEvent.getY() - initialY;
                        } else {
                            dx = motionEvent.getX() - decidedX;
                            dy = motionEvent.getY() - decidedY;
                        }
                        // Horizontal travel is tested before vertical, so a move past both
                        // thresholds on one event counts as a swipe.
                        if (initialGesture == NO_GESTURE && Math.abs(dx) > SWIPE_THRESHOLD) {
                            initialGesture = SWIPE_GESTURE;
                            decidedX = motionEvent.getX();
                            decidedY = motionEvent.getY();
                            if (dx > 0) {
                                onBeforeMove(Direction.RIGHT);
                            } else {
                                onBeforeMove(Direction.LEFT);
                            }
                        } else if (initialGesture == NO_GESTURE && Math.abs(dy) > SWIPE_THRESHOLD) {
                            // A vertical drag is marked with DOUBLETAP_GESTURE; onMove treats UP
                            // and DOWN as volume or brightness.
                            initialGesture = DOUBLETAP_GESTURE;
                            decidedX = motionEvent.getX();
                            decidedY = motionEvent.getY();
                            if (dy > 0) {
                                onBeforeMove(Direction.DOWN);
                            } else {
                                onBeforeMove(Direction.UP);
                            }
                        }
                        // onMove is called on the classifying event too, and on each later move;
                        // it receives a positive distance and the direction implied by its sign.
                        if (initialGesture == SWIPE_GESTURE) {
                            if (dx > 0) {
                                onMove(Direction.RIGHT, dx);
                            } else {
                                onMove(Direction.LEFT, -dx);
                            }
                        } else if (initialGesture == DOUBLETAP_GESTURE) {
                            if (dy > 0) {
                                onMove(Direction.DOWN, dy);
                            } else {
                                onMove(Direction.UP, -dy);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (initialGesture == NO_GESTURE) {
                            Log.e(TAG, "DoubleTap: first true " );
                            // A second lone tap released within 250 ms of the first cancels the
                            // pending toggle and seeks instead. lastClick is not updated here, so
                            // it still holds the first tap's time.
                            if ((System.currentTimeMillis() - lastClick <= DOUBLE_TAP_THRESHOLD) && lastClick != 0) {
                                Log.e(TAG, "onTouch: second true");
                                mHandler.removeCallbacks(futureClickRunnable);
                                onDoubleTap(motionEvent);
                                return true;
                            } else {
                                Log.e(TAG, "Second: second false " +(System.currentTimeMillis() - lastClick) +" " + DOUBLE_TAP_THRESHOLD);

                                // A lone tap records its time and schedules the toggle; if no
                                // second tap comes within 250 ms, the controls flip.
                                lastClick = System.currentTimeMillis();
                                Log.e(TAG, "onTouch: third true");

                                mHandler.postDelayed(futureClickRunnable, DOUBLE_TAP_THRESHOLD);
                            }
                        } else {
                            // A finished drag applies the swipe seek, if any, hides the overlay
                            // and resets the state for the next touch.
                            onAfterMove();
                            initialGesture = NO_GESTURE;
                        }
                        break;
                }
                // Returning true consumes every event, so the VideoView's own touch handling never
                // runs.
                return true;
            }
        });
    }

    /**
     * Reloads both stored lists and scans for an exact path match; the first match wins. On a
     * match it sets resume_duration and played_video_position as side effects; with no match it
     * leaves them as they were and returns false.
     */
    private boolean check_same_video(String path_video){
        boolean video_found = false;
        played_video_path.clear();
        played_video_duration.clear();
        played_video_path = preferenc.getListString(Constant.Video_List);
        played_video_duration = preferenc.getListInt(Constant.Video_Duration);

        for (int i=0;i<played_video_path.size();i++){
            if (path_video.equals(played_video_path.get(i))){
                video_found = true;
                resume_duration = played_video_duration.get(i);
                played_video_position = i;
                break;
            }
        }
        return video_found;
    }

    /**
     * Chooses how to open video_path. Ask with a stored entry shows the dialog; any setting other
     * than Resume, including Ask with no stored entry, starts from zero; Resume seeks to the
     * stored position when one exists.
     */
    private void initializePlayer() {
        // Ends the current stream before any of the branches load the next one.
        videoView.stopPlayback();
        // Short-circuit: check_same_video runs here only when the setting is Ask.
        if (preferenc.getString(Constant.Video_Play_Setting).equals(Constant.Video_Play_Ask) && check_same_video(video_path)) {
            CreateDialog();
        }
        else if (!preferenc.getString(Constant.Video_Play_Setting).equals(Constant.Video_Play_Resume)) {
            videoView.setVideoURI(Uri.parse(video_path));
            video_title.setText(video_name);
            // On prepare: start, size the seekbar to the duration so its progress maps one to one
            // to ms, start the seekbar loop and show the total time.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    seekBar.setMax(mp.getDuration());
                    mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
                    // Hours show only when there are any. Example: 3725000 ms is shown as
                    // "1:02:05", and 125000 ms as "02:05".
                    duration_txt.setText(Util.getDurationString(mp.getDuration(), false));
                }
            });
            videoView.start();
        }
        else {
            // check_same_video sets played_video_position for the seek below.
            if (check_same_video(video_path)){
                try {
                    videoView.setVideoURI(Uri.parse(video_path));
                    video_title.setText(video_name);
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            seekBar.setMax(mp.getDuration());
                            mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
                            duration_txt.setText(Util.getDurationString(mp.getDuration(), false));
                        }
                    });
                    videoView.start();
                    // Seeks to the stored ms. Any exception from the lookup or the player calls is
                    // only printed.
                    videoView.seekTo(played_video_duration.get(played_video_position));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else {
                videoView.setVideoURI(Uri.parse(video_path));
                video_title.setText(video_name);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        seekBar.setMax(mp.getDuration());
                        mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
                        duration_txt.setText(Util.getDurationString(mp.getDuration(), false));
                    }
                });
                videoView.start();
            }
        }
    }

    /**
     * Asks whether to start over or resume. It cannot be cancelled, so one of the two buttons must
     * be pressed; the window is transparent and full width.
     */
    private void CreateDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.play_setting_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);

        TextView btn_start_over = dialog.findViewById(R.id.start_over);
        TextView btn_resume = dialog.findViewById(R.id.resume);
        TextView txt_video_name = dialog.findViewById(R.id.dialog_video_name);

        txt_video_name.setText(video_name);
        btn_start_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Start over loads the video from zero, ignoring the stored position.
                videoView.setVideoURI(Uri.parse(video_path));
                video_title.setText(video_name);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        seekBar.setMax(mp.getDuration());
                        mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
                        duration_txt.setText(Util.getDurationString(mp.getDuration(), false));
                    }
                });
                videoView.start();
                dialog.dismiss();
            }
        });


        btn_resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Resume relies on played_video_position from the check_same_video call in
                    // initializePlayer that opened this dialog.
                    videoView.setVideoURI(Uri.parse(video_path));
                    video_title.setText(video_name);
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            seekBar.setMax(mp.getDuration());
                            mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
                            duration_txt.setText(Util.getDurationString(mp.getDuration(), false));
                        }
                    });
                    videoView.start();
                    videoView.seekTo(played_video_duration.get(played_video_position));
                    // The dialog closes only after the calls above succeed; if one throws, it
                    // stays open.
                    dialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * A tap right of half the current width seeks forward by mDoubleTapSeekDuration;
     * any other tap seeks back. mDoubleTap starts at DOUBLETAP_GESTURE, so this branch runs unless
     * that field changes.
     */
    private void onDoubleTap(MotionEvent motionEvent){
        if(doubleTapEnabled){
            if (mDoubleTap == DOUBLETAP_GESTURE) {

                // The label shows whole seconds: 15000 / 1000 gives "15 seconds".
                int t = mDoubleTapSeekDuration / 1000;
                viewForward.setText(t + " seconds");
                viewBackward.setText(t+" seconds");
                if (motionEvent.getX() > mInitialTextureWidth / 2) {
                    animateViewFade(viewForward, 1);
                    seekTo(getCurrentPosition() + mDoubleTapSeekDuration);
                    // The label fades out after 500 ms through a Handler on the main thread.
                    new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateViewFade(viewForward, 0);
                    }
                    }, 500);
                } else {
                    animateViewFade(viewBackward, 1);
                    seekTo(getCurrentPosition() - mDoubleTapSeekDuration);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateViewFade(viewBackward, 0);
                        }
                    }, 500);

                }
            }
        }
    }

    /**
     * A value of 1 fades the view to opaque and marks it VISIBLE when the fade ends; 0 fades to
     * transparent and marks it INVISIBLE.
     */
    private void animateViewFade(final View view, int visibilitynumber) {
        if (visibilitynumber > 0) {
            viewVisibility= View.VISIBLE;
        } else {
            viewVisibility=View.INVISIBLE;

        }
        view.animate()
                .alpha(visibilitynumber)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(viewVisibility);
                    }
                });
    }

    /**
     * Returns -1 when there is no view; callers add or subtract the seek step from whatever this
     * returns.
     */
    private int getCurrentPosition(){
        if(videoView==null){
            return -1;
        }else{
            return videoView.getCurrentPosition();
        }
    }


    /**
     * Applies the seek only when a horizontal swipe left a target (finalTime >= 0), since vertical
     * drags set it to -1. mGestureType starts at SWIPE_GESTURE. Playback restarts only if it was
     * running when the swipe began.
     */
    private void onAfterMove() {
        if (finalTime >= 0 && mGestureType == SWIPE_GESTURE) {
            seekTo((int) finalTime);
            if (mWasPlaying) {
                videoView.start();
            }
        }
        mPositionTextView.setVisibility(View.GONE);
    }
    private void seekTo(int timeInMillis){
        // Every seek path goes through here: buttons, double taps and swipes, so all of them do
        // nothing while the lock is on.
        if(!lock_video) {
            if (videoView != null) {
                videoView.seekTo(timeInMillis);
            }
        }
    }

    /**
     * Runs from the delayed single-tap runnable.
     */
    private void onClick() {
        toggleControls();
    }

    private void toggleControls() {
        // When locked, everything is hidden first, then only what unlocks is shown again: the
        // landscape bar without its rotate button, or the portrait lock button.
        if (lock_video) {
            video_toolbar.setVisibility(View.GONE);
            video_control.setVisibility(View.GONE);
            screen_rotate.setVisibility(View.INVISIBLE);
            screen_lock.setVisibility(View.GONE);
            video_view_control.setVisibility(View.GONE);
            control_visible = false;
            if (landscape) {
                video_view_control.setVisibility(View.VISIBLE);
                screen_rotate1.setVisibility(View.GONE);
            } else {
                screen_lock.setVisibility(View.VISIBLE);
            }
        } else {
            // When unlocked, each call flips the controls; showing them picks the landscape bar or
            // the portrait rotate and lock buttons from the landscape flag.
            if (control_visible) {
                video_toolbar.setVisibility(View.GONE);
                video_control.setVisibility(View.GONE);
                screen_rotate.setVisibility(View.GONE);
                screen_lock.setVisibility(View.GONE);
                video_view_control.setVisibility(View.GONE);
                control_visible = false;
            } else {
                video_toolbar.setVisibility(View.VISIBLE);
                video_control.setVisibility(View.VISIBLE);
                if (landscape) {
                    screen_rotate.setVisibility(View.GONE);
                    screen_lock.setVisibility(View.GONE);
                    screen_rotate1.setVisibility(View.VISIBLE);
                    video_view_control.setVisibility(View.VISIBLE);
                } else {
                    screen_rotate.setVisibility(View.VISIBLE);
                    screen_lock.setVisibility(View.VISIBLE);
                    video_view_control.setVisibility(View.GONE);
                }
                control_visible = true;

            }
        }

    }

    /**
     * Turns a drag distance into a seek preview, a volume or a brightness. Horizontal moves only
     * compute and display the target; the seek itself waits for onAfterMove.
     */
    private void onMove(Direction direction, float distanceInPixels) {
        if (mGestureType == SWIPE_GESTURE) {
            if (direction == Direction.LEFT || direction == Direction.RIGHT) {
                // Durations are in ms, so any clip longer than 60 ms takes the second branch,
                // where a full screen width equals 60 s. Example: width 1080 and a 270 px drag
                // give 60000 * 270 / 1080 = 15000 ms.
                if (videoView.getDuration() <= 60) {
                    diffTime = videoView.getDuration() * distanceInPixels / mInitialTextureWidth;
                } else {
                    diffTime = 60 * 1000 * distanceInPixels / mInitialTextureWidth;
                }
                if (direction == Direction.LEFT) {
                    diffTime *= -1;
                }

                // The target is clamped to 0..duration, then diffTime is recomputed so the label
                // shows the real offset. Example: at 5000 ms a 15000 ms left swipe clamps to 0 and
                // shows "00:00 [-00:05]".
                finalTime = videoView.getCurrentPosition() + diffTime;
                if (finalTime < 0) {
                    finalTime = 0;
                } else if (finalTime > videoView.getDuration()) {
                    finalTime = videoView.getDuration();
                }

                diffTime = finalTime - videoView.getCurrentPosition();

                mPositionTextView.setText(Util.getDurationString((long) finalTime, false) + " [" + (direction == Direction.LEFT ? "-" : "+") + Util.getDurationString((long) Math.abs(diffTime), false) + "]");
            } else {
                finalTime = -1;
                // right half of the screen controls volume, left half brightness
                if ((initialX >= mInitialTextureWidth / 2) || window == null) {
                    // Half the screen height spans the whole volume range. Example: maxVolume 15,
                    // height 1920 and a 480 px drag give 15 * 480 / 960 = 7.5, cut to 7; from
                    // startVolume 5 upward that is 12, clamped to 0..maxVolume.
                    float volume = maxVolume * distanceInPixels / (mInitialTextureHeight / 2f);
                    if (direction == Direction.DOWN) {
                        volume *= -1;
                    }
                    int finalVolume = startVolume + (int) volume;
                    if (finalVolume < 0) {
                        finalVolume = 0;
                    } else if (finalVolume > maxVolume) {
                        finalVolume = maxVolume;
                    }
                    mPositionTextView.setText(String.format(getResources().getString(R.string.volume), finalVolume));
                    // Flag 0 changes the music stream volume without showing the system volume
                    // panel.
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, finalVolume, 0);
                } else if (initialX < mInitialTextureWidth / 2) {
                    try {

                    // Uses the same half-height scale as volume. Example: maxBrightness 100,
                    // height 1920 and a 480 px upward drag add 50, so a baseline of 30 becomes 80
                    // and the window gets 0.8.
                    float brightnessInPixels = maxBrightness * distanceInPixels / (mInitialTextureHeight / 2f);
                    if (direction == Direction.DOWN) {
                        brightnessInPixels *= -1;
                    }
                    int brightness = startBrightness + (int) brightnessInPixels;
                    if (brightness < 0) {
                        brightness = 0;
                    } else if (brightness > maxBrightness) {
                        brightness = maxBrightness;
                    }
                    mPositionTextView.setText(String.format(getResources().getString(R.string.brightness), brightness));
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.screenBrightness = brightness / 100f;
                    window.setAttributes(layoutParams);
                    PreferenceManager.getDefaultSharedPreferences(this)
                            .edit()
                            .putInt(BETTER_VIDEO_PLAYER_BRIGHTNESS, brightness)
                            .apply();

                    } catch (Exception e) {
                        // Any failure while changing brightness is only logged; the drag goes on.
                        Log.e(TAG, "onMove: "+e );
                    }
                }
            }
        }
    }

    /**
     * Prepares state when a drag is classified. A horizontal swipe records whether playback was
     * running and pauses, so the current position stays fixed while onMove computes targets; a
     * vertical drag reads the baselines that onMove offsets.
     */
    private void onBeforeMove(Direction direction) {
        if (mGestureType == SWIPE_GESTURE) {
            if (direction == Direction.LEFT || direction == Direction.RIGHT) {
                mWasPlaying = isPlaying();
                videoView.pause();
                mPositionTextView.setVisibility(View.VISIBLE);
            } else {
                // Fixed at 100 to match the scale onMove uses; screenBrightness 0..1 is multiplied
                // by 100 to match. A window that has not set its own brightness reports -1, so the
                // system setting (0..255) is the baseline then.
                maxBrightness = 100;
                if (window != null) {
                    float brightness = window.getAttributes().screenBrightness;
                    if (brightness < 0) {
                        // Example: a system brightness of 128 gives 128 / 255 = 0.502, so
                        // startBrightness is 50.
                        brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
                    }
                    startBrightness = (int) (brightness * 100);
                }
                // Volume baselines are read once per drag; onMove adds its offset to startVolume
                // each time.
                maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                startVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                mPositionTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * False when the view is null, so onBeforeMove cannot fail on a missing view here.
     */
    private boolean isPlaying(){
        return  videoView!=null && videoView.isPlaying();
    }
}
