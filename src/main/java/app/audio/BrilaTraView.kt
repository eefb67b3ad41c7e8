/*
 * Card view for one Level that forwards every event to a presenter and only paints what it is
 * told. The presenter is built lazily on first use, by either setBrilaTra or attach. Attaching
 * hands the presenter a screen callback that fills the name, difficulty, count, stars and lock
 * overlay, and wires the card click to presenter.stop. Detaching calls presenter.start, which
 * releases the presenter's listeners and state, so each attach begins from a cleared presenter.
 */
package app.audio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import analytics2.AppEventSenderProvider
import app.ads.control.Level
import app.ads.control.ServiceLocator
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.games_stars_view.GamesStarsView

/**
 * View showing a single Chords Level from the Games
 */
class BrilaTraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val root = inflate(context, R.layout.Z, this)
    private val cardView: CardView
    private val nameView: TextView
    private val difficultyView: TextView
    private val starsView: GamesStarsView
    private val levelCountView: TextView
    private val completedOverlay: View
    /**
     * Lazy, so the presenter and its service lookups are created only once the view is bound or
     * attached.
     */
    private val presenter by lazy { createPresenter() }

    init {
        cardView = findView(R.id.L2) as CardView
        nameView = findView(R.id.Q2) as TextView
        difficultyView = findView(R.id.M2) as TextView
        starsView = findView(R.id.P2) as GamesStarsView
        levelCountView = findView(R.id.N2) as TextView
        completedOverlay = findView(R.id.O2)
    }

    fun setBrilaTra(brilaTra: Level) {
        presenter.onTuningChanged(brilaTra)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.addListener(createScreen())
        cardView.setOnClickListener { presenter.stop() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This pairs with addListener in onAttachedToWindow. Without it the presenter would stay
        // registered with both managers after the card leaves the window.
        presenter.start()
    }

    private fun findView(id: Int): View = root.findViewById(id)

    private fun createPresenter(): AudioEngineListener {
        // In the layout editor, a presenter that ignores every call is used instead, so previews
        // never reach the service locators.
        return if (isInEditMode) {
            NoOpPresenter()
        } else {
            BrilaTraPresenter(
                appEventSender = AppEventSenderProvider.appEventSender,
                lanroRiaActivityManager = ServiceLocator.getSessionRunner(),
                aldaTraManager = AppServiceLocator.serviceLogger,
                aldaTraLevelListPopUpManager = AppServiceLocator.licenseStore,
                userManager = AppServiceLocator.clockProvider
            )
        }
    }

    private fun createScreen(): TuningListener {
        return object : TuningListener {
            override fun onNoteDetected(
                name: String,
                difficulty: Level.Difficulty,
                progress: Float,
                levelCount: Int,
                showLevelCount: Boolean,
                locked: Boolean
            ) {
                nameView.text = name
                val difficultyString = context.getString(when (difficulty) {
                    Level.Difficulty.EASY -> R.string.j
                    Level.Difficulty.MEDIUM -> R.string.l
                    Level.Difficulty.HARD -> R.string.k
                })
                // The difficulty name is formatted into a surrounding template string, and the
                // count label likewise takes the integer count.
                difficultyView.text = String.format(context.getString(R.string.m, difficultyString))
                levelCountView.text = String.format(context.getString(R.string.n, levelCount))
                levelCountView.visibility = if (showLevelCount) VISIBLE else GONE
                starsView.setPercent(progress)
                // A locked level keeps the stars' space by using INVISIBLE rather than GONE, and
                // the overlay is shown only while locked.
                starsView.visibility = if (locked) INVISIBLE else VISIBLE
                completedOverlay.visibility = if (locked) VISIBLE else GONE
            }
        }
    }

    private class NoOpPresenter : AudioEngineListener {
        override fun start() = Unit
        override fun stop() = Unit
        override fun onTuningChanged(brilaTra: Level) = Unit
        override fun addListener(screen: TuningListener) = Unit
    }
}
