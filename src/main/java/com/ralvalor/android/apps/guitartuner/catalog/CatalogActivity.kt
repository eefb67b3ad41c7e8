/*
 * Hosts a catalog screen with a horizontal, center-snapping instrument carousel and a vertical
 * list of tuning presets, and passes user choices to a lazily built presenter. onCreate wires the
 * views and adapters, then onStart hands the activity to the presenter and onStop detaches it. The
 * presenter drives the screen back through the LessonScreen overrides, which fill the adapters,
 * mark selections and show or hide the banner. When the carousel settles, the centered item's
 * instrument is reported as the selection, and preset taps are forwarded the same way.
 */
package com.ralvalor.android.apps.guitartuner.catalog

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.music.InstrumentType
import app.music.Tuning
import app.tuner.session.redirectToLoading
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.sdk.adskit.banner.BannerContainer
import com.safedk.android.utils.Logger
import presentation.DetectionStatus
import presentation.DetectionStatusFactory
import app.instruments.InstrumentModel
import catalog.ListItem
import presentation.LessonScreen
import ui.instruments.InstrumentsAdapter
import ui.tuninglist.TuningListAdapter

class CatalogActivity : AppCompatActivity(), LessonScreen {

    /**
     * Built on first access, which is the first onStart after a full onCreate. The screen-size
     * check it depends on reads the window manager, so it cannot run before the activity is
     * attached.
     */
    private val presenter: DetectionStatus by lazy {
        DetectionStatusFactory.create(isLargeScreen())
    }

    /**
     * Both values are zero until setupInstrumentsList reads the dimension resources. The
     * decoration and scrollToInstrument read them later, at layout or scroll time.
     */
    private var itemSpacing = 0
    private var edgePadding = 0
    private var bannerDestroyPending = false
    private lateinit var presetAdapter: TuningListAdapter
    private lateinit var instrumentsAdapter: InstrumentsAdapter
    private lateinit var snapHelper: SnapHelper
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var bannerContainer: BannerContainer

    private lateinit var instrumentsList: RecyclerView

    /**
     * The view must be found before the other steps, because each of them uses instrumentsList.
     * The snap helper must exist before the scroll listener fires, since the listener reads
     * snapHelper and layoutManager.
     */
    private fun setupInstrumentsList() {
        setupInstrumentView()
        setupInstrumentSnapHelper()
        setupInstrumentsAdapter()
        setupInstrumentDecoration()
        setupScrollListener()

        // Retrieve needed values for our snap logic
        val resources = resources
        itemSpacing = resources.getDimensionPixelOffset(R.dimen.catalog_instrument_margin)
        edgePadding = resources.getDimensionPixelOffset(R.dimen.catalog_instrument_width)
    }

    private fun setupScrollListener() {
        instrumentsList.addOnScrollListener(createScrollListener())
    }

    private fun setupInstrumentDecoration() {
        val decoration = createItemDecoration()
        instrumentsList.addItemDecoration(decoration)
    }

    private fun setupInstrumentsAdapter() {
        instrumentsAdapter = InstrumentsAdapter()
        instrumentsList.adapter = instrumentsAdapter
    }

    private fun setupInstrumentSnapHelper() {
        snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(instrumentsList)
    }

    private fun setupInstrumentView() {
        instrumentsList = findViewById(R.id.instruments_list)
        instrumentsList.isNestedScrollingEnabled = false
        instrumentsList.setHasFixedSize(true)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        instrumentsList.layoutManager = layoutManager
    }

    private fun setupPresetList() {
        val presets = findViewById<RecyclerView>(R.id.presets_list).also { it.isNestedScrollingEnabled = false }
        val presetLayout = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        presets.layoutManager = presetLayout
        presetAdapter = TuningListAdapter(this)
        presetAdapter.listener = createPresetListener()
        presets.adapter = presetAdapter
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Compares the default display's height in pixels against a fixed threshold, so the same
     * device can give different answers in portrait and landscape.
     */
    private fun isLargeScreen(): Boolean {
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val height = size.y
        return height > 1280
    }

    // Pads the first and last items so that they can be snapped to the center of the list
    private fun createItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val isLeftToRight = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR
                val position = parent.getChildAdapterPosition(view)
                // For example, a 1080 px list with a 300 px edgePadding gives (1080 - 300) / 2 =
                // 390 px. That gap lets the first or last item sit in the middle of the list.
                val sideOffset = (parent.measuredWidth - edgePadding) / 2f
                outRect.top = 0
                outRect.bottom = 0
                // In right-to-left layouts position 0 sits at the right, so the wide offset moves
                // to the right side for the first item and to the left side for the last one.
                outRect.left = when {
                    isLeftToRight && position == 0 -> sideOffset.toInt()
                    isLeftToRight -> itemSpacing
                    position == parent.adapter!!.itemCount - 1 -> sideOffset.toInt()
                    else -> itemSpacing
                }
                outRect.right = when {
                    isLeftToRight && position == parent.adapter!!.itemCount - 1 -> sideOffset.toInt()
                    isLeftToRight -> itemSpacing
                    position == 0 -> sideOffset.toInt()
                    else -> itemSpacing
                }
            }
        }
    }

    private fun createPresetListener(): TuningListAdapter.TuningSelectionListener {
        return object : TuningListAdapter.TuningSelectionListener {
            override fun onTuningSelected(tuning: Tuning) {
                presenter.selectTuning(tuning)
            }
        }
    }

    private fun createScrollListener(): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(instrumentsList: RecyclerView, newState: Int) {
                // State 0 is the idle state, so this runs only once a fling or drag has fully
                // settled on the snapped item.
                if (newState == 0) {
                    val snapView = snapHelper.findSnapView(layoutManager)!!
                    val position = instrumentsList.getChildAdapterPosition(snapView)
                    // The snapped view can be detached or awaiting layout, which gives
                    // NO_POSITION. In that case no selection is sent.
                    if (position != RecyclerView.NO_POSITION) {
                        val instrument = instrumentsAdapter.allInstruments[position]
                        presenter.selectInstrument(instrument.type)
                    }
                }
            }
        }
    }

    override fun destroyBanner() {
        bannerContainer.destroy()
    }

    override fun setBannerMetaPlacement(metaPlacement: String) {
        bannerContainer.setMetaPlacement(metaPlacement)
    }

    /**
     * Visibility is changed together with the banner's own show or hide call, so the layout space
     * and the banner state stay in step.
     */
    override fun setBannerVisible(visible: Boolean) {
        if (visible) {
            bannerContainer.visibility = View.VISIBLE
            bannerContainer.showBanner()
        } else {
            bannerContainer.visibility = View.GONE
            bannerContainer.hideBanner()
        }
    }

    override fun setTuning(tuning: Tuning) {
        presetAdapter.setSelectedTuning(tuning)
    }

    override fun setInstruments(instrumentModels: List<InstrumentModel>) {
        instrumentsAdapter.setInstruments(instrumentModels)
    }

    override fun close() {
        finish()
    }

    override fun setSelectedInstrument(instrument: InstrumentType, scroll: Boolean) {
        instrumentsAdapter.setSelectedInstrument(instrument)
        if (scroll) {
            // Posting defers the scroll until after this call returns. This lets pending adapter
            // updates and layout run before measuredWidth is read.
            instrumentsList.post { scrollToInstrument(instrument) }
        }
    }

    override fun setPresets(catalogModels: List<ListItem>) {
        presetAdapter.setItems(catalogModels)
    }

    private fun scrollToInstrument(instrument: InstrumentType) {
        val index = instrumentsAdapter.allInstruments.indexOfFirst { it.type == instrument }
        // The edge is the item's width plus a margin on each side. For example, with 20 px
        // spacing, a 300 px edgePadding and a 1080 px list, the offset is (1080 - 340) / 2 = 370
        // px, which places the margined item in the center.
        val edge = itemSpacing * 2 + edgePadding
        val width = (instrumentsList.measuredWidth - edge) / 2
        layoutManager.scrollToPositionWithOffset(index, width)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this redirects, setup is skipped, and every lateinit view and adapter stays
        // uninitialized for the rest of this instance.
        if (redirectToLoading()) {
            return
        }
        setContentView(R.layout.activity_catalog)
        setupToolbar()
        setupInstrumentsList()
        setupPresetList()
        bannerContainer = findViewById(R.id.banner_container)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (bannerDestroyPending) {
            // The guard covers instances where onCreate returned early, so bannerContainer was
            // never assigned.
            if (::bannerContainer.isInitialized) {
                bannerContainer.destroy()
            }
            bannerDestroyPending = false
        }
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            presenter.onHomePressed()
        }
        // Every menu item is reported as handled, but only the home button reaches the presenter.
        return true
    }

    override fun onStart() {
        super.onStart()
        presenter.start(this)
    }

    override fun onStop() {
        // The presenter is stopped before the superclass call, so it detaches while the activity
        // is still in its started state.
        presenter.stop()
        super.onStop()
    }

    companion object {

        fun launch(context: Context) {
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, Intent(context, CatalogActivity::class.java))
        }

        /**
         * Writes a debug log line, then starts the activity. A null intent returns without
         * starting anything.
         */
        fun safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null)
                return;
            context.startActivity(intent)
        }
    }
}
