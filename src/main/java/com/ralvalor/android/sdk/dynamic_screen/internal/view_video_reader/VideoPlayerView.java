/*
 * Player contract whose nested listener lets callers learn when the video's dimensions change.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader;

public interface VideoPlayerView {
    interface  OnVideoDimensChangedListener {
        void onVideoDimensChanged(VideoPlayerView videoPlayerView);
    }
}
