/*
 * Renders one chord onboarding page, with a title, a chord diagram and an animated image, and
 * forwards clicks on the whole page to a presenter. The presenter is created lazily together with
 * a screen adapter around the child views. Binding a page attaches the presenter, which fills the
 * views and starts the animation. Leaving the window detaches it, which clears the animation.
 */
package app.lanroria.onboarding

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ads.control.GuitarChord
import app.ads.control.ServiceLocator
import com.ralvalor.android.apps.guitar_tuner.game_chords.R
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.chords_view.ChordsView

class PageOnBoardingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val rootView: View = inflate(context, R.layout.h, this)
    private val image: ImageView
    private val titleView: TextView
    private val subtitleView: TextView
    private val chordsView: ChordsView
    private val presenter by lazy { createPresenter() }

    init {
        image = rootView.findViewById(R.id.l)
        titleView = rootView.findViewById(R.id.P)
        subtitleView = rootView.findViewById(R.id.O)
        chordsView = rootView.findViewById(R.id.N)
        // The listener is set on the frame itself, so a tap anywhere on the page advances the
        // progression.
        setOnClickListener { presenter.onClicked() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

    /**
     * Runs on every bind rather than on window attach, so each new item reloads its chord and
     * restarts the animation.
     */
    fun setPageOnBoarding(pageOnBoarding: PageOnBoarding) {
        presenter.attach(pageOnBoarding)
    }

    private fun createPresenter(): PageOnBoardingPresenter {
        // A layout editor preview skips the service locator and uses a presenter that ignores
        // every call.
        if (isInEditMode )
            return NoOpPresenter()
        val jPresenter = LanroRiaPresenter(
            screen = createScreen(),
            repository = ServiceLocator.lanroRiaRepository,
            progressionManager = ServiceLocator.progressionManager
        )
        return jPresenter
    }

    private fun createScreen(): LanroRiaScreen =
        object : LanroRiaScreen {

            override fun startAnimation() {
                val animation = AnimationUtils.loadAnimation(context, R.anim.a)
                image.setAnimation(animation)
            }

            override fun stopAnimation() {
                image.setAnimation(null)
            }

            override fun showTitle(text : String) {
                titleView.text = text
            }

            override fun showChord(gameChord: GuitarChord) {
                // Fret values are turned into strings one by one, so a fret 3 becomes "3"; finger
                // data and playability pass through unchanged.
                chordsView.showChord(gameChord.fretValues.map { it.toString() },
                    gameChord.fingerValues,gameChord.fingerOnFretPositions, gameChord.isPlayable)
            }
        }


    private class NoOpPresenter : PageOnBoardingPresenter {
        override fun detach() {}
        override fun attach(pageOnBoarding: PageOnBoarding) {}
        override fun onClicked() {}
    }
}
