/*
 * Draws one learn level card in the chords levels list and passes its data and clicks to a
 * presenter. The layout is inflated into this FrameLayout during construction, and the child views
 * are looked up once. The presenter is created lazily on first use: a preview one in the layout
 * editor, otherwise a real one built from global singletons. onAttachedToWindow attaches the
 * presenter through a view wrapper and sets the card's click listener, onDetachedFromWindow
 * detaches it, and bind passes the ChordsLevel through.
 */
package com.ralvalor.android.apps.guitartuner.games_chords_levels_list_item_learn

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.cardview.widget.CardView
import com.ralvalor.android.apps.guitartuner.games_stars_view.GamesStarsView
import com.ralvalor.guitartuner.R
import tuner.shared.base.core.games.data.ChordsLevel
import tuner.shared.base.core.games.data.GamesDataStore
import tuner.shared.base.core.app.learnitem.GamesChordsLevelsListItemLearnPresenter
import tuner.shared.base.core.app.learnitem.GamesChordsLevelsListItemLearnPresenterImpl
import tuner.shared.base.core.app.learnitem.GamesChordsLevelsListItemLearnPresenterPreview
import tuner.shared.base.core.app.learnitem.GamesChordsLevelsListItemLearnPresenterView
import tuner.shared.base.core.app.dependencies.AppDependencies
import tuner.shared.base.core.app.events.AppEventSenderHolder

internal class AldaTraLevelsListItemLearnView
@JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // With this as root, View.inflate adds the layout as a child and returns this FrameLayout, so
    // rootView is the view itself.
    private val rootView = View.inflate(context, R.layout.games_chords_levels_list_item_learn_view, this)
    // These initialisers run after rootView, in declaration order, so each lookup finds an
    // inflated child.
    private val cardView = findView<CardView>(R.id.games_chords_levels_list_item)
    private val titleView = findView<TextView>(R.id.games_chords_levels_list_item_title)
    private val descriptionView = findView<TextView>(R.id.games_chords_levels_list_item_description)
    private val starsView = findView<GamesStarsView>(R.id.games_chords_levels_list_item_stars_progression)
    private val rewardedView = findView<View>(R.id.games_chords_levels_list_item_rewarded)
    // The first use of presenter, from bind or from attachment, creates it, so isInEditMode is
    // read then, not during construction.
    private val presenterLazy = lazy { createPresenter(this) }
    private val presenter by presenterLazy

    private fun <T : View> findView(@IdRes id: Int): T {
        return rootView.findViewById(id)
    }

    // Can run before attachment; the presenter gets the level whether or not it has been attached
    // yet.
    fun bind(brilaTra: ChordsLevel) {
        presenter.setBrilaTra(brilaTra)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attach presenter.
        presenter.attach(GamesChordsLevelsListItemLearnPresenterView(this))
        // Runs on every attach and replaces the previous listener rather than adding another.
        cardView.setOnClickListener(::onRootClick)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Paired with attach above. A recycled row that is attached again gets attach called again
        // on the same presenter.
        presenter.detach()
    }

    private fun onRootClick(v: View) {
        presenter.onClick()
    }

    private companion object {
        private fun createPresenter(view: AldaTraLevelsListItemLearnView): GamesChordsLevelsListItemLearnPresenter {
            // isInEditMode is true in the layout editor, where a preview presenter is used instead
            // of one built from app singletons.
            return if (view.isInEditMode) {
                // Creates preview presenter.
                GamesChordsLevelsListItemLearnPresenterPreview()
            } else {
                // Each !! throws a NullPointerException if GamesDataStore.instance or
                // AppDependencies.instance is still null. Both must therefore be set before the
                // first row is bound or attached. Each dependency's value is read once per
                // presenter.
                GamesChordsLevelsListItemLearnPresenterImpl(
                        appEventSender = AppEventSenderHolder.appEventSender,
                        levelsProgress = GamesDataStore.instance!!.levelsProgress.value,
                        chordsLevelsConfig = AppDependencies.instance!!.chordsLevelsConfig.value,
                        progressRepository = AppDependencies.instance!!.progressRepository.value,
                        starsRepository = AppDependencies.instance!!.starsRepository.value,
                        rewardedAdsManager = AppDependencies.instance!!.rewardedAdsManager.value
                )
            }
        }
    }
}
