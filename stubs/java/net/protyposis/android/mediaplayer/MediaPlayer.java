/*
 * Stand-in for MediaPlayer-Extended's net.protyposis.android.mediaplayer.MediaPlayer, which no
 * registry here serves: the members the app calls, handed on to the platform's MediaPlayer.
 */
package net.protyposis.android.mediaplayer;

public class MediaPlayer {
    private final android.media.MediaPlayer player;

    MediaPlayer(android.media.MediaPlayer player) {
        this.player = player;
    }

    public void start() {
        player.start();
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    public int getDuration() {
        return player.getDuration();
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }
}
