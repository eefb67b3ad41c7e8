/*
 * Hosts the chord catalog screen: two snapping horizontal pickers, one for chord keys and one for
 * chords, plus a chord image, a tablature view, a favorite button and a lock view. Selections made
 * by scrolling go from the layout managers' listeners to the presenter. The presenter pushes data
 * back through the GuitarChordsCatalogScreen object, which fills the adapters, scrolls to the
 * selected items and updates the image, tablature, icon and lock. The presenter is attached when
 * the view enters a window and released when it leaves. In a layout editor a no-op presenter takes
 * the place of the real one.
 */
package com.ralvalor.android.apps.guitartuner.guitar_chords_catalog_view

import chords.ChordViewModel
import analytics2.AppEventSenderProvider
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.music.Chord
import app.music.ChordKey
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.tablature_chord_view.TablatureChordView
import guitar.chords.catalog.ChordModel
import guitar.chords.catalog.GuitarChordsCatalogPresenter
import guitar.chords.catalog.GuitarChordsCatalogPresenterContract
import guitar.chords.catalog.GuitarChordsCatalogScreen

class GuitarChordsCatalogViewContent @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val rootView = inflate(context, R.layout.f0, this)
    private val backButton: View = rootView.findViewById(R.id.k3)
    private val chordsRecyclerView: RecyclerView = rootView.findViewById(R.id.m3)
    private val chordKeysRecyclerView: RecyclerView = rootView.findViewById(R.id.l3)
    private val tablatureView: TablatureChordView = rootView.findViewById(R.id.q3)
    private val favoriteButton: ImageView = rootView.findViewById(R.id.o3)
    private val chordsLockView: View = rootView.findViewById(R.id.p3)
    private val chordImage: ImageView = rootView.findViewById(R.id.n3)
    private val chordKeysAdapter = ChordKeysAdapter()
    private val chordKeysLayoutManager = ChordsKeyHorizontalPickerLayoutManager(context)
    private val chordsAdapter = ChordsAdapter()
    private val chordsLayoutManager = ChordsHorizontalPickerLayoutManager(context)

    /**
     * Both are lazy, so they are built only on first use. The presenter is first touched in
     * onAttachedToWindow or by a click. The same instance is then reused across detach and
     * re-attach.
     */
    private val screenLazy = lazy { createScreen() }
    private val presenterLazy: Lazy<GuitarChordsCatalogPresenterContract> = lazy { createPresenter() }

    private val presenter: GuitarChordsCatalogPresenterContract
        get() = presenterLazy.value

    private val screen: GuitarChordsCatalogScreen
        get() = screenLazy.value

    /**
     * Read from a dimension resource in init. onMeasure uses it to size the side padding of both
     * pickers.
     */
    private var itemPadding: Int = 0

    init {
        setupChordKeys()
        setupChords()

        // Each click only forwards to a presenter method. The first click builds the presenter if
        // it does not exist yet.
        backButton.setOnClickListener { presenter.hideLockedPopUp() }
        chordsLockView.setOnClickListener { presenter.playSelectedChord() }
        favoriteButton.setOnClickListener { presenter.toggleDisplayMode() }

        itemPadding = resources.getDimensionPixelOffset(R.dimen.n)
    }

    /**
     * indexOf finds the chord by equality in the list the adapter now holds. The scroll is posted
     * to the view's message queue, so it runs after this call has returned and after setChords has
     * already replaced the list.
     */
    private fun scrollToChord(chord: Chord) {
        val chordPosition = chordsAdapter.chords.indexOf(chord)
        chordsRecyclerView.post {
            chordsLayoutManager.scrollToPosition(chordPosition)
        }
    }

    private fun setupChordKeys() {
        // The snap helper lets a fling settle on one item. The layout manager then reports that
        // child view through the listener below.
        LinearSnapHelper().attachToRecyclerView(chordKeysRecyclerView)

        chordKeysLayoutManager.setListener(object : ChordsKeyHorizontalPickerLayoutManager.OnChordKeySelectedListener {
            override fun onKeySelected(view: View?) {
                // A null view selects nothing. Otherwise the view is a child of this RecyclerView,
                // so its holder is a ChordKeyViewHolder and its bound key is read from it.
                view ?: return
                val chordKeyViewHolder = chordKeysRecyclerView.getChildViewHolder(view) as ChordKeysAdapter.ChordKeyViewHolder
                val chordKey = chordKeyViewHolder.chordKey
                presenter.selectChordKey(chordKey)
            }
        })

        chordKeysRecyclerView.apply {
            layoutManager = chordKeysLayoutManager
            // With clipping turned off, items drawn into the wide side padding set in onMeasure
            // stay visible and are not cut at the padding edge.
            clipChildren = false
            clipToPadding = false
            adapter = chordKeysAdapter
        }
    }

    private fun setupChords() {
        LinearSnapHelper().attachToRecyclerView(chordsRecyclerView)

        chordsLayoutManager.setListener(object : ChordsHorizontalPickerLayoutManager.OnChordSelectedListener {
            override fun onChordSelected(view: View?) {
                // Same pattern as the key picker: a null view is ignored, and otherwise the bound
                // chord is read from the holder and sent to the presenter.
                view ?: return
                val chordViewHolder = chordsRecyclerView.getChildViewHolder(view) as ChordsAdapter.ChordViewHolder
                val chord = chordViewHolder.chord
                presenter.selectChord(chord)
            }
        })

        chordsRecyclerView.apply {
            layoutManager = chordsLayoutManager
            clipChildren = false
            clipToPadding = false
            adapter = chordsAdapter
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Creates the screen on first attach and hands it to the presenter, which can push data
        // through it from then on.
        presenter.attach(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with attach above. A later re-attach calls attach again on the same presenter
        // instance.
        presenter.release()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The side padding is half of the width left after itemPadding. For example, a measured
        // width of 1080 px and an itemPadding of 200 px give (1080 - 200) / 2 = 440 px on each
        // side, leaving 200 px of content width in the middle. This runs after super.onMeasure so
        // that measuredWidth is current.
        var padding = ((chordKeysRecyclerView.measuredWidth - itemPadding) / 2.0f).toInt()
        chordKeysRecyclerView.setPadding(
                padding,
                chordKeysRecyclerView.paddingTop,
                padding,
                chordKeysRecyclerView.paddingBottom
        )
        padding = ((chordsRecyclerView.measuredWidth - itemPadding) / 2.0f).toInt()
        chordsRecyclerView.setPadding(
                padding,
                chordsRecyclerView.paddingTop,
                padding,
                chordsRecyclerView.paddingBottom
        )
    }

    private fun createScreen(): GuitarChordsCatalogScreen {
        return object : GuitarChordsCatalogScreen {

            override fun setChordImage(@DrawableRes id: Int) {
                chordImage.setImageResource(id)
            }

            override fun setTablature(id: Int) {
                tablatureView.setTablatureChordViewModel(ChordViewModel(chordId = id))
            }

            /**
             * The lock flag goes straight to the adapter, which then shows the lock on every chord
             * when the flag is true. The list then scrolls to the selected chord.
             */
            override fun setChords(chords: MutableList<Chord>, selectedChord: Chord, showChordsAsLocked: Boolean) {
                chordsAdapter.setChords(chords, showChordsAsLocked)
                scrollToChord(selectedChord)
            }

            override fun setFavorite(isFavoriteSongType: Boolean) {
                val drawableId = if (isFavoriteSongType) {
                    R.drawable.d0
                } else {
                    R.drawable.e0
                }
                favoriteButton.setImageResource(drawableId)
            }

            override fun setChordKeys(chordModels: MutableList<ChordModel>, selectedChordKey: ChordKey) {
                chordKeysAdapter.setChordKeys(chordModels)
                // The position is looked up by each model's key, in the same order the adapter
                // holds them. The scroll is then posted, as in scrollToChord.
                val chordKeysList = chordModels.map { it.chordKey }
                val chordKeyPosition = chordKeysList.indexOf(selectedChordKey)
                chordKeysRecyclerView.post {
                    chordKeysLayoutManager.scrollToPosition(chordKeyPosition)
                }
            }

            override fun setLockClickable(clickable: Boolean) {
                // Turns the lock view's click handling on or off. Its listener, set in init, calls
                // playSelectedChord.
                chordsLockView.isClickable = clickable
            }
        }
    }

    fun createPresenter(): GuitarChordsCatalogPresenterContract {
        // isInEditMode is true when the view is drawn by a layout editor. The no-op presenter then
        // keeps the preview from reaching AppManagers, AppServiceLocator or the event sender.
        return if (isInEditMode) {
            EditModePresenter()
        } else {
            val appManagers = AppManagers
            val appServiceLocator = AppServiceLocator
            // The real presenter takes its engines, providers and managers from the app-wide
            // singletons when it is first needed.
            GuitarChordsCatalogPresenter(
                    appManagers.getAudioEngine(),
                    appManagers.getChordKeyProvider(),
                    appServiceLocator.tuningAssistant,
                    appServiceLocator.tunerWidget,
                    AppEventSenderProvider.appEventSender,
                    appServiceLocator.userCredentials,
                    appManagers.getChordPlayerManager(),
                    appManagers.getPremiumFeatureManager(),
                    appServiceLocator.analyticsHub,
                    appManagers.getGuitarChordsCatalogSelectedManager()
            )
        }
    }

    /**
     * Every method has no effect, so clicks, attach and release do nothing in a preview.
     */
    private class EditModePresenter : GuitarChordsCatalogPresenterContract {
        override fun release() = Unit
        override fun toggleDisplayMode() = Unit
        override fun playSelectedChord() = Unit
        override fun attach(screen: GuitarChordsCatalogScreen) = Unit
        override fun selectChord(chord: Chord) = Unit
        override fun selectChordKey(chordKey: ChordKey) = Unit
        override fun hideLockedPopUp() = Unit
    }
}
