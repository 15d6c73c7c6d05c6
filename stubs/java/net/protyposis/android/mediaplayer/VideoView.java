/*
 * Stand-in for MediaPlayer-Extended's net.protyposis.android.mediaplayer.VideoView, which no
 * registry here serves: the platform's VideoView plus the library's listener types and playback
 * speed. The speed is kept and applied to the platform player whenever it is prepared.
 */
package net.protyposis.android.mediaplayer;

import android.content.Context;
import android.media.PlaybackParams;
import android.util.AttributeSet;
import android.util.Log;

/**
 * Plays through the platform's VideoView and MediaPlayer, unlike MediaPlayer-Extended, whose
 * VideoView is a SurfaceView over the library's own player; here each prepared or completion
 * callback gets a new MediaPlayer wrapper around the platform player.
 */
public class VideoView extends android.widget.VideoView {
    private android.media.MediaPlayer player;
    private float playbackSpeed = 1f;
    private MediaPlayer.OnPreparedListener onPreparedListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                player = mp;
                applyPlaybackSpeed();
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(new MediaPlayer(mp));
                }
            }
        });
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                listener.onCompletion(new MediaPlayer(mp));
            }
        });
    }

    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
        applyPlaybackSpeed();
    }

    private void applyPlaybackSpeed() {
        if (player != null) {
            try {
                player.setPlaybackParams(new PlaybackParams().setSpeed(playbackSpeed));
            } catch (IllegalStateException e) {
                Log.w("VideoView", "speed not applied: " + e);
            }
        }
    }
}
