// Stand-in for RxAndroidAudio's RxAudioPlayer (com.github.piasy:rxandroidaudio, served by no
// registry here): one android.media.MediaPlayer at a time.
package com.github.piasy.rxandroidaudio;

import android.media.MediaPlayer;

import java.io.IOException;

import io.reactivex.Observable;

public class RxAudioPlayer {
    private static final RxAudioPlayer INSTANCE = new RxAudioPlayer();
    private MediaPlayer mediaPlayer;

    public static RxAudioPlayer getInstance() {
        return INSTANCE;
    }

    /** The player while one is playing or paused, else null. */
    public synchronized MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Stops what plays, then plays the file: emits true once it has started, completes when it ends,
     * and fails if it can't be played.
     */
    public Observable<Boolean> play(PlayConfig config) {
        return Observable.create(emitter -> {
            stopPlay();
            MediaPlayer player = new MediaPlayer();
            player.setOnCompletionListener(mp -> emitter.onComplete());
            player.setOnErrorListener((mp, what, extra) -> emitter.tryOnError(new IOException("MediaPlayer error " + what)));
            try {
                player.setDataSource(config.file.getPath());
                player.setLooping(config.looping);
                player.prepare();
                player.start();
            } catch (IOException | RuntimeException e) {
                player.release();
                throw e;
            }
            synchronized (this) {
                mediaPlayer = player;
            }
            emitter.onNext(true);
        });
    }

    public synchronized void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
