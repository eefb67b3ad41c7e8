/*
 * Runs the chords screen as the view the presenter drives through ChordsScreen: a snapping picker
 * of chord keys, a snapping picker of chords, a chord diagram, a play button and a hand image.
 * User input goes one way: a centered picker item, a menu choice or a button click is passed to
 * the presenter. Results come back the other way, through showChordKeys, showChords,
 * showChordDiagram, setLeftHand and the other overrides. The presenter is attached in onStart and
 * detached in onStop, after onViewCreated has filled the lateinit views its callbacks touch. Both
 * pickers share one end-padding decoration and pickerCenterOffset, so every item can reach the
 * center.
 */
package com.ralvalor.android.apps.guitartuner.chords

import chordmodels.Chord
import chordmodels.ChordKey
import helpers.KeepScreenOnHelper
import helpers.RelatedScreenNavigator
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.chords_locked_key_pop_up_view.ChordsLockedKeyPopUpView
import chordsscreen.ChordModel
import chordsscreen.ChordsPresenterFactory
import chordsscreen.ChordsScreen

class ChordsFragment : Fragment(R.layout.m), ChordsScreen {

    /**
     * Built on first access, so one presenter lives for the whole fragment instance.
     */
    private val presenter by lazy { ChordsPresenterFactory().create() }

    /**
     * Last value pushed by the presenter through setLeftHand, read when the menu is built so the
     * checkbox matches it.
     */
    private var leftHand = false
    /**
     * Pixel width of the center slot, read from a dimension in onViewCreated and 0 until then;
     * padding and scroll offsets are both derived from it.
     */
    private var pickerCenterOffset = 0

    private lateinit var chordKeyRecyclerView: RecyclerView
    private lateinit var chordKeyLayoutManager: ChordsKeyHorizontalPickerLayoutManager
    private lateinit var chordKeyAdapter: ChordKeyAdapter

    private lateinit var chordRecyclerView: RecyclerView
    private lateinit var chordLayoutManager: ChordsHorizontalPickerLayoutManager
    private lateinit var chordAdapter: ChordAdapter

    private lateinit var chordsView: ChordsView
    private lateinit var playChordButton: View
    private lateinit var userHand: ImageView
    private lateinit var lockedKeyPopUp: ChordsLockedKeyPopUpView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the framework never calls onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.a, menu)
        // Relies on the left-hand toggle being the first item of the inflated menu.
        val leftHandItem = menu.getItem(0)
        leftHandItem.isChecked = leftHand
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.J -> {
                presenter.onFirstMenuItemSelected()
                return true
            }
            R.id.T -> {
                presenter.onSecondMenuItemSelected()
                return true
            }
            R.id.I -> {
                // A checkable menu item is not toggled by the framework, so the state is flipped
                // here and the new value is passed on.
                item.isChecked = !item.isChecked
                presenter.onLeftHandToggled(item.isChecked)
                return false
            }
            R.id.H -> {
                presenter.onThirdMenuItemSelected()
                return true
            }
            else -> return false
        }
    }

    override fun onStart() {
        super.onStart()
        // The presenter may call back straight away; the views already exist because onViewCreated
        // runs before onStart.
        presenter.start(this)
    }

    override fun onStop() {
        // The presenter is detached before super.onStop, the reverse of the order used in onStart.
        presenter.stop()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupChordKeyList(view)
        setupChordList(view)

        chordsView = view.findViewById(R.id.E)
        userHand = view.findViewById(R.id.F)
        playChordButton = view.findViewById(R.id.u)
        lockedKeyPopUp = view.findViewById(R.id.D)
        // The host activity is cast to AppCompatActivity and handed to the presenter on each
        // click.
        playChordButton.setOnClickListener { presenter.playChord(activity as AppCompatActivity) }

        val toolbar = view.findViewById<Toolbar>(R.id.K)!!
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar!!.setDisplayShowTitleEnabled(false)
        // The decorations and posted scrolls read this later, during layout, so setting it after
        // the pickers are wired is still in time.
        pickerCenterOffset = resources.getDimensionPixelOffset(R.dimen.c)
    }

    // Pads the first and last items so that they can be scrolled to the center of the picker
    private fun createChordsItemDecoration() = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val layoutDirection = resources.configuration.layoutDirection
            val isLtr = layoutDirection == View.LAYOUT_DIRECTION_LTR

            val adapterPosition = parent.getChildAdapterPosition(view)

            // Padding on each side of the center slot, for example width 1080 and offset 200 give
            // 440, since 440 + 200 + 440 = 1080.
            val emptySpaceSize = ((parent.measuredWidth - pickerCenterOffset) / 2.0f).toInt()
            outRect.top = 0
            outRect.bottom = 0
            when {
                // In LTR the first adapter item sits at the left end; in RTL the last one does, so
                // each end gets padding on its outer side.
                isLtr && adapterPosition == 0 -> outRect.left = emptySpaceSize
                !isLtr && adapterPosition == parent.adapter!!.itemCount - 1 -> outRect.left = emptySpaceSize
                else -> outRect.left = 0
            }
            when {
                isLtr && adapterPosition == parent.adapter!!.itemCount - 1 -> outRect.right = emptySpaceSize
                !isLtr && adapterPosition == 0 -> outRect.right = emptySpaceSize
                else -> outRect.right = 0
            }
        }
    }

    override fun showChordDiagram(
        fretValues: List<Int>,
        fingerValues: List<Int>,
        fingerOnFretPositions: List<Int>,
        hasPortrait: Boolean
    ) {
        chordsView.setChordData(fretValues, fingerValues, fingerOnFretPositions, hasPortrait)
    }

    override fun setPlayChordClickable(clickable: Boolean) {
        playChordButton.isClickable = clickable
    }

    override fun showChordKeys(chordModels: List<ChordModel>, selectedChordKey: ChordKey) {
        chordKeyAdapter.setChordModels(chordModels)
        // indexOf gives -1 if the selected key is not among the models.
        val selectedChordKeyNumber = chordModels.map { it.key }.indexOf(selectedChordKey)
        // Posting defers the scroll until after the next layout pass, so measuredWidth is set and
        // the new models are laid out.
        chordKeyRecyclerView.post {
            // Puts the item's left edge at width / 2 - offset / 2, which is 440 for width 1080 and
            // offset 200, centering a slot of pickerCenterOffset width.
            chordKeyLayoutManager.scrollToPositionWithOffset(
                selectedChordKeyNumber,
                chordKeyRecyclerView.measuredWidth / 2 - pickerCenterOffset / 2
            )
        }
    }

    override fun openRelatedScreen() {
        RelatedScreenNavigator.open(requireContext())
    }

    override fun sendEmail(email: String, subject: String, body: String) {
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "text/html"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        emailIntent.putExtra(Intent.EXTRA_TEXT, body)

        val context = requireContext()
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            emailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        context.startActivity(
            Intent.createChooser(
                emailIntent,
                "Send Email"
            )
        )
    }

    override fun setKeepScreenOn(keepScreenOn: Boolean) {
        // activity is null while the fragment is detached, and then nothing is changed.
        activity?.let {
            KeepScreenOnHelper.set(keepScreenOn, it)
        }
    }

    override fun showChords(chords: List<Chord>, selectedChord: Chord, animated: Boolean) {
        chordAdapter.updateChords(chords, animated)
        // The scroll comes after the update so that the index is looked up in the new list.
        scrollToChord(selectedChord)
    }

    override fun setLeftHand(leftHand: Boolean) {
        this.leftHand = leftHand
        chordsView.setLeftHand(leftHand)
        // Drawable k is used for the left hand and l for the right.
        userHand.setImageResource(if (leftHand) R.drawable.k else R.drawable.l)
    }

    private fun scrollToChord(chord: Chord) {
        // -1 if the chord is not in the adapter's current list.
        val selectedChordNumber = chordAdapter.chords.indexOf(chord)
        chordRecyclerView.post {
            chordLayoutManager.scrollToPositionWithOffset(
                selectedChordNumber,
                chordRecyclerView.measuredWidth / 2 - pickerCenterOffset / 2
            )
        }
    }

    private fun setupChordKeyList(view: View) {
        chordKeyRecyclerView = view.findViewById(R.id.G)
        // The snap helper settles each fling on the item nearest the center; when scrolling goes
        // idle, the layout manager reports that item.
        LinearSnapHelper().attachToRecyclerView(chordKeyRecyclerView)

        chordKeyLayoutManager = ChordsKeyHorizontalPickerLayoutManager(requireContext())
        chordKeyLayoutManager.setListener(object :
            ChordsKeyHorizontalPickerLayoutManager.OnChordCenteredListener {
            override fun onChordCentered(itemView: View?) {
                // Null comes in when there is no child to report, for example an empty list.
                if (itemView == null) return
                // The cast relies on every item view of this list being bound by
                // ChordKeyAdapter.ViewHolder.
                val chordKey = (chordKeyRecyclerView.getChildViewHolder(itemView) as ChordKeyAdapter.ViewHolder).chordKey
                presenter.selectChordKey(chordKey)
            }
        })
        chordKeyRecyclerView.layoutManager = chordKeyLayoutManager
        chordKeyRecyclerView.addItemDecoration(createChordsItemDecoration())

        chordKeyAdapter = ChordKeyAdapter();
        chordKeyRecyclerView.adapter = chordKeyAdapter
    }

    private fun setupChordList(view: View) {
        chordRecyclerView = view.findViewById(R.id.C)
        LinearSnapHelper().attachToRecyclerView(chordRecyclerView)

        chordLayoutManager = ChordsHorizontalPickerLayoutManager(requireContext())
        chordLayoutManager.setOnChordSelectedListener(object :
            ChordsHorizontalPickerLayoutManager.OnChordSelectedListener {
            override fun onChordSelected(itemView: View?) {
                // The selection goes to the presenter, which answers through showChords and
                // showChordDiagram.
                if (itemView == null) return
                val chordViewHolder =
                    chordRecyclerView.getChildViewHolder(itemView) as ChordAdapter.ViewHolder
                presenter.selectChord(chordViewHolder.chord)
            }
        })
        chordRecyclerView.layoutManager = chordLayoutManager
        chordRecyclerView.addItemDecoration(createChordsItemDecoration())

        chordAdapter = ChordAdapter();
        chordRecyclerView.adapter = chordAdapter
    }
}
