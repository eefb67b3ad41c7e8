package io.fenteno.views.template.children

import android.content.Context
import android.view.View
import android.view.ViewGroup
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.Fenteno
import io.fenteno.views.template.interfaces.PLYPlayerInterface
import io.fenteno.views.template.models.Component
import io.fenteno.views.template.models.Video

internal class VideoView(
    override val context: Context,
    override val component: Video
) : ChildView(context, component) {

    /**
     * A player registered with Fenteno wins, either as a View or as a class name built through
     * its Context constructor. Otherwise the default player is used if its class loads. Any
     * failure falls back to an empty View, so `view` is never null.
     */
    override val view: View = run {
        when (val playerView = Fenteno.getPlayerView()) {
            null -> {
                // The default player is only used when its module is on the classpath
                val hasDefaultPlayer = try {
                    Class.forName("io.fenteno.player.PLYPlayerView")
                    true
                } catch (e: Exception) {
                    false
                }
                if (hasDefaultPlayer) {
                    try {
                        Class.forName("io.fenteno.player.PLYPlayerView").getDeclaredConstructor(Context::class.java)
                            .newInstance(context) as View
                    } catch (e: Exception) {
                        PLYLogger.e("Unable to create instance of PLYPlayerView", e)
                        View(context)
                    }
                } else {
                    View(context)
                }
            }
            is String -> {
                try {
                    Class.forName(playerView).getDeclaredConstructor(Context::class.java)
                        .newInstance(context) as View
                } catch (e: Exception) {
                    PLYLogger.e("Unable to create instance of player view", e)
                    View(context)
                }
            }
            is View -> playerView
            else -> View(context)
        }
    }

    /**
     * Only views implementing PLYPlayerInterface get lifecycle calls. The empty fallback View
     * ignores release, play and pause.
     */
    override fun onDestroy() {
        (view as? PLYPlayerInterface)?.release()
    }

    override fun onDisplayed() {
        (view as? PLYPlayerInterface)?.play()
    }

    override fun onHidden() {
        (view as? PLYPlayerInterface)?.pause()
    }

    override fun setup(parent: ViewGroup) {
        // Nothing is configured without a video URL. A missing content mode becomes "fill" and a
        // missing mute flag means sound on.
        super.setup(parent)
        (view as? PLYPlayerInterface)?.takeIf { component.videoUrl != null }
            ?.setup(
                component.videoUrl!!,
                component.contentMode ?: "fill",
                component.isMuted ?: false
            )
    }

}
