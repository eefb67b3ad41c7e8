/*
 * Implements the metronome screen: the fragment inflates its layout and wires toolbar actions,
 * buttons, the BPM text field and the custom wheel and selector widgets to a MetronomeController
 * obtained from ServiceLocator. User input flows out through presenter calls, and the controller
 * drives the UI back through the MetronomeView callbacks, which set text, visibility, colours and
 * fade animations. The fragment registers itself as a listener only between onStart and onStop.
 * Because onViewCreated assigns every lateinit view before onStart, those callbacks can safely
 * touch the views.
 */
package com.ralvalor.android.metronome.metronome_feature

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.metronome.MetronomeViewRef as FragmentViewRef
import app.metronome.MetronomeController
import app.metronome.ServiceLocator
import app.metronome.Subdivision
import app.metronome.Tick
import app.metronome.TimeSignature
import com.ralvalor.android.metronome.metronome_feature.internal.BeatWheelView
import com.ralvalor.android.metronome.metronome_feature.internal.ProgressTapView
import com.ralvalor.android.metronome.metronome_feature.internal.SubdivisionSelectorView
import com.ralvalor.android.metronome.metronome_feature.internal.TimeSignatureSelectorView

class MetronomeScreenFragment : Fragment(), MetronomeView {

    private lateinit var timeSignatureTitle: TextView
    private lateinit var subdivisionTitle: TextView
    private lateinit var tapTapText: TextView
    private lateinit var tapTapLocked: ImageView
    private lateinit var timeSignatureLocked: ImageView
    private lateinit var subdivisionLocked: ImageView
    private lateinit var subdivisionBtnDescriptionTextView: TextView
    private lateinit var timeSignatureBtnDescriptionTextView: TextView
    private lateinit var progressTapView: ProgressTapView
    private lateinit var changeSoundLabelTextView: TextView
    private lateinit var bpmDescriptionTextView: TextView
    private lateinit var bpmValueEditText: EditText
    private lateinit var beatWheelView: BeatWheelView
    private lateinit var subdivisionSelectorView: SubdivisionSelectorView
    private lateinit var timeSignatureSelectorView: TimeSignatureSelectorView

    /**
     * Created on first access, which can happen in onCreateOptionsMenu or onStart, whichever runs
     * first; the same instance is then kept for the fragment's life.
     */
    private val presenter: MetronomeController by lazy { createPresenter() }

    // A fresh handle for this screen, passed along with presenter calls
    private fun createScreenHandle() = object : FragmentViewRef {}

    /**
     * Each call to createScreenHandle returns a new anonymous object, so two handles passed to the
     * presenter are never the same instance.
     */
    private fun createPresenter() = ServiceLocator.createMetronome()

    /**
     * Visibility becomes GONE only when the alpha animation ends, so the view stays laid out and
     * visibly fades before its space collapses.
     */
    private fun fadeOut(view: View) {
        view.animate().withEndAction { view.visibility = View.GONE }
            .alpha(0f)
            .start()
    }

    /**
     * Visibility is set at animation start so the view is already shown while alpha rises from
     * whatever it was left at, such as 0 after fadeOut.
     */
    private fun fadeIn(view: View) {
        view.animate().withStartAction { view.visibility = View.VISIBLE }
            .alpha(1f)
            .start()
    }

    ////////////// METRONOME VIEW
    override fun showTitle(bpm: String) {
        // setTextKeepState keeps the field's cursor and selection, so refreshing the value while
        // the user is typing doesn't lose their place.
        bpmValueEditText.setTextKeepState(bpm)
    }

    override fun showSubtitle(label: String): Unit = changeSoundLabelTextView.setText(label)

    override fun hideBpmEditor() {
        fadeOut(subdivisionSelectorView)
    }

    /**
     * The views being hidden use INVISIBLE rather than GONE, so they keep their space and swapping
     * the tap view with the editor doesn't shift the surrounding layout.
     */
    override fun setBpmInputMode(mode: MetronomeView.BpmInputMode) {
        when (mode) {
            MetronomeView.BpmInputMode.EditBpm -> {
                progressTapView.visibility = View.INVISIBLE
                bpmValueEditText.visibility = View.VISIBLE
                bpmDescriptionTextView.visibility = View.VISIBLE
            }
            MetronomeView.BpmInputMode.Tap -> {
                progressTapView.visibility = View.VISIBLE
                bpmValueEditText.visibility = View.INVISIBLE
                bpmDescriptionTextView.visibility = View.INVISIBLE
            }
        }
    }

    override fun setBeatCount(value: Int) = beatWheelView.setNbTickIndicators(value)
    override fun startMetronome(): Unit = fadeOut(timeSignatureSelectorView)

    override fun stopMetronome() {
        // context!! throws if the fragment is detached; it can only be reached while listening,
        // between onStart and onStop.
        val lockColor = ContextCompat.getColor(context!!, R.color.b)
        tapTapText.setTextColor(lockColor)
        timeSignatureTitle.setTextColor(lockColor)
        subdivisionTitle.setTextColor(lockColor)
        tapTapLocked.visibility = View.VISIBLE
        timeSignatureLocked.visibility = View.VISIBLE
        subdivisionLocked.visibility = View.VISIBLE
        timeSignatureBtnDescriptionTextView.visibility = View.GONE
        subdivisionBtnDescriptionTextView.visibility = View.GONE
    }

    override fun setBpm(bpm: Int) = progressTapView.setProgress(bpm)

    /**
     * Undoes stopMetronome: white text, lock icons removed and both description labels shown
     * again.
     */
    override fun showBpmEditor() {
        tapTapText.setTextColor(Color.WHITE)
        timeSignatureTitle.setTextColor(Color.WHITE)
        subdivisionTitle.setTextColor(Color.WHITE)
        tapTapLocked.visibility = View.GONE
        timeSignatureLocked.visibility = View.GONE
        subdivisionLocked.visibility = View.GONE
        timeSignatureBtnDescriptionTextView.visibility = View.VISIBLE
        subdivisionBtnDescriptionTextView.visibility = View.VISIBLE
    }

    override fun setTimeSignature(description: String) = timeSignatureBtnDescriptionTextView.setText(description)

    /**
     * The list and selection are filled in before the fade starts, so the selector appears already
     * populated.
     */
    override fun setSoundList(subdivisions: List<Subdivision>, selectedSubdivision: Subdivision) {
        subdivisionSelectorView.showSubdivisions(subdivisions, selectedSubdivision)
        fadeIn(subdivisionSelectorView)
    }

    ////////////// ANDROID
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's options menu callbacks are never invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.a, menu)
        // Relies on the first item of the inflated menu being the checkable one whose state
        // mirrors presenter.isRunning.
        val startStopItem = menu.getItem(0)
        startStopItem.isChecked = presenter.isRunning
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.b, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.I -> {
                presenter.start()
                return true
            }
            // Flips the check mark before passing it on, so setMuted receives the new state. This
            // branch doesn't return true, so it falls through to return false.
            R.id.H -> {
                item.isChecked = !item.isChecked
                presenter.setMuted(item.isChecked)
            }
            R.id.G -> {
                presenter.stop()
                return true
            }
        }
        return false
    }

    override fun onStart() {
        super.onStart()
        // Paired with removeListener in onStop so the controller never calls back into a stopped
        // fragment.
        presenter.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar: Toolbar = view.findViewById(R.id.J)
        // The cast throws if the host activity is not an AppCompatActivity; supportActionBar is
        // non-null right after setSupportActionBar, which makes the !! hold.
        val activity = (this.activity as AppCompatActivity)
        activity.setSupportActionBar(toolbar)
        val actionBar: ActionBar = activity.supportActionBar!!
        actionBar.setDisplayShowTitleEnabled(false)

        view.findViewById<View>(R.id.h).setOnClickListener {
            presenter.toggle()
        }

        view.findViewById<View>(R.id.o).setOnClickListener {
            presenter.removeBeat(createScreenHandle())
        }

        view.findViewById<View>(R.id.r).setOnClickListener {
            presenter.pause()
        }

        view.findViewById<View>(R.id.k).setOnClickListener {
            presenter.release()
        }

        // UI refs
        timeSignatureTitle = view.findViewById(R.id.u)
        subdivisionTitle = view.findViewById(R.id.n)
        tapTapText = view.findViewById(R.id.p)
        tapTapLocked = view.findViewById(R.id.q)
        timeSignatureLocked = view.findViewById(R.id.t)
        subdivisionLocked = view.findViewById(R.id.m)
        subdivisionBtnDescriptionTextView = view.findViewById(R.id.l)
        timeSignatureBtnDescriptionTextView = view.findViewById(R.id.s)
        changeSoundLabelTextView = view.findViewById(R.id.i)
        bpmDescriptionTextView = view.findViewById(R.id.v)
        bpmValueEditText = view.findViewById(R.id.w)

        // bpm input
        bpmValueEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val beats = bpmValueEditText.text.toString()
                presenter.setBeatType(createScreenHandle(), beats)
            }
            false
        }
        bpmValueEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // An emptied field is refilled with "0", so it never stays blank; the append re-enters
            // this method, but the text is then non-empty, so it stops there. The select-all is
            // posted so it runs after the current edit finishes: deleting "120" leaves a selected
            // "0", and typing "9" then gives "9".
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isEmpty()) {
                    s.append("0")
                    bpmValueEditText.post {
                        bpmValueEditText.selectAll()
                    }
                }
            }
        })
        // Leaving the field triggers presenter.tapTempo(). On gaining focus the text is selected
        // after a 150 ms delay, which lets the tap that gave focus place its cursor first, so the
        // selection isn't immediately cleared.
        bpmValueEditText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                presenter.tapTempo()
            } else {
                bpmValueEditText.postDelayed({
                    bpmValueEditText.selectAll()
                }, 150)
            }
        }

        // Beat wheel
        beatWheelView = view.findViewById(R.id.g)
        // Rotation passes the raw angle to setTempo, releasing the wheel calls addBeat and the
        // play control calls selectBeat, each with a new screen handle.
        beatWheelView.setListener(object : BeatWheelView.WheelListener {
            override fun onWheelRotated(angle: Float) {
                presenter.setTempo(angle)
            }

            override fun onWheelTouchReleased() = presenter.addBeat(createScreenHandle())

            override fun onPlayClicked() = presenter.selectBeat(createScreenHandle())
        })

        subdivisionSelectorView = view.findViewById(R.id.x)
        subdivisionSelectorView.setListener(object : SubdivisionSelectorView.SubdivisionListener {
            override fun onButtonClick() {
                presenter.reset()
            }

            override fun onSubdivisionChanged(subdivision: Subdivision) {
                presenter.setSettings(subdivision)
            }
        })

        timeSignatureSelectorView = view.findViewById(R.id.y)
        timeSignatureSelectorView.setListener(object : TimeSignatureSelectorView.TimeSignatureListener {
            override fun onButtonClick() {
                presenter.resume()
            }

            override fun onTimeSignatureChanged(timeSignature: TimeSignature) {
                presenter.setTimeSignature(timeSignature)
            }
        })
        // Assigned last, but still before onStart registers the listener, so setBpm and
        // setBpmInputMode can rely on it.
        progressTapView = view.findViewById(R.id.j)
    }

    /**
     * Forwards the flag to the wheel's playing state.
     */
    override fun setTapEnabled(hasTapEnabled: Boolean): Unit = beatWheelView.setPlayingState(hasTapEnabled)

    override fun setSubdivision(bpmDescription: String) = bpmDescriptionTextView.setText(bpmDescription)

    /**
     * A null tick is passed straight through to the wheel.
     */
    override fun setAccentState(beat: Tick?) {
        beatWheelView.setHighlightedTick(beat)
    }

    override fun setTempoLabel(description: String) = subdivisionBtnDescriptionTextView.setText(description)

    /**
     * The selection is applied before fading in, mirroring setSoundList for the other selector.
     */
    override fun setVolumeState(selectedTimeSignature: TimeSignature) {
        timeSignatureSelectorView.setSelectedTimeSignature(selectedTimeSignature)
        fadeIn(timeSignatureSelectorView)
    }
}
