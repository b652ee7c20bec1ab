// Stand-in for AndExoPlayerView (com.potyvideo.library): that library is not served by any registry
// here. A view, inflatable from XML, that hands on to ExoPlayer 2.14.2: a PlayerView showing a
// SimpleExoPlayer it makes. The player is released when the view leaves its window and made again,
// with the same source, when the view comes back (RecyclerView pages are re-used).
package com.potyvideo.library;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;

public class AndExoPlayerView extends FrameLayout {

    private final PlayerView playerView;
    private SimpleExoPlayer player;
    private MediaItem mediaItem;

    public AndExoPlayerView(Context context) {
        this(context, null);
    }

    public AndExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playerView = new PlayerView(context);
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** A local file path or a URL: the player gets it as its only item and prepares it. */
    public void setSource(String pathOrUrl) {
        Uri uri = pathOrUrl.startsWith("/") ? Uri.fromFile(new File(pathOrUrl)) : Uri.parse(pathOrUrl);
        mediaItem = MediaItem.fromUri(uri);
        SimpleExoPlayer p = getPlayer();
        p.setMediaItem(mediaItem);
        p.prepare();
    }

    /** Playing again after stopPlayer() prepares the source again. */
    public void setPlayWhenReady(boolean playWhenReady) {
        SimpleExoPlayer p = getPlayer();
        if (playWhenReady && mediaItem != null && p.getPlaybackState() == Player.STATE_IDLE) {
            p.prepare();
        }
        p.setPlayWhenReady(playWhenReady);
    }

    /** Pausing or stopping a released player (view out of its window) has nothing to do. */
    public void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void stopPlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
        }
    }

    public SimpleExoPlayer getPlayer() {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(getContext()).build();
            if (mediaItem != null) {
                player.setMediaItem(mediaItem);
                player.prepare();
            }
            playerView.setPlayer(player);
        }
        return player;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getPlayer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }
}
