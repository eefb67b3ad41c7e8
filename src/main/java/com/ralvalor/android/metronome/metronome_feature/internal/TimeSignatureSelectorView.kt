/*
 * Lets the user build a time signature from two snapping horizontal lists: one offers 1 to 16 for
 * nbTicks and the other offers 1, 2, 4, 8 and 16 for tickDuration. setSelectedTimeSignature stores
 * the current value and scrolls each list to its matching entry. When either
 * HorizontalPickerLayoutManager reports a selected child, only that list's field of
 * selectedTimeSignature changes, and the whole value goes to the TimeSignatureListener. onMeasure
 * gives both lists the same horizontal padding so their selected items can sit in the middle.
 */
package com.ralvalor.android.metronome.metronome_feature.internal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.metronome.TimeSignature
import com.ralvalor.android.metronome.metronome_feature.R

class TimeSignatureSelectorView : ConstraintLayout {

    interface TimeSignatureListener {
        fun onTimeSignatureChanged(timeSignature: TimeSignature)
        fun onButtonClick()
    }

    private lateinit var nbTickRecyclerView: RecyclerView
    private lateinit var nbTickAdapter: TimeSignaturePickerAdapter
    private lateinit var numeratorSnapHelper: LinearSnapHelper
    private lateinit var nbTickLayoutManager: HorizontalPickerLayoutManager

    private lateinit var tickDurationRecyclerView: RecyclerView
    private lateinit var tickDurationAdapter: TimeSignaturePickerAdapter
    private lateinit var denominatorSnapHelper: LinearSnapHelper
    private lateinit var tickDurationLayoutManager: HorizontalPickerLayoutManager

    /**
     * Holds the current pick from both lists, and each selection replaces it with a copy. Because
     * it is lateinit, reading it before setSelectedTimeSignature has run throws
     * UninitializedPropertyAccessException, so that call must come before any selection is
     * handled.
     */
    private lateinit var selectedTimeSignature: TimeSignature

    private var listener: TimeSignatureListener? = null

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        initViews(context)
    }

    /**
     * Sets equal start and end padding and keeps top and bottom. It returns early when both sides
     * already equal padding, so repeated measure passes change nothing.
     */
    private fun applyHorizontalPadding(recyclerView: RecyclerView, padding: Int) {
        if (recyclerView.paddingStart == padding && recyclerView.paddingEnd == padding) return
        recyclerView.setPaddingRelative(
            padding, recyclerView.paddingTop, padding, recyclerView.paddingBottom
        )
    }

    private fun initViews(context: Context) {
        setBackgroundResource(R.drawable.a)
        val view = LayoutInflater.from(context)
            .inflate(R.layout.f, this, true)
        // With attachToRoot true, inflate returns this view itself, so the lookups search the
        // inflated children.
        val button: View = view.findViewById(R.id.E)
        button.setOnClickListener { listener?.onButtonClick() }

        nbTickRecyclerView = view.findViewById(R.id.D)
        numeratorSnapHelper = LinearSnapHelper()
        numeratorSnapHelper.attachToRecyclerView(nbTickRecyclerView)
        nbTickLayoutManager = HorizontalPickerLayoutManager(context)
        nbTickLayoutManager.listener = object : HorizontalPickerLayoutManager.ItemSelectedListener {
            override fun onItemSelected(view: View?) {
                // A null view sends nothing. The cast holds because the adapter only creates
                // TimeSignatureViewHolder.
                view?.let { selectedView ->
                    val timeSignatureItem = (nbTickRecyclerView.getChildViewHolder(selectedView) as TimeSignaturePickerAdapter.TimeSignatureViewHolder).item
                    // Puts the picked value in the first argument and the current tickDuration in
                    // the second.
                    selectedTimeSignature = selectedTimeSignature.copy(timeSignatureItem.value, selectedTimeSignature.tickDuration)
                    listener?.onTimeSignatureChanged(selectedTimeSignature)
                }
            }
        }
        nbTickRecyclerView.layoutManager = nbTickLayoutManager
        // Both adapters get fixed lists from the companion object; nothing is submitted to them
        // later.
        nbTickAdapter = TimeSignaturePickerAdapter(numerators)
        nbTickRecyclerView.adapter = nbTickAdapter

        tickDurationRecyclerView = view.findViewById(R.id.F)
        denominatorSnapHelper = LinearSnapHelper()
        denominatorSnapHelper.attachToRecyclerView(tickDurationRecyclerView)
        tickDurationLayoutManager = HorizontalPickerLayoutManager(context)
        tickDurationLayoutManager.listener = object : HorizontalPickerLayoutManager.ItemSelectedListener {
            override fun onItemSelected(view: View?) {
                view?.let { selectedView ->
                    val timeSignatureItem = (tickDurationRecyclerView.getChildViewHolder(selectedView) as TimeSignaturePickerAdapter.TimeSignatureViewHolder).item
                    // Mirrors the numerator handler: the current nbTicks goes first and the picked
                    // value second. With nbTicks 3 and 16 picked here, the result holds nbTicks 3
                    // and tickDuration 16.
                    selectedTimeSignature = selectedTimeSignature.copy(selectedTimeSignature.nbTicks, timeSignatureItem.value)
                    listener?.onTimeSignatureChanged(selectedTimeSignature)
                }
            }
        }
        tickDurationRecyclerView.layoutManager = tickDurationLayoutManager
        tickDurationAdapter = TimeSignaturePickerAdapter(denominators)
        tickDurationRecyclerView.adapter = tickDurationAdapter
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Pad both pickers so their selected items can sit in the center
        val selectedItemWidth =
            resources.getDimensionPixelSize(R.dimen.c)
        // Both lists take padding from the numerator list's width: 720 px wide with a 120 px item
        // gives (720 - 120) / 2 = 300 px on each side.
        val padding = ((nbTickRecyclerView.measuredWidth - selectedItemWidth) / 2f).toInt()
        applyHorizontalPadding(nbTickRecyclerView, padding)
        applyHorizontalPadding(tickDurationRecyclerView, padding)
    }

    fun setListener(listener: TimeSignatureListener) {
        this.listener = listener
    }

    fun setSelectedTimeSignature(timeSignature: TimeSignature) {
        // The value is stored before scrolling, so any selection reported afterwards builds on it.
        this.selectedTimeSignature = timeSignature

        val selectedNumerator =
            TimeSignaturePickerAdapter.Item(timeSignature.nbTicks)
        val selectedDenominator =
            TimeSignaturePickerAdapter.Item(timeSignature.tickDuration)

        // Item is a data class, so indexOf matches by value. nbTicks 4 finds Item(4) at index 3 of
        // numerators, and tickDuration 8 finds index 3 of denominators.
        nbTickLayoutManager.scrollToPosition(numerators.indexOf(selectedNumerator))
        tickDurationLayoutManager.scrollToPosition(denominators.indexOf(selectedDenominator))
    }

    private class TimeSignaturePickerAdapter(private val items: List<Item>) :
        RecyclerView.Adapter<TimeSignaturePickerAdapter.TimeSignatureViewHolder>() {

        /**
         * Wraps one number shown in a list; its value-based equality lets setSelectedTimeSignature
         * find entries with indexOf.
         */
        data class Item(val value: Int)

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeSignatureViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.e, parent, false)
            return TimeSignatureViewHolder(view)
        }

        override fun onBindViewHolder(holder: TimeSignatureViewHolder, position: Int) {
            holder.bind(items[position])
        }

        class TimeSignatureViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            private val title: TextView = view.findViewById(R.id.C)

            /**
             * Null until bind runs; item reads it with !!, so reading it from a holder that was
             * never bound throws NullPointerException.
             */
            private var boundItem: Item? = null

            val item: Item
                get() = boundItem!!

            fun bind(item: Item) {
                title.text = item.value.toString()
                this.boundItem = item
            }

        }
    }

    companion object {
        /**
         * Lists the nbTicks choices from 1 to 16 in order, so each value sits at index value - 1.
         */
        private val numerators = listOf(
            TimeSignaturePickerAdapter.Item(1),
            TimeSignaturePickerAdapter.Item(2),
            TimeSignaturePickerAdapter.Item(3),
            TimeSignaturePickerAdapter.Item(4),
            TimeSignaturePickerAdapter.Item(5),
            TimeSignaturePickerAdapter.Item(6),
            TimeSignaturePickerAdapter.Item(7),
            TimeSignaturePickerAdapter.Item(8),
            TimeSignaturePickerAdapter.Item(9),
            TimeSignaturePickerAdapter.Item(10),
            TimeSignaturePickerAdapter.Item(11),
            TimeSignaturePickerAdapter.Item(12),
            TimeSignaturePickerAdapter.Item(13),
            TimeSignaturePickerAdapter.Item(14),
            TimeSignaturePickerAdapter.Item(15),
            TimeSignaturePickerAdapter.Item(16),
        )

        /**
         * Lists the tickDuration choices as powers of two from 1 to 16; for example, 8 sits at
         * index 3.
         */
        private val denominators = listOf(
            TimeSignaturePickerAdapter.Item(1),
            TimeSignaturePickerAdapter.Item(2),
            TimeSignaturePickerAdapter.Item(4),
            TimeSignaturePickerAdapter.Item(8),
            TimeSignaturePickerAdapter.Item(16),
        )
    }
}
