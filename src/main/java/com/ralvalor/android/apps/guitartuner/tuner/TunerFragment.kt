/*
 * Binds the tuner screen to a presenter it creates lazily on first use. The fragment forwards
 * taps, switch changes, menu picks and permission results to that presenter, and the presenter
 * calls back through the TunerView methods here to redraw meters, labels and overlays or to launch
 * other screens. Text and colours are loaded in onCreate, and views are bound in onViewCreated.
 * The presenter is attached in onStart with the current microphone-permission flag and detached in
 * onStop, so view callbacks only arrive once the lateinit views exist.
 */
package com.ralvalor.android.apps.guitartuner.tuner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.quamedex.AppRatingHelper
import app.quamedex.QuameDexNavigator
import app.music.Tone
import app.tuner.state.ActivityProvider
import app.tuner.state.TunerMode
import app.tuner.state.TunerPresenter
import app.tuner.state.TuningState
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.catalog.CatalogActivity
import com.safedk.android.utils.Logger
import permission.PermissionChecker

/**
 * Each TunerView callback writes straight to a bound view or starts another screen; none of them
 * keeps its own copy of presenter data except autoModeChecked.
 */
class TunerFragment : Fragment(), TunerView {

    /**
     * Built on first access, which is usually the attach call in onStart or a listener firing, and
     * then kept for the life of the fragment.
     */
    private val presenter: TunerPresenter by lazy { TunerFactory.createTuner() }

    companion object {
        @JvmStatic
        fun startActivitySafely(context: Context, intent: Intent?) {
            // The log line is written on every call, before the null check.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }

    /**
     * All lateinit views are assigned in onViewCreated; touching one earlier throws.
     */
    private lateinit var permissionContainer: View
    private lateinit var permissionContainerBackground: View
    private lateinit var tunerContainer: View
    private lateinit var currentStringNote: TextView
    private lateinit var currentFrequency: TextView
    private lateinit var tunerMeter: TunerMeterView
    private lateinit var decibelMeterLeft: DecibelMeterView
    private lateinit var decibelMeterRight: DecibelMeterView
    private lateinit var instrumentView: InstrumentView
    private lateinit var autoModeSwitch: SwitchCompat
    private lateinit var selectedInstrumentName: TextView
    private lateinit var selectedInstrumentTuningName: TextView
    private lateinit var tunerStateText: TextView
    private lateinit var tunerAutoModeContainer: View
    private lateinit var tunerAutoModeContainerDim: View
    private lateinit var tunerAutoModeContainerGotIt: View
    private lateinit var startTuningOverlay: View
    /**
     * Written by setInstrumentView and read only when the options menu is inflated, so a menu
     * built earlier shows the first item unchecked.
     */
    private var autoModeChecked = false
    /**
     * These colours stay at -1 until onCreate or onViewCreated loads them.
     */
    private var noteDefaultColor = -1
    private var noteInTuneColor = -1
    private var tunedTextColor = -1
    private var closeTextColor = -1
    /**
     * Set from a boolean resource in onCreate; when false, setInstrument ignores tuning states and
     * the state label stays hidden.
     */
    private var tunerStateTextEnabled = true
    private lateinit var frequencyDefaultString: String
    private lateinit var frequencyFormatString: String
    private lateinit var noteDefaultString: String
    private lateinit var wellDoneText: String
    private lateinit var closeText: String
    
    /**
     * The presenter receives the checked state from user toggles and from setKeepScreenOn, because
     * setting isChecked in code fires this listener whenever the state changes.
     */
    private fun createAutoModeListener() = CompoundButton.OnCheckedChangeListener { _, checked ->
        presenter.setTunerEnabled(checked)
    }

    /**
     * Passes a tapped tone to the presenter unchanged.
     */
    private fun createToneListener() = object : InstrumentView.OnToneClickListener {
        override fun onToneClick(tone: Tone) {
            presenter.selectTone(tone)
        }
    }

    override fun showNoteName(noteNameResId: Int, tuningName: String) {
        selectedInstrumentName.text = resources.getString(noteNameResId)
        selectedInstrumentTuningName.text = tuningName
    }

    /**
     * The value goes to both level meters, so they always show the same level.
     */
    override fun setFrequency(frequency: Float) {
        decibelMeterLeft.progress = frequency
        decibelMeterRight.progress = frequency
    }

    /**
     * Turns the meter's indicator colour back on, which showPermissionRequest turns off. The label
     * is the format resource applied to stringIndex.
     */
    override fun setStringOffset(stringIndex: Int, offset: Float) {
        tunerMeter.enableIndicatorColor = true
        tunerMeter.progress = offset
        val freq = String.format(frequencyFormatString, stringIndex)
        currentFrequency.text = freq
    }

    /**
     * Opens the catalog screen rather than changing anything on this one.
     */
    override fun showTuned() {
        CatalogActivity.launch(requireContext())
    }

    /**
     * When the microphone is active, the start overlay is shown; otherwise it is removed from the
     * layout.
     */
    override fun setMicrophoneActive(isActive: Boolean) {
        startTuningOverlay.visibility = if (isActive) View.VISIBLE else View.GONE
    }

    /**
     * Puts the meter and frequency label back to their idle state: zero offset, no indicator
     * colour and the default text.
     */
    override fun showPermissionRequest() {
        tunerMeter.enableIndicatorColor = false
        tunerMeter.progress = 0f
        currentFrequency.text = frequencyDefaultString
    }

    /**
     * Only the TUNERMETER and PERMISSION modes are handled; any other mode throws
     * IllegalStateException. In PERMISSION mode the permission layer covers the tuner and the
     * auto-mode switch stops taking taps.
     */
    override fun setTuningListener(mode: TunerMode) = when (mode) {
        TunerMode.TUNERMETER -> {
            permissionContainerBackground.visibility = View.GONE
            permissionContainer.visibility = View.GONE
            autoModeSwitch.isClickable = true
        }
        TunerMode.PERMISSION -> {
            permissionContainerBackground.visibility = View.VISIBLE
            permissionContainer.visibility = View.VISIBLE
            autoModeSwitch.isClickable = false
        }
        else -> throw IllegalStateException("This mode isn't managed : %$mode")
    }

    override fun showInstrumentName(note: String) {
        currentStringNote.text = note
    }

    override fun showLoading() {
        currentStringNote.text = noteDefaultString
    }

    override fun setStringSelectionEnabled(isEnabled: Boolean) {
        setMenuVisibility(isEnabled)
    }

    /**
     * The returned provider asks for the host activity each time it is read, so reading it while
     * the fragment is detached throws.
     */
    override fun getTuningState(): ActivityProvider
        = object : ActivityProvider {
            override val activity: FragmentActivity
                get() = requireActivity()
        }

    /**
     * Shows the rating prompt instead of clearing any view.
     */
    override fun clear() {
        AppRatingHelper.showRatingPrompt(requireContext())
    }

    /**
     * Builds an email intent and lets the user choose the app through a chooser titled "Send
     * Email".
     */
    override fun showChord(email: String, subject: String, body: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/html"
            // EXTRA_EMAIL takes an array of addresses, so the single address is wrapped in a
            // one-item array.
            putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
        }

        // Take in account the caller's activity to run intent
        val context: Context = requireContext()
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        val chooser: Intent = Intent.createChooser(intent, "Send Email")
        startActivitySafely(context, chooser)
    }

    /**
     * The flag and host activity are handed to the navigator, which does the work.
     */
    override fun setVisible(isShowEnabled: Boolean) {
        QuameDexNavigator.openQuameDexSetting(isShowEnabled, requireActivity())
    }

    /**
     * The tuner starts here only if the permission request reports true; otherwise the start
     * happens in onRequestPermissionsResult.
     */
    override fun hideLoading() {
        if (PermissionChecker.requestPermission(requireActivity(), true)) {
            presenter.startTuner()
        }
    }

    /**
     * TUNED and CLOSE each set their own text and colour. The other states clear the text and keep
     * the last colour, and any unlisted state throws.
     */
    override fun setInstrument(tuningState: TuningState) {
        if (tunerStateTextEnabled) {
            when (tuningState) {
                TuningState.TUNED -> {
                    tunerStateText.text = wellDoneText
                    tunerStateText.setTextColor(tunedTextColor)
                }
                TuningState.CLOSE -> {
                    tunerStateText.text = closeText
                    tunerStateText.setTextColor(closeTextColor)
                }
                TuningState.NO_DETECTION, TuningState.TUNING_COMPUTING -> tunerStateText.text = ""
                else -> throw IllegalStateException("Unknown TuningState state: $tuningState")
            }
        }
    }

    /**
     * The cast is unchecked, so a list holding other element types fails only when the instrument
     * view reads it.
     */
    override fun setStrings(toneStates: List<*>) {
        // Update toneStates
        instrumentView.setToneStates(toneStates as List<InstrumentView.ToneState>)
    }

    /**
     * Besides ticking the switch, this sends the value back to the presenter through the change
     * listener if the state changed.
     */
    override fun setKeepScreenOn(keepScreenOn: Boolean) {
        autoModeSwitch.isChecked = keepScreenOn
    }
    
    /**
     * These values come from resources and need no view, so they are loaded before onCreateView.
     * setHasOptionsMenu makes the fragment's menu callbacks run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        wellDoneText = resources.getString(R.string.l0)
        tunedTextColor = ContextCompat.getColor(requireContext(), R.color.t)
        closeText = resources.getString(R.string.k0)
        closeTextColor = ContextCompat.getColor(requireContext(), R.color.s)
        tunerStateTextEnabled = resources.getBoolean(R.bool.a)
    }

    /**
     * Inflates the menu resource; the first item's check mark comes from autoModeChecked.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.d, menu)
        menu.getItem(0).isChecked = autoModeChecked
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.W, container, false)
    }

    /**
     * Each known item is handled by the presenter and reports true; any other id returns false so
     * other handlers can take it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.Z3 -> {
                presenter.contactSupport()
                return true
            }
            R.id.Y3 -> {
                presenter.onStop()
                return true
            }
            R.id.X3 -> {
                // The item's check mark is flipped before the presenter reads it, so the presenter
                // always receives the new state.
                item.isChecked = !item.isChecked
                presenter.setConfigEnabled(item.isChecked)
                return true
            }
            R.id.W3 -> {
                presenter.showUserName()
                return true
            }
        }
        return false
    }

    @Suppress("DeprecatedCallableAddReplaceWith")
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        // Only results with request code 88 are handled. Permission is checked again with
        // hasPermission instead of reading grantResults.
        if (requestCode == 88) {
            if (PermissionChecker.hasPermission(requireContext())) {
                presenter.startTuner()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Each time the fragment becomes visible, it is attached with a fresh permission check, so a
     * grant made while it was stopped is picked up.
     */
    override fun onStart() {
        super.onStart()
        val hasPermission = PermissionChecker.hasPermission(requireContext())
        presenter.attachScreen(this, hasPermission)
    }

    /**
     * Detaching after the fragment stops means the presenter stops calling the view methods until
     * the next onStart.
     */
    override fun onStop() {
        super.onStop()
        presenter.detach()
    }

    /**
     * Binds every lateinit view and wires the click listeners to the presenter. The views must be
     * found before any presenter callback arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Permission layer
        permissionContainer = view.findViewById(R.id.J3)
        permissionContainerBackground = view.findViewById(R.id.K3)
        // The button on the permission layer calls the presenter's onResume.
        view.findViewById<View>(R.id.I3).setOnClickListener {
            presenter.onResume()
        }
        // Tuner
        tunerContainer = view.findViewById(R.id.l4)
        currentStringNote = view.findViewById(R.id.p4)
        currentFrequency = view.findViewById(R.id.o4)
        tunerMeter = view.findViewById(R.id.q4)
        decibelMeterLeft = view.findViewById(R.id.m4)
        decibelMeterRight = view.findViewById(R.id.n4)
        instrumentView = view.findViewById(R.id.P3)
        instrumentView.listener = createToneListener()
        autoModeSwitch = view.findViewById(R.id.k4)
        selectedInstrumentName = view.findViewById(R.id.c4)
        selectedInstrumentTuningName = view.findViewById(R.id.d4)
        tunerStateText = view.findViewById(R.id.r4)

        tunerAutoModeContainer = view.findViewById(R.id.L3)
        tunerAutoModeContainerDim = view.findViewById(R.id.M3)
        tunerAutoModeContainerDim.setOnClickListener {
            dismissAutoModeHint()
        }
        tunerAutoModeContainerGotIt = view.findViewById(R.id.N3)
        tunerAutoModeContainerGotIt.setOnClickListener {
            dismissAutoModeHint()
        }
        startTuningOverlay = view.findViewById(R.id.O3)

        // Attached after all views are bound, so toggling the switch cannot reach a view that is
        // still unset.
        autoModeSwitch.setOnCheckedChangeListener(createAutoModeListener())
        
        view.findViewById<View>(R.id.b4).setOnClickListener {
            presenter.onBackPressed()
        }
        view.findViewById<View>(R.id.G2).setOnClickListener {
            presenter.onVersionTapped()
        }
        noteDefaultString = requireContext().getString(R.string.j0)
        frequencyDefaultString = requireContext().getString(R.string.i0)
        frequencyFormatString = requireContext().getString(R.string.h0)
        noteDefaultColor = ContextCompat.getColor(requireContext(), R.color.p)
        noteInTuneColor = ContextCompat.getColor(requireContext(), R.color.q)
        // Hides the state label when the resource flag disables it, matching the early return in
        // setInstrument.
        tunerStateText.visibility = if (tunerStateTextEnabled) View.VISIBLE else View.GONE
        // We set ActionBar
        val toolbar = view.findViewById<Toolbar>(R.id.a4)
        // The host is cast to AppCompatActivity, so any other host activity type throws a
        // ClassCastException here.
        toolbar.overflowIcon = ResourcesCompat.getDrawable(resources, R.drawable.j0, null)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar!!.setDisplayShowTitleEnabled(false)
    }

    /**
     * Stores the flag for the menu and passes the tone list through an unchecked cast to the
     * instrument view.
     */
    override fun setInstrumentView(instrumentType: InstrumentView.InstrumentType, tones: List<*>, keepScreenOn: Boolean) {
        // Read back when the options menu is created
        autoModeChecked = keepScreenOn
        // The presenter hands the instrument's tones.
        instrumentView.setInstrument(instrumentType, tones as List<Tone>, keepScreenOn)
    }

    /**
     * Forwards the perfect-tune flag to the meter.
     */
    override fun setPlaying(isPerfect: Boolean) {
        tunerMeter.setPerfect(isPerfect)
    }

    /**
     * When enabled, the note label uses the in-tune colour; otherwise it uses the default note
     * colour.
     */
    override fun setEnabled(enabled: Boolean) {
        currentStringNote.setTextColor(if (enabled) noteInTuneColor else noteDefaultColor)
    }

    /**
     * The mute flag controls whether the auto-mode hint container is shown.
     */
    override fun setMuted(isMute: Boolean) {
        tunerAutoModeContainer.visibility = if (isMute) View.VISIBLE else View.GONE
    }

    /**
     * Used by both the dim background and the "got it" button. It only asks the presenter to
     * deselect the tone and does not hide the container itself.
     */
    private fun dismissAutoModeHint() {
        presenter.deselectTone()
    }
}
