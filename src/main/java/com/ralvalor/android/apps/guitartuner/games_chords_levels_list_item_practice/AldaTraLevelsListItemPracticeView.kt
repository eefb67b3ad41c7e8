/*
 * Shows one practice level as a card whose content is driven by a presenter. Data enters through
 * showBrilaTra, which forwards the BrilaTra to the presenter. Attaching to a window gives the
 * presenter an AldaTraLevelsListItemPracticePresenterView wrapping this view and routes card
 * clicks to presenter.onItemClick, and detaching calls detachView. The presenter is created
 * lazily, so it exists from the first of these calls onward and is shared by all of them for the
 * view's lifetime.
 */
package com.ralvalor.android.apps.guitartuner.games_chords_levels_list_item_practice

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.cardview.widget.CardView
import com.ralvalor.android.apps.guitartuner.games_stars_view.GamesStarsView
import com.ralvalor.guitartuner.R
import i.i.a.a.a.a.BrilaTra
import i.i.a.a.a.a.AppComponent
import i.i.a.a.b.b0.EditModeAldaTraLevelsListItemPracticePresenter
import i.i.a.a.b.b0.AldaTraLevelsListItemPracticePresenter
import i.i.a.a.b.b0.AldaTraLevelsListItemPracticePresenterImpl
import i.i.a.a.b.b0.AldaTraLevelsListItemPracticePresenterView
import i.i.a.a.b.i.ServiceLocator
import i.i.a.a.b.w.AppEventSenderProvider

class AldaTraLevelsListItemPracticeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * View.inflate with this as root adds the layout's children to this FrameLayout and returns
     * it, so the lookups below search those children. Property initializers run top to bottom, so
     * the lookups must stay after this line.
     */
    private val rootView = inflate(context, R.layout.games_chords_levels_list_item_practice_view, this)

    private val cardView: CardView = findView(R.id.games_chords_levels_list_item)
    private val titleView: TextView = findView(R.id.games_chords_levels_list_item_title)
    private val descriptionView: TextView = findView(R.id.games_chords_levels_list_item_description)
    private val starsView: GamesStarsView = findView(R.id.games_chords_levels_list_item_stars_progression)
    private val highScoreView: TextView = findView(R.id.games_chords_levels_list_item_high_score)
    private val rewardedView: View = findView(R.id.games_chords_levels_list_item_rewarded)

    fun showBrilaTra(brilaTra: BrilaTra) {
        presenter.setBrilaTra(brilaTra)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new presenter-view wrapper is made on every attach, paired with detachView on detach.
        presenter.attachView(AldaTraLevelsListItemPracticePresenterView(this))

        // Set on each attach, replacing the previous listener.
        cardView.setOnClickListener(::onItemClick)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        presenter.detachView()
    }

    /**
     * Lazy, so it is built on first use by showBrilaTra or onAttachedToWindow. The layout
     * editor gets the edit-mode presenter; otherwise the `!!` throws if AppComponent or
     * ServiceLocator has no instance yet.
     */
    private val presenter: AldaTraLevelsListItemPracticePresenter by lazy {
        when {
            isInEditMode -> EditModeAldaTraLevelsListItemPracticePresenter()
            else -> {
                val appEventSender = AppEventSenderProvider.appEventSender
                val chordsRepository = AppComponent.instance!!.chordsRepository.value
                val statsRepository = ServiceLocator.instance!!.statsRepository.value
                val progressionRepository = ServiceLocator.instance!!.progressionRepository.value
                val storageManager = ServiceLocator.instance!!.storageManager.value
                // Arguments follow the constructor order, which puts progressionRepository before
                // statsRepository, not the order of the locals above.
                AldaTraLevelsListItemPracticePresenterImpl(
                    appEventSender,
                    chordsRepository,
                    progressionRepository,
                    statsRepository,
                    storageManager
                )
            }
        }
    }

    private fun <T : View> findView(@IdRes id: Int): T {
        return rootView.findViewById(id)
    }

    /**
     * v is unused but needed to match View.OnClickListener.
     */
    private fun onItemClick(v: View) {
        presenter.onItemClick()
    }
}
