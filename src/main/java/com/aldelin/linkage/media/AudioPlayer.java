package com.aldelin.linkage.media;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one audio file at a time on the platform's MediaPlayer; starting another stops the first.
 */
public class AudioPlayer {

    /** Told when the file cannot be played. */
    public interface AudioPlayerListener {
        void onFail();
    }

    private static MediaPlayer sPlayer;

    public static void play(Context context, String path, final MediaPlayer.OnCompletionListener completionListener,
                            AudioPlayerListener listener) {
        stop();
        MediaPlayer player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
                completionListener.onCompletion(mp);
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
            sPlayer = player;
        } catch (IOException | RuntimeException e) {
            player.release();
            listener.onFail();
        }
    }

    public static void stop() {
        if (sPlayer != null) {
            MediaPlayer player = sPlayer;
            sPlayer = null;
            player.stop();
            player.release();
        }
    }

    /** The playing position in ms, 0 when nothing plays. */
    public static int getCurrentPosition() {
        return sPlayer == null ? 0 : sPlayer.getCurrentPosition();
    }

    /** The length of the playing file in ms, 0 when nothing plays. */
    public static int getDuration() {
        return sPlayer == null ? 0 : sPlayer.getDuration();
    }
}
