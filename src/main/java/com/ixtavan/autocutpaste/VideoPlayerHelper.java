package com.ixtavan.autocutpaste;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Plays a video in a PlayerView through ExoPlayer. The player is built on the first
 * initializePlayer after a release, so a screen can release it and set it up again on resume.
 */
public class VideoPlayerHelper {
    private final Context context;
    private ExoPlayer player;

    public VideoPlayerHelper(Context context) {
        this.context = context;
    }

    public void initializePlayer(Activity activity, PlayerView playerView, Uri uri) {
        if (player == null) {
            player = new ExoPlayer.Builder(context).build();
            player.setMediaItem(MediaItem.fromUri(uri));
            player.prepare();
        }
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);
    }

    public void pausePlayer() {
        if (player != null)
            player.setPlayWhenReady(false);
    }

    // Safe to call again: a released player is dropped.
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** The playing position in milliseconds, 0 without a player. */
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }
}
