/*
 * Plays one video path on a TextureView with a MediaPlayer whose life follows the surface: a
 * player is built only when both a path and a surface exist, and it is released when the surface
 * goes away or a new path is set. start and pause record the wish to play in playWhenPrepared, so
 * a call made before the asynchronous prepare finishes takes effect in the prepared callback.
 * Caller listeners are read through wrappers when each event fires, so they may be set before or
 * after the player exists.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * A video view drawn on a TextureView. Its player lives only while the view's surface does: it is
 * opened when the surface becomes available and released when the surface is destroyed.
 */
public class TransientVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Fired once the video's size becomes known or changes.
     */
    public interface VideoDimensChangeListener {
        void onVideoDimensChanged(TransientVideoView videoView);
    }

    private MediaPlayer mediaPlayer = null;
    private Surface surface = null;
    private String videoPath = null;
    /**
     * Kept so that a player created later gets the same looping setting.
     */
    private boolean looping = false;
    /**
     * True only between the player's prepared callback and the next release; it guards every call
     * on mediaPlayer in start and pause.
     */
    private boolean prepared = false;
    private boolean playWhenPrepared = false;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private VideoDimensChangeListener videoDimensChangeListener;

    public TransientVideoView(Context context) {
        this(context, null);
    }

    public TransientVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoDimensChangeListener(VideoDimensChangeListener listener) {
        this.videoDimensChangeListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
        openVideo();
    }

    public void start() {
        playWhenPrepared = true;
        if (prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    private void openVideo() {
        // Drops any earlier player first, so at most one player exists. With no path or no surface
        // yet it stops here, and whichever of setVideoPath or onSurfaceTextureAvailable comes
        // second opens it later.
        release();
        if (videoPath == null || surface == null) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setSurface(surface);
        player.setLooping(looping);
        player.setOnCompletionListener(mp -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        });
        // Returns false when no listener is set, which tells MediaPlayer the error was not
        // handled.
        player.setOnErrorListener((mp, what, extra) ->
                onErrorListener != null && onErrorListener.onError(mp, what, extra));
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            if (videoDimensChangeListener != null) {
                videoDimensChangeListener.onVideoDimensChanged(this);
            }
        });
        // When start was already requested, playback begins right away, after the caller's
        // prepared listener has run.
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (playWhenPrepared) {
                mp.start();
            }
        });
        try {
            player.setDataSource(videoPath);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // Failures of setDataSource or prepareAsync are reported as an unknown error with the
            // IO code as extra. The player stays assigned but prepared stays false, so start and
            // pause do nothing on it.
            if (onErrorListener != null) {
                onErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    private void release() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is released before its surface, so the player lets go of the surface before
        // the surface itself is freed. Returning true lets the TextureView release the
        // SurfaceTexture itself.
        release();
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
