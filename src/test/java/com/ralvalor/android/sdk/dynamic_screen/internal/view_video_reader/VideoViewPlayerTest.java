/*
 * Attaches a TransientVideoView to a VideoViewPlayer and sets a path before the view has a
 * surface. The test then checks that preparation waits until the surface texture is reported.
 * Robolectric's ShadowMediaPlayer is given media info for the path in advance. That lets the
 * prepared callback report a 1,000 ms duration once the player opens the path.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoViewPlayerTest {

    @Test
    public void opensTheVideoOnTheTransientViewOnceItsSurfaceExists() {
        String path = "/data/video.mp4";
        // MediaInfo(1000, 0) gives a duration of 1,000 ms and no preparation delay;
        // ShadowMediaPlayer rejects a data source that has no registered info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        TransientVideoView view = new TransientVideoView(RuntimeEnvironment.getApplication());
        VideoViewPlayer player = new VideoViewPlayer();
        player.attachView(view);
        List<Integer> prepared = new ArrayList<>();
        // The listener records the duration, so the list shows both whether preparation happened
        // and which media was opened.
        player.setOnPreparedListener(mp -> prepared.add(mp.getDuration()));

        player.setVideoPath(path);
        // Idling before the check shows that posted work does not open the video either.
        shadowOf(Looper.getMainLooper()).idle();
        // No surface yet: nothing is opened.
        assertEquals(0, prepared.size());

        // The surface callback is called by hand with a 100 x 100 size, and the player opens the
        // pending path only from here.
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(view, player.getView());
        assertEquals(List.of(1000), prepared);
    }
}
