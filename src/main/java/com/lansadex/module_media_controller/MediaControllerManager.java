/*
 * Wraps one ExoPlayer 2 player. addMediaItem converts a media3 item into an ExoPlayer item that
 * carries only its id and URI, and keeps the media3 item for getMediaID and getTitle. The player's
 * callbacks become commands: a change in playing state emits Play or Pause, an error clears the
 * item and emits Reset, and loading a new item emits Loading.
 */
package com.lansadex.module_media_controller;

import android.content.Context;
import androidx.media3.common.MediaItem;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays one media item at a time and tells its listeners each change as a MediaUpdateCommand.
 * The items are media3's; they play with ExoPlayer 2, since media3's player does not link here.
 */
public class MediaControllerManager {

    public interface Listener {
        void onCommand(MediaUpdateCommand command);
    }

    private final SimpleExoPlayer player;
    private final List<Listener> listeners = new ArrayList<>();
    private MediaItem mediaItem;

    public MediaControllerManager(Context context) {
        player = new SimpleExoPlayer.Builder(context).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                emit(isPlaying ? MediaUpdateCommand.Play.INSTANCE : MediaUpdateCommand.Pause.INSTANCE);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                mediaItem = null;
                emit(MediaUpdateCommand.Reset.INSTANCE);
            }
        });
    }

    public Long getMediaID() {
        // mediaId must be a decimal number, as AssetsSleepMusic makes it; any other id throws
        // NumberFormatException.
        return mediaItem == null ? null : Long.valueOf(mediaItem.mediaId);
    }

    public CharSequence getTitle() {
        return mediaItem == null ? null : mediaItem.mediaMetadata.title;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    // Plays item: the current one goes on where it was paused, any other starts from its beginning
    public void addMediaItem(MediaItem item) {
        // Example: with item "3" paused, adding "3" again only resumes it. Adding "3" after it
        // ended, or adding "5", reloads the item and starts from the beginning.
        if (mediaItem == null || !mediaItem.mediaId.equals(item.mediaId) || player.getPlaybackState() == Player.STATE_ENDED) {
            mediaItem = item;
            player.setMediaItem(new com.google.android.exoplayer2.MediaItem.Builder()
                    .setMediaId(item.mediaId).setUri(item.localConfiguration.uri).build());
            player.prepare();
            emit(MediaUpdateCommand.Loading.INSTANCE);
        }
        player.play();
    }

    public void play() {
        player.play();
    }

    public void pause() {
        player.pause();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void emit(MediaUpdateCommand command) {
        // Loops over a copy, so a listener may add or remove listeners during the callback.
        for (Listener listener : new ArrayList<>(listeners)) listener.onCommand(command);
    }
}
