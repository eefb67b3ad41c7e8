/*
 * Shows one chord group as a card driven by a presenter. showChordGroup forwards the group id to
 * the presenter, onAttachedToWindow hands it an AldaTraListItemPresenterView wrapping this view,
 * and onDetachedFromWindow detaches it again. The presenter and the StoreManager are built only
 * when first read, while the hosting Activity is looked up on each read. The click callback is
 * stored through setOnItemClicked, which the list adapter calls on every bind.
 */
package com.ralvalor.android.apps.guitartuner.games_chords_list_item

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import com.ralvalor.guitartuner.R
import i.i.a.a.b.d0.ChordsGroup
import i.i.a.a.b.e0.AldaTraListItemEditModePresenter
import i.i.a.a.b.e0.AldaTraListItemPresenter
import i.i.a.a.b.e0.AldaTraListItemPresenterImpl
import i.i.a.a.b.e0.AldaTraListItemPresenterView
import i.i.a.a.b.e0.StoreManagerInitializer
import i.i.a.a.b.e1.StorageManager
import i.i.a.a.b.i.ServiceLocator
import i.i.a.a.b.w.AppEventSender
import i.i.a.a.b.w.AppEventSenderProvider
import i.i.a.a.b.y.ChordsRepository
import i.i.a.a.b.z0.StoreManager
import i.i.a.a.b.f0.StatsRepository

class AldaTraListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Returns this FrameLayout with the layout's children added; the child lookups below depend on
     * it being initialised first.
     */
    private val rootView = inflate(context, R.layout.games_chords_list_item_view, this)

    private val cardView: CardView = findView(R.id.games_chords_list_view_card)
    private val numberView: TextView = findView(R.id.games_chords_list_item_number)
    private val titleView: TextView = findView(R.id.games_chords_list_item_title)
    private val descriptionView: TextView = findView(R.id.games_chords_list_item_description)
    private val progressionView: TextView = findView(R.id.games_chords_list_item_progression)
    private val premiumDisableGroup: Group = findView(R.id.games_chords_list_item_group_premium_disable)
    private val premiumVisibilityGroup: Group = findView(R.id.games_chords_list_item_group_premium_visibility)

    fun showChordGroup(chordGroupId: String) {
        presenter.showChordGroup(chordGroupId)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachView(AldaTraListItemPresenterView(this))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        presenter.detachView()
    }

    /**
     * Built on the first showChordGroup or attach. The layout editor gets the edit-mode presenter;
     * otherwise all three repositories come from ServiceLocator, and each !! throws if
     * ServiceLocator has no instance yet.
     */
    private val presenter: AldaTraListItemPresenter by lazy {
        when {
            isInEditMode -> AldaTraListItemEditModePresenter()
            else -> {
                val chordsRepository: ChordsRepository = ServiceLocator.instance!!.chordsRepository.value
                val statsRepository: StatsRepository = ServiceLocator.instance!!.statsRepository.value
                val storageManager: StorageManager = ServiceLocator.instance!!.storageManager.value
                val appEventSender: AppEventSender = AppEventSenderProvider.appEventSender
                AldaTraListItemPresenterImpl(
                    chordsRepository,
                    statsRepository,
                    storageManager,
                    appEventSender
                )
            }
        }
    }

    private val storeManager: StoreManager by lazy {
        // Runs the initializer once, on first read of storeManager.
        StoreManagerInitializer.initializer()
    }

//region Methods

    // Walks up the context wrappers until the hosting activity is found
    private val activity: Activity?
        get() {
            var context = this.context
            // Example: for a ContextThemeWrapper around an Activity, the first pass is not an
            // Activity, so it moves to baseContext and returns the Activity on the second pass; a
            // chain whose base is not a ContextWrapper yields null.
            while (context is ContextWrapper) {
                when (context) {
                    is Activity -> return context
                }
                context = context.baseContext
            }
            return null
        }

//endregion

//region Click listeners

    private var onItemClicked: ((ChordsGroup) -> Unit)? = null

//endregion

//region Helpers

    private fun <T : View> findView(@IdRes id: Int): T {
        return rootView.findViewById(id)
    }

    fun setOnItemClicked(onChordsGroupItemClicked: (ChordsGroup) -> Unit) {
        // Replaces any earlier callback, so a recycled view keeps only the latest one.
        onItemClicked = onChordsGroupItemClicked
    }
//endregion
}
