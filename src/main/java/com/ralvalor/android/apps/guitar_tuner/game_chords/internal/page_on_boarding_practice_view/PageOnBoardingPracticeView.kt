/*
 * Shows an onboarding practice page as up to five chord cards. A presenter, built on first use,
 * receives the page through setPageOnBoarding and the view's clicks. It reports the chords to
 * display through a ChordsListener, which fills the cards in order, hides the unused ones and
 * picks one size for all cards. In edit mode a presenter that does nothing stands in, so the
 * layout preview never reaches ServiceLocator.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.page_on_boarding_practice_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.ads.control.GuitarChord
import app.ads.control.ServiceLocator
import app.lanroria.onboarding2.ChordsListener
import app.lanroria.onboarding2.PageOnBoarding
import app.lanroria.onboarding2.PageOnBoardingPresenter
import app.lanroria.onboarding2.PageOnBoardingPresenterImpl
import com.ralvalor.android.apps.guitar_tuner.game_chords.R

class PageOnBoardingPracticeView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val inflatedView = inflate(context, R.layout.i, this)

    // Property initializers run in declaration order, so inflatedView must come before this list;
    // the position in the list decides which chord index each card shows.
    private val chordViews = listOf<PageOnBoardingPracticeViewChordView>(
        findView(R.id.Q),
        findView(R.id.R),
        findView(R.id.S),
        findView(R.id.T),
        findView(R.id.U)
    )

    // Lazy, so the presenter is first built on the first click or setPageOnBoarding call, not
    // during construction.
    private val presenter: PageOnBoardingPresenter by lazy { buildPresenter() }

    init {
        setOnClickListener { presenter.onClicked() }
    }

    fun setPageOnBoarding(pageOnBoarding: PageOnBoarding) {
        presenter.present(pageOnBoarding)
    }

    private fun buildPresenter(): PageOnBoardingPresenter {
        return if (isInEditMode) NoOpPresenter() else PageOnBoardingPresenterImpl(createChordsUpdater(), ServiceLocator.lanroRiaRepository, ServiceLocator.progressionManager)
    }

    private fun createChordsUpdater() = object : ChordsListener {
        override fun onChordsChanged(lanroRia: List<GuitarChord>) {
            // Example: three chords fill cards 0 to 2 at BIG size and hide cards 3 and 4; five
            // chords fill every card at SMALL size; an empty list hides all cards, and chords past
            // the fifth get no card.
            chordViews.forEachIndexed { index, view ->
                if (index >= lanroRia.size) {
                    view.visibility = View.GONE
                } else {
                    view.visibility = View.VISIBLE

                    view.setSize(if (lanroRia.size >= 5) PageOnBoardingPracticeViewChordView.ChordSize.SMALL else PageOnBoardingPracticeViewChordView.ChordSize.BIG)

                    view.setGameChord(lanroRia[index])
                }
            }
        }
    }

    private fun <T : View> findView(@IdRes id: Int): T = inflatedView.findViewById(id)

    private class NoOpPresenter : PageOnBoardingPresenter {

        override fun present(pageOnBoarding: PageOnBoarding) {
        }

        override fun onClicked() {
        }
    }
}
