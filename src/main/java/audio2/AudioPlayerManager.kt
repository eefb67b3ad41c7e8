/*
 * Wraps a media3 ExoPlayer that plays one raw resource at a time and reports its state as
 * PlayerStatus values to registered listeners. loadResource builds the player when needed, points
 * it at the resource and prepares it, play starts it, and release tears it down. Every player
 * callback recomputes status from the player and the shared uri field rather than from the
 * callback arguments.
 */
package audio2

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import audio2.AudioPlayer.PlayerStatus

internal class AudioPlayerManager(private val context: Context) : AudioPlayer {

    /**
     * Null before the first loadResource and after release; while null, status reports Idle, and
     * play and release throw.
     */
    private var player: ExoPlayer? = null

    private var uri: Uri? = null

    /**
     * Each callback computes status anew and pushes it to every listener.
     */
    private val listener: Player.Listener =
        object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                Log.e("YOUGIIIII", "onPlaybackStateChanged() called with: playbackState = $playbackState => status = $status")
                // At the end of the track, playback is paused and rewound to the start so it can
                // be replayed; status maps ENDED to ReadyToPlay.
                if (playbackState == Player.STATE_ENDED) {
                    player!!.pause()
                    player!!.seekTo(0)
                }
                listeners.forEach { it.onStatusChanged(status) }
            }


            override fun onIsPlayingChanged(isPlaying: Boolean) {
                Log.e("YOUGIIIII", "onIsPlayingChanged() called with: isPlaying = $isPlaying => status = $status")
                listeners.forEach { it.onStatusChanged(status) }
            }

            override fun onPlayerError(error: PlaybackException) {
                // Status is read once so the log line and the listeners see the same value.
                val status = status
                Log.e("YOUGIIIII", "onPlayerError() called with: error = $error  => status = $status")
                Log.e(
                    "AudioPlayerManager",
                    "An error occurred during using of Exoplayer, path : $uri",
                    error
                )
                listeners.forEach { it.onStatusChanged(status) }
            }
        }
    /**
     * A plain list, so adding the same listener twice notifies it twice, and removal drops only
     * one occurrence.
     */
    private val listeners = ArrayList<StatusListener>()

    fun addStatusListener(statusListener: StatusListener) {
        listeners.add(statusListener)
    }

    fun removeStatusListener(statusListener: StatusListener) {
        listeners.remove(statusListener)
    }


    private fun createPlayer(): ExoPlayer {
        return ExoPlayer.Builder(context)
            .build().apply { addListener(listener) }
    }


    fun interface StatusListener {
        fun onStatusChanged(status: PlayerStatus)
    }

    override fun loadResource(resId: Int) {
        // The player is built on the first load and reused afterwards; after release, a new one is
        // built.
        if (player == null) {
            player = createPlayer()
        }
        val p = player!!
        p.pause()

        // The URI is kept in uri because the status getter needs it for every loaded state.
        uri = Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .path(resId.toString())
            .build()
        val media = MediaItem.Builder().setUri(uri).build()
        p.setMediaItem(media)

        p.prepare()
    }

    override val status: PlayerStatus
        get() {
            val p = player ?: return PlayerStatus.IdleState

            return when {
                // An error takes precedence over the playback state.
                p.playerError != null -> PlayerStatus.ErrorState
                else -> {
                    when (p.playbackState) {
                        Player.STATE_IDLE -> PlayerStatus.IdleState
                        Player.STATE_BUFFERING -> {
                            // Buffering, ready and ended states require a recorded uri and throw
                            // IllegalStateException without one.
                            PlayerStatus.PreparingState(
                                uri
                                    ?: throw IllegalStateException("No requested path found...")
                            )
                        }

                        Player.STATE_READY -> {
                            val path =
                                uri ?: throw IllegalStateException("No requested path found...")
                            // READY splits on isPlaying: after play() it reads Playing, and while
                            // paused it reads ReadyToPlay.
                            if (p.isPlaying) {
                                PlayerStatus.PlayingState(path)
                            } else {
                                PlayerStatus.ReadyToPlayState(path)
                            }
                        }

                        Player.STATE_ENDED -> {
                            val path =
                                uri
                                    ?: throw java.lang.IllegalStateException("No requested path found...")
                            PlayerStatus.ReadyToPlayState(path)
                        }

                        else -> throw IllegalStateException("Exoplayer Playback State not managed : ${p.playbackState}")
                    }
                }
            }
        }

    override fun play() {
        val p = player ?: throw java.lang.IllegalStateException("exoPlayer is null, Call `prepare` before")
        // A repeated call while playback is already running or requested does nothing.
        if (!p.isPlaying && !p.playWhenReady) {
            p.play()
        }
    }

    override fun release() {
        val p = player ?: throw java.lang.IllegalStateException("exoPlayer is null, Call `prepare` before")
        p.stop()
        p.release()
        p.removeListener(listener)
        uri = null
        player = null
        // With player now null, listeners receive IdleState.
        listeners.forEach { it.onStatusChanged(status) }
    }

}
