/*
 * Card view for one chord group, showing its position number, localized title, chord names, unlock
 * progress and a locked overlay. It creates its presenter lazily, using a no-op presenter in the
 * layout editor, and attaches it to a fresh screen callback each time the view enters the window.
 * The callback renders the data, routes level-list requests to the click lambda set by the
 * adapter, and opens the store through the host Activity. showChordGroup forwards the id to the
 * presenter.
 */
package app.chords.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import chords.list.BrilaTraList
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import analytics2.AppEventSenderProvider
import app.analytics.AnalyticsTracker
import app.analytics.AnalyticsTracker as StoreManager
import app.analytics.StoreMode

class ChordsGroupView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * With this view passed as root, inflate attaches the layout here and returns this view, so
     * the child lookups below search this view's own tree.
     */
    private val rootView = inflate(context, R.layout.a0, this)

    /**
     * Each cast throws if the id is missing from the layout or names a view of a different type.
     */
    private val cardView: CardView = findChildView(R.id.c3) as CardView
    private val countView: TextView = findChildView(R.id.X2) as TextView
    private val titleView: TextView = findChildView(R.id.Z2) as TextView
    private val chordsView: TextView = findChildView(R.id.U2) as TextView
    private val progressView: TextView = findChildView(R.id.Y2) as TextView
    private val chordsGroup: Group = findChildView(R.id.V2) as Group
    private val hiddenGroup: Group = findChildView(R.id.W2) as Group

    /**
     * Must be set through setOnItemClicked before openLevelList runs. The adapter sets it in bind.
     */
    private lateinit var onItemClicked: (BrilaTraList) -> Unit

    private val activity: Activity?
        get() {
            // Unwraps ContextWrapper layers until an Activity is found. It returns null when the
            // chain ends at a context that is not a wrapper.
            var context = context
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context
                }
                context = context.baseContext
            }
            return null
        }

    /**
     * Created on first use and kept for the view's lifetime, so the selected group survives detach
     * and reattach.
     */
    private val presenter: ChordsGroupPresenterContract by lazy {
        if (isInEditMode) {
            EmptyChordsGroupPresenter()
        } else {
            ChordsGroupPresenter(
                AppServiceLocator.gainControl,
                AppServiceLocator.serviceLogger,
                AppServiceLocator.clockProvider,
                AppEventSenderProvider.appEventSender
            )
        }
    }

    private val storeManager: StoreManager by lazy {
        AnalyticsTracker.getInstance()
    }

    private fun findChildView(id: Int): View {
        return rootView.findViewById(id)
    }

    private fun createPresenterCallback(): ChordsGroupScreen {
        return object : ChordsGroupScreen {
            override fun showChords(
                chordGroupPosition: Int,
                titleStringId: String,
                chordListTitleSuffix: String,
                chords: List<String>,
                unlockedCount: Int,
                totalCount: Int,
                canAccess: Boolean
            ) {
                countView.text = chordGroupPosition.toString()
                // The title is looked up by resource name, with the suffix as the format argument.
                titleView.text = getLocalizedString(
                    titleStringId,
                    chordListTitleSuffix
                )
                chordsView.text = chords.joinToString(", ")

                val chordsViewMessageFormat = context.getString(R.string.p)
                // Fills the format string with unlockedCount first and totalCount second.
                progressView.text = String.format(chordsViewMessageFormat, unlockedCount, totalCount)

                // Enables or disables each view referenced by the Group one at a time. The hidden
                // group is visible only when access is denied.
                chordsGroup.referencedIds.forEach { id ->
                    rootView.findViewById<View>(id).isEnabled = canAccess
                }
                hiddenGroup.visibility = if (canAccess) View.GONE else View.VISIBLE

                // The click listener is reset on every render, and the presenter decides whether a
                // click opens the store or the level list.
                cardView.setOnClickListener { presenter.onLevelClicked() }
            }

            override fun openLevelList(brilaTraList: BrilaTraList) {
                onItemClicked(brilaTraList)
            }

            override fun openStore(storeSource: StoreMode) {
                val activity =
                    activity ?: throw IllegalStateException("Cannot launch store from null activity")
                storeManager.trackStorePrompt(activity, StoreMode.CHORDS_GAME)
            }
        }
    }

    private fun getLocalizedString(displayName: String, langId: String): String {
        val packageName = context.packageName
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        val resourceId = resources.getIdentifier(
            /* name = */ displayName,
            /* defType = */"string",
            /* defPackage = */packageName
        )

        return context.getString(resourceId, langId)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new callback object is handed over on every attach, and the presenter redraws
        // immediately with any group it already holds.
        presenter.onAttach(createPresenterCallback())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetach()
    }

    fun showChordGroup(chordGroupId: String) {
        presenter.onChordGroupSelected(chordGroupId)
    }

    fun setOnItemClicked(onChordsGroupItemClicked: (BrilaTraList) -> Unit) {
        this.onItemClicked = onChordsGroupItemClicked
    }
}

/**
 * Used in the layout editor so that previews never touch the service locator. Every call does
 * nothing.
 */
class EmptyChordsGroupPresenter : ChordsGroupPresenterContract {
    override fun onDetach() = Unit
    override fun onLevelClicked() = Unit
    override fun onAttach(screen: ChordsGroupScreen) = Unit
    override fun onChordGroupSelected(chordGroupId: String) = Unit
}
