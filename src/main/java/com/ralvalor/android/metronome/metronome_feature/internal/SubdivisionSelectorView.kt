/*
 * Shows a horizontally scrolling, snapping list of Subdivision labels and reports the one the user
 * lands on. showSubdivisions fills the private adapter and scrolls to the current choice. When the
 * HorizontalPickerLayoutManager reports a selected child view, that view's holder supplies the
 * Subdivision passed to the SubdivisionListener. onMeasure pads the list so one item of the
 * R.dimen.b width can rest in the middle.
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
import app.metronome.Subdivision
import com.ralvalor.android.metronome.metronome_feature.R

class SubdivisionSelectorView : ConstraintLayout {

    interface SubdivisionListener {
        fun onSubdivisionChanged(subdivision: Subdivision)
        fun onButtonClick()
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SubdivisionPickerAdapter

    private lateinit var snapHelper: LinearSnapHelper
    private lateinit var layoutManager: HorizontalPickerLayoutManager

    /**
     * Stays null until setListener runs, and every callback goes through ?., so selections and
     * clicks before then are dropped.
     */
    private var listener: SubdivisionListener? = null

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        setBackgroundResource(R.drawable.a)

        // With attachToRoot true the layout is added to this view and inflate returns this view,
        // so the findViewById calls search the inflated children.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.d, this, true)
        val button: View = view.findViewById(R.id.B)
        button.setOnClickListener { listener?.onButtonClick() }

        recyclerView = view.findViewById(R.id.A)

        snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)

        layoutManager = HorizontalPickerLayoutManager(context)
        layoutManager.listener = object : HorizontalPickerLayoutManager.ItemSelectedListener {
            override fun onItemSelected(view: View?) {
                // A null view sends nothing. The cast holds because the adapter only creates
                // SubdivisionViewHolder.
                view?.let { selectedView ->
                    val subdivision = (recyclerView.getChildViewHolder(selectedView) as SubdivisionPickerAdapter.SubdivisionViewHolder).subdivision
                    listener?.onSubdivisionChanged(subdivision)
                }
            }
        }
        recyclerView.layoutManager = layoutManager

        adapter = SubdivisionPickerAdapter()
        recyclerView.adapter = adapter
    }

    /**
     * Replaces the adapter contents, then scrolls to the index found by equals; with three
     * subdivisions and the second one selected, that is position 1.
     */
    fun showSubdivisions(subdivisions: List<Subdivision>, selectedSubdivision: Subdivision) {
        adapter.submitSubdivisions(subdivisions)
        layoutManager.scrollToPosition(subdivisions.indexOf(selectedSubdivision))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Pad both sides so the selected item can sit in the center
        val selectedItemWidth =
            resources.getDimensionPixelSize(R.dimen.b)
        // Half the space beside one item: a 1080 px list and a 200 px item give (1080 - 200) / 2 =
        // 440 px, and 881 / 2f = 440.5 is truncated to 440.
        val padding = ((recyclerView.measuredWidth - selectedItemWidth) / 2f).toInt()
        // When both sides already match, the padding is not set again, so repeated measure passes
        // leave it alone.
        if (recyclerView.paddingStart == padding && recyclerView.paddingEnd == padding) return

        recyclerView.setPaddingRelative(
            padding, recyclerView.paddingTop, padding, recyclerView.paddingBottom
        )
    }

    fun setListener(listener: SubdivisionListener) {
        this.listener = listener
    }

    private class SubdivisionPickerAdapter :
        RecyclerView.Adapter<SubdivisionPickerAdapter.SubdivisionViewHolder>() {

        private val items = mutableListOf<Subdivision>()

        /**
         * Copies the elements into items, so later changes to the caller's list do not reach the
         * adapter, then redraws every row.
         */
        fun submitSubdivisions(subdivisions: List<Subdivision>) {
            items.clear()
            items.addAll(subdivisions)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubdivisionViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.c, parent, false)
            return SubdivisionViewHolder(view)
        }

        override fun onBindViewHolder(holder: SubdivisionViewHolder, position: Int) {
            holder.bind(items[position])
        }

        class SubdivisionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            private val title: TextView = view.findViewById(R.id.z)

            /**
             * Null until bind runs; subdivision reads it with !!, so reading it from a holder that
             * was never bound throws NullPointerException.
             */
            private var boundSubdivision: Subdivision? = null

            val subdivision: Subdivision
                get() = boundSubdivision!!

            fun bind(subdivision: Subdivision) {
                title.text = subdivision.label
                this.boundSubdivision = subdivision
            }
        }
    }
}
