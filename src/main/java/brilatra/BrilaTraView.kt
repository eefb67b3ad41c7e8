/*
 * Shows one level card and hands its logic to a presenter, acting as that presenter's screen. The
 * presenter is created on first use: a no-op one in edit mode, otherwise BrilaTraPresenter with
 * dependencies from the service locators. Window attach and detach map to presenter onAttach and
 * onDetach, and the screen it gets writes name, difficulty subtitle, star progress and a lock
 * overlay into the inflated layout.
 */
package brilatra

import analytics2.AppEventSenderProvider
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.games_stars_view.GamesStarsView
import app.ads.control.Level
import app.ads.control.ServiceLocator

class BrilaTraView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating into this must run before the findViewById initializers below, because Kotlin runs
     * property initializers in declaration order.
     */
    private val rootView: View = View.inflate(context, R.layout.Y, this)
    private val cardView = findViewById<CardView>(R.id.L2)
    private val nameView = findViewById<TextView>(R.id.Q2)
    private val subtitleView = findViewById<TextView>(R.id.M2)
    private val starsView = findViewById<GamesStarsView>(R.id.P2)
    private val overlayView = findViewById<View>(R.id.O2)
    /**
     * Lazy, so isInEditMode is checked on first use and layout previews never construct
     * BrilaTraPresenter or reach the service locators.
     */
    private val presenterLazy = lazy { createPresenter() }
    /**
     * Every access goes through the lazy, so the first use, from setBrilaTra or
     * onAttachedToWindow, builds the presenter.
     */
    private val presenter: BrilaTraPresenterContract
        get() = presenterLazy.value

    fun setBrilaTra(brilaTra: Level) {
        presenter.setBrilaTra(brilaTra)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach gives the presenter a fresh screen object, which it keeps until onDetach.
        presenter.onAttach(createPresenterScreen())
        // Reassigned on every attach, which replaces the previous listener rather than adding
        // another.
        cardView.setOnClickListener {
            presenter.onCardClicked()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The presenter drops its level here, so after reattaching the row won't refresh until
        // setBrilaTra is called again.
        presenter.onDetach()
    }

    private fun createPresenter(): BrilaTraPresenterContract {
        return if (isInEditMode) {
            EmptyBrilaTraPresenter()
        } else {
            BrilaTraPresenter(
                appEventSender = AppEventSenderProvider.appEventSender,
                lanroRiaActivityManager = ServiceLocator.getSessionRunner(),
                aldaTraLevelListPopUpManager = AppServiceLocator.licenseStore,
                aldaTraManager = AppServiceLocator.serviceLogger,
                rewardUnlockedAldaTraLevelManager = AppServiceLocator.adsBanner,
                userManager = AppServiceLocator.clockProvider
            )
        }
    }

    private fun createPresenterScreen(): BrilaTraScreen {
        return object : BrilaTraScreen {
            override fun setLevel(
                name: String,
                difficulty: Level.Difficulty,
                percentageUnlocked: Float,
                isLocked: Boolean
            ) {
                nameView.text = name
                // The when covers the three difficulties, and each maps to its own localized
                // label.
                val difficultyName = when (difficulty) {
                    Level.Difficulty.EASY -> context.getString(R.string.j)
                    Level.Difficulty.MEDIUM -> context.getString(R.string.l)
                    Level.Difficulty.HARD -> context.getString(R.string.k)
                }
                // The label is passed as the format argument of the subtitle string resource.
                subtitleView.text = String.format(context.getString(R.string.m, difficultyName))

                starsView.setPercent(percentageUnlocked)
                // INVISIBLE keeps the stars' space when locked, while the overlay uses GONE when
                // unlocked and takes no space.
                starsView.visibility = if (isLocked) View.INVISIBLE else View.VISIBLE

                overlayView.visibility = if (isLocked) View.VISIBLE else View.GONE
            }
        }
    }
}
