/*
 * Wraps either a platform VideoView or a TransientVideoView behind one set of playback calls, with
 * the choice made by attachView. attachView stores the view, clears the other slot and hooks that
 * view's prepared or dimension callback, so the registered dimension listener hears of size
 * changes with this wrapper as the source. Each playback method forwards only when exactly one
 * slot is set, so before attachView every call does nothing and sizes read 0. For a VideoView the
 * video size comes from the MediaPlayer captured on prepare; for a TransientVideoView it is read
 * from the view itself.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

public class VideoViewPlayer implements VideoPlayerView {
    private VideoView videoView = null;
    /**
     * Set only by the prepared callback that attachView installs on a VideoView; until then, sizes
     * fall through to 0.
     */
    private MediaPlayer mediaPlayer = null;
    private TransientVideoView transientVideoView = null;
    private OnVideoDimensChangedListener dimensChangedListener;

    /**
     * Reads the captured MediaPlayer first, so a VideoView reports 0 until it has been prepared.
     */
    public int getVideoHeight() {
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoHeight();

        } else if (transientVideoView != null) {
            return transientVideoView.getVideoHeight();
        }

        return 0;
    }

    public View getView() {
        if (videoView != null) {
            return videoView;
        }
        if (transientVideoView != null) {
            return transientVideoView;
        }
        return null;
    }

    public int getVideoWidth() {
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoWidth();

        } else if (transientVideoView != null) {
            return transientVideoView.getVideoWidth();
        }

        return 0;
    }

    public void pause() {
        if (videoView != null && transientVideoView == null) {
            videoView.pause();

        } else if (videoView == null && transientVideoView != null) {
            transientVideoView.pause();
        }
    }

    /**
     * Before a VideoView is prepared there is no MediaPlayer, so a looping flag set at that point
     * has no effect.
     */
    public void setLooping(boolean looping) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);

        } else if (transientVideoView != null) {
            transientVideoView.setLooping(looping);
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        if (videoView != null && transientVideoView == null) {
            videoView.setOnCompletionListener(onCompletionListener);

        } else if (videoView == null && transientVideoView != null) {
            transientVideoView.setOnCompletionListener(onCompletionListener);
        }
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        if (videoView != null && transientVideoView == null) {
            videoView.setOnErrorListener(onErrorListener);

        } else if (videoView == null && transientVideoView != null) {
            transientVideoView.setOnErrorListener(onErrorListener);
        }
    }

    /**
     * On a VideoView this replaces the prepared listener that attachView set, and that listener is
     * what captures mediaPlayer and fires the dimension callback.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        if (videoView != null && transientVideoView == null) {
            videoView.setOnPreparedListener(onPreparedListener);

        } else if (videoView == null && transientVideoView != null) {
            transientVideoView.setOnPreparedListener(onPreparedListener);
        }
    }

    /**
     * Stored, not applied: the callbacks hooked in attachView read this field when they fire, so
     * it may be set before or after attachView.
     */
    public void setDimensChangedListener(OnVideoDimensChangedListener dimensChangedListener) {
        this.dimensChangedListener = dimensChangedListener;
    }

    public void setVideoPath(String path) {
        if (videoView != null && transientVideoView == null) {
            videoView.setVideoPath(path);

        } else if (videoView == null && transientVideoView != null) {
            transientVideoView.setVideoPath(path);
        }
    }

    /**
     * Views of any other type leave all slots unchanged.
     */
    public void attachView(View view) {
        if (view instanceof VideoView) {
            VideoViewPlayer.this.videoView = (VideoView) view;
            VideoViewPlayer.this.transientVideoView = null;

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Keeping the MediaPlayer lets getVideoWidth, getVideoHeight and setLooping
                    // reach it, since VideoView exposes neither the video size nor looping.
                    VideoViewPlayer.this.mediaPlayer = mp;
                    if (dimensChangedListener != null) {
                        dimensChangedListener.onVideoDimensChanged(VideoViewPlayer.this);
                    }
                }
            });
            return;
        }

        if (view instanceof TransientVideoView) {
            VideoViewPlayer.this.transientVideoView = (TransientVideoView) view;
            VideoViewPlayer.this.videoView = null;
            // Cleared so that sizes and looping are read from the TransientVideoView rather than
            // from a player left over from an earlier VideoView.
            VideoViewPlayer.this.mediaPlayer = null;

            transientVideoView.setVideoDimensChangeListener(new TransientVideoView.VideoDimensChangeListener() {
                @Override
                public void onVideoDimensChanged(TransientVideoView videoView) {
                    if (dimensChangedListener != null) {
                        dimensChangedListener.onVideoDimensChanged(VideoViewPlayer.this);
                    }
                }
            });
        }
    }

    public void start() {
        if (videoView != null && transientVideoView == null) {
            videoView.start();
        } else if (videoView == null && transientVideoView != null) {
            transientVideoView.start();
        }
    }

}
