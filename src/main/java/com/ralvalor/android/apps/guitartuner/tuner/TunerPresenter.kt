/*
 * Turns live audio readings into tuner screen updates. It watches a pitch stream and a level
 * stream from the audio controller, rates each new pitch against a target tone, and pushes the
 * result to the attached view. attachScreen registers every listener and observer, and detach
 * removes them. Between those two calls screen is non-null, and many helpers rely on that by using
 * !! or throwing. Each pitch reading goes through processFrequency and the timed state in
 * updateDetectionState, then updateTunedState. String highlights combine the selected tone, the
 * validated strings from the tuning state machine and the left-hand string order.
 */
package com.ralvalor.android.apps.guitartuner.tuner

import analytics2.AnalyticsLogger
import android.app.Activity
import androidx.lifecycle.Observer
import app.ads.host.AdHost
import app.configuration.Configuration2
import app.configuration.ConfigurationManager
import app.ledger.CustomerSupportManager
import app.music.FeedbackSound
import app.music.InstrumentType
import app.music.NavigationListener
import app.music.Tone
import app.music.ToneResolver
import app.music.TunerController
import app.tuner.session.InstrumentConfig
import app.tuner.session.SelectCurrentInstrumentManager
import app.tuner.state.SelectTunerConfigManager
import app.tuner.state.TunerMode
import app.tuner.state.TunerPresenterContract
import app.tuner.state.TuningState
import app.tuning.TuningStateMachineContract
import app.time.TimeManager
import com.ralvalor.android.apps.guitartuner.R
import developer.mode.DeveloperModeManager
import premium.UserManager
import kotlin.math.abs

class TunerPresenter(
    private val addOn: TunerAddOn,
    private val allDefinedTones: List<Tone>,
    private val audioEngine: TunerController,
    private val configurationManager: ConfigurationManager,
    private val currentInstrumentManager: SelectCurrentInstrumentManager,
    private val customerSupportManager: CustomerSupportManager,
    private val developerModeManager: DeveloperModeManager,
    private val eventSender: AnalyticsLogger,
    private val ratingManager: AdHost,
    private val recordAudioManager: NavigationListener,
    private val selectTunerConfigManager: SelectTunerConfigManager,
    private val timeManager: TimeManager,
    private val tunerSixStringsGuitarFtueManager: TuningStateMachineContract,
    private val userManager: UserManager,
) : TunerPresenterContract {

  /**
   * Set by attachScreen and cleared by detach; helpers that throw on null may only run while a
   * screen is attached.
   */
  private var screen: TunerView? = null
  /**
   * Becomes true on the first in-tune reading so checkRating runs once per tuning run; resetTuning
   * clears it.
   */
  private var hasStartedTuning = false
  /**
   * True while addOn has received onToneFound with no later onToneLost, so onToneFound fires once
   * per in-tune stretch.
   */
  private var isAddOnActive = false
  /**
   * Only onVersionTapped uses this field and lastFrameTime, as the tap count and the time of the
   * last tap.
   */
  private var frameCounter = 0
  private var lastFrameTime: Long = 0
  /**
   * Wall-clock time when the current unbroken run of PERFECT readings began; null when no such run
   * is in progress.
   */
  private var perfectStartTime: Long? = null
  /**
   * Set by updateTunedState on the first call that sees TUNED or DETECTION_DISABLED; its 1 s and 2
   * s limits are measured from this time.
   */
  private var tunedStartTime: Long? = null
  /**
   * processFrequency runs only when the pitch differs from this value, so a repeated value only
   * advances the timers.
   */
  private var lastPitch = 0f
  private var detectionState = TuningState.NO_DETECTION

  /**
   * Listener and observer instances are created once so that detach can remove the same objects
   * that were added.
   */
  private val configurationListener = createConfigurationListener()
  private val ftueListener: TuningStateMachineContract.StateListener = createFtueListener()
  private val frequencyObserver = Observer(this::onPitchChanged)
  private val levelObserver = createLevelObserver()
  private val featureObserver = Observer(this::onMuteChanged)
  private val instrumentObserver = Observer(this::onInstrumentChanged)
  private val toneObserver = createToneObserver()
  private val tunerEnabledObserver = Observer(this::onEnabledChanged)
  private val activeObserver = Observer(this::onVisibilityChanged)

  interface TunerAddOn {
    fun onToneLost()
    fun onToneFound(tone: Tone)
  }

  override fun attachScreen(screen: TunerView, permissionGranted: Boolean) {
    this.screen = screen
    configurationManager.addListener(configurationListener)
    tunerSixStringsGuitarFtueManager.addStateListener(ftueListener)
    currentInstrumentManager.getConfigLiveData().observeForever(instrumentObserver)
    selectTunerConfigManager.selectedString.observeForever(toneObserver)
    // The current instrument config must already hold a value, or the !! throws.
    val config = currentInstrumentManager.getConfigLiveData().value!!
    ratingManager.setPosition(config.tuning.tones.size)
    audioEngine.setInstrument(config.instrument)
    screen.setInstrumentView(
      config.instrument.toInstrumentViewType(),
      getToneList(),
      configurationManager.getConfiguration().isLeftHand,
    )
    updateStringStates()
    screen.showNoteName(getInstrumentNameResId(config.instrument), config.tuning.name)
    // Without permission, no audio observers are registered; startTuner registers them later.
    if (permissionGranted) {
      startListening()
    } else {
      screen.setTuningListener(TunerMode.PERMISSION)
    }
    // Registered after the initial render, so the current-value callback from observeForever can
    // already use the screen.
    selectTunerConfigManager.tunerVisible.observeForever(tunerEnabledObserver)
    if (ratingManager.isLoaded()) {
      showRatingPrompt()
    }
    refreshScreen()
  }

  /**
   * Tells addOn the tone is lost so it does not stay in the found state once the screen is gone;
   * screen is cleared last.
   */
  override fun detach() {
    selectTunerConfigManager.tunerVisible.removeObserver(tunerEnabledObserver)
    selectTunerConfigManager.stringPlayedFirstTime.removeObserver(featureObserver)
    selectTunerConfigManager.manualModeFirstTime.removeObserver(activeObserver)
    addOn.onToneLost()
    configurationManager.removeListener(configurationListener)
    tunerSixStringsGuitarFtueManager.removeStateListener(ftueListener)
    currentInstrumentManager.getConfigLiveData().removeObserver(instrumentObserver)
    selectTunerConfigManager.selectedString.removeObserver(toneObserver)
    unobserveAudio()
    screen = null
  }

  override fun onResume() {
    screen!!.hideLoading()
  }

  override fun onBackPressed() {
    // During the Tuning state, back is deferred to the state machine instead of showing the tuned
    // screen.
    val ftueState = tunerSixStringsGuitarFtueManager.state
    when (ftueState) {
      is TuningStateMachineContract.TuningState.Idle,
      is TuningStateMachineContract.TuningState.Completed -> screen!!.showTuned()
      is TuningStateMachineContract.TuningState.Tuning ->
          tunerSixStringsGuitarFtueManager.setDeferred(true)
    }
  }

  /**
   * Logs the choice with the instrument mapped to an analytics enum; a CHROMATIC instrument throws
   * here, and the tempo is then set from the tone's MIDI number.
   */
  override fun selectTone(tone: Tone) {
    val isTunerManuallySelected = isTunerEnabled()
    ratingManager.setListener(tone)
    if (ratingManager.isEnabled) {
      showRatingPrompt()
    }
    // When tunerVisible is true, processFrequency picks the string from the pitch, so a tapped
    // tone is not stored.
    if (!isTunerManuallySelected) {
      selectTunerConfigManager.setSelectedString(tone)
    }
    val instrument = currentInstrumentManager.getConfigLiveData().value!!.instrument
    eventSender.logEventWithOptions(
      tone.name,
      isTunerManuallySelected,
      configurationManager.getConfiguration().isLeftHand,
      when (instrument) {
        InstrumentType.CLASSICAL_GUITAR -> AnalyticsLogger.InstrumentChoice.GUITAR
        InstrumentType.ELECTRIC_BASS -> AnalyticsLogger.InstrumentChoice.BASS
        InstrumentType.UKULELE -> AnalyticsLogger.InstrumentChoice.UKULELE
        InstrumentType.CHROMATIC -> throw IllegalStateException("chromatic instrument not managed")
      },
    )
    audioEngine.setTempo(tone.midiNumber)
  }

  override fun deselectTone() {
    selectTunerConfigManager.consumeManualModeFirstTime()
    screen?.setMuted(false)
  }

  /**
   * Disabling always starts observing manualModeFirstTime, but visibility and debug logging change
   * only when the value actually differs.
   */
  override fun setTunerEnabled(enabled: Boolean) {
    if (!enabled) {
      selectTunerConfigManager.manualModeFirstTime.observeForever(activeObserver)
    }
    if (isTunerEnabled() != enabled) {
      selectTunerConfigManager.setTunerVisible(enabled)
      eventSender.setDebugLogging(enabled)
    }
  }

  override fun setConfigEnabled(enabled: Boolean) {
    // Saves the flag as the new configuration, which notifies configurationListener; tracking
    // follows the same flag.
    val configuration = Configuration2(enabled)
    configurationManager.updateConfiguration(configuration)
    eventSender.setTrackingEnabled(enabled)
  }

  override fun showUserName() {
    screen!!.setVisible(userManager.isPremium)
  }

  override fun onStop() {
    screen!!.clear()
  }

  override fun contactSupport() {
    val supportId = customerSupportManager.getSupportId()
    screen!!.showChord(
      "support@company.example",
      "[tuner][android] Contact support",
      """
                Information for the support and developers:
                - support_id: $supportId
                
                -----
                Your message here:
                ...
            """
                .trimIndent(),
    )
  }

  override fun startTuner() {
    recordAudioManager.navigateTo(NavigationListener.Screen.TUNER)
    startListening()
  }

  /**
   * Toggles developer mode once this is called more than 8 times, each call within a second of the
   * previous one.
   */
  override fun onVersionTapped() {
    val eventTime = timeManager.now()
    // A gap over 1000 ms in either direction restarts the count. Example: nine taps 500 ms apart
    // raise the count to 9, which is over 8, so the mode flips and the count returns to 0.
    if (abs(lastFrameTime - eventTime) > 1000) {
      frameCounter = 0
    }
    lastFrameTime = eventTime
    ++frameCounter
    if (frameCounter > 8) {
      frameCounter = 0
      developerModeManager.setDeveloperEnabled(!developerModeManager.isDeveloperModeEnabled)
    }
  }

  /**
   * Returns to the no-detection display, and FAR also clears perfectStartTime; the highlighted
   * string is cleared only when the string is picked from the pitch.
   */
  private fun resetTuning() {
    updateDetectionState(TuningAccuracy.FAR)
    isAddOnActive = false
    addOn.onToneLost()
    hasStartedTuning = false
    screen?.let {
      it.showPermissionRequest()
      it.showLoading()
      it.setEnabled(false)
      it.setInstrument(TuningState.NO_DETECTION)
    }
    if (isTunerEnabled()) {
      selectTunerConfigManager.setSelectedString(null)
    }
  }

  /**
   * Maps each instrument to its name string resource; CHROMATIC has no entry and throws.
   */
  private fun getInstrumentNameResId(instrument: InstrumentType): Int {
    return when (instrument) {
      InstrumentType.CLASSICAL_GUITAR -> R.string.f0
      InstrumentType.ELECTRIC_BASS -> R.string.e0
      InstrumentType.UKULELE -> R.string.g0
      InstrumentType.CHROMATIC -> throw IllegalStateException("Unknown instrument: ${instrument.index}")
    }
  }

  private fun InstrumentType.toInstrumentViewType(): InstrumentView.InstrumentType {
    return when (this) {
      InstrumentType.CLASSICAL_GUITAR -> InstrumentView.InstrumentType.CLASSICAL_GUITAR
      InstrumentType.ELECTRIC_BASS -> InstrumentView.InstrumentType.ELECTRIC_BASS
      InstrumentType.UKULELE -> InstrumentView.InstrumentType.UKULELE
      InstrumentType.CHROMATIC -> throw IllegalStateException("Unknown instrument: $index")
    }
  }

  /**
   * A LiveData with no value yet counts as disabled.
   */
  private fun isTunerEnabled(): Boolean {
    return selectTunerConfigManager.tunerVisible.value ?: false
  }

  private fun createConfigurationListener(): ConfigurationManager.ConfigurationListener {
    return object : ConfigurationManager.ConfigurationListener {
      /**
       * Rebuilds the strings with the handedness from the incoming configuration; getToneList
       * reads the stored one.
       */
      override fun onConfigurationChanged(configuration: Configuration2) {
        val config = currentInstrumentManager.getConfigLiveData().value!!
        ratingManager.setPosition(config.tuning.tones.size)
        screen!!.setInstrumentView(
          config.instrument.toInstrumentViewType(),
          getToneList(),
          configuration.isLeftHand,
        )
        refreshStringStates()
      }
    }
  }

  private fun getTuningLevel(): Float {
    // TUNED pins the meter at 1; every other state shows the live level, or 0 when none has
    // arrived.
    return when (detectionState) {
      TuningState.TUNED -> 1f
      TuningState.CLOSE,
      TuningState.NO_DETECTION,
      TuningState.TUNING_COMPUTING,
      TuningState.DETECTION_DISABLED -> audioEngine.liveChord.value ?: 0f
    }
  }

  private fun createLevelObserver() = Observer<Float>(this::onLevelChanged)

  private fun onLevelChanged(level: Float) {
    // Any non-zero level consumes the string-played-first-time flag.
    if (level != 0f) {
      selectTunerConfigManager.consumeStringPlayedFirstTime()
    }
    updateTuningLevel()
  }

  private fun findNextUnvalidatedTone(): Tone? {
    val tones = getToneList()
    val validated = getValidatedToneIds()
    // Searches in display order and returns null once every displayed tone is validated.
    return tones.firstOrNull { it.midiNumber !in validated }
  }

  /**
   * Has a side effect: with no explicit selection and tunerVisible false, it selects the first
   * displayed tone and stores it. In that case an empty tuning would throw; with tunerVisible true
   * it returns null.
   */
  private fun getSelectedTone(): Tone? {
    val explicitSelection = selectTunerConfigManager.selectedString.value
    if (explicitSelection != null) return explicitSelection
    if (isTunerEnabled()) return null
    val tones = getToneList()
    selectTunerConfigManager.setSelectedString(tones[0])
    return tones[0]
  }

  private fun createToneObserver(): Observer<Tone?> {
    return Observer { onToneChanged(it) }
  }

  private fun onToneChanged(tone: Tone?) {
    updateStringStates()
  }

  private fun isFtueHidden(): Boolean {
    val ftueState = tunerSixStringsGuitarFtueManager.state
    // String selection is enabled only while the state machine is Idle.
    return when (ftueState) {
      is TuningStateMachineContract.TuningState.Idle -> true
      is TuningStateMachineContract.TuningState.Completed -> false
      is TuningStateMachineContract.TuningState.Tuning -> false
    }
  }

  private fun getStringStates(): List<InstrumentView.ToneState> {
    val selectedTone = getSelectedTone()
    val validatedIds = getValidatedToneIds()
    return getToneList().map { tone ->
      when {
        tone == selectedTone -> InstrumentView.ToneState.HIGHLIGHT
        tone.midiNumber in validatedIds -> InstrumentView.ToneState.VALIDATED
        else -> InstrumentView.ToneState.IDLE
      }
    }
  }

  private fun getToneList(): List<Tone> {
    val config = currentInstrumentManager.getConfigLiveData().value!!
    // Left-hand guitar and ukulele get a reversed copy, so [t1, t2, t3] displays as [t3, t2, t1];
    // bass keeps its stored order.
    if (
      configurationManager.getConfiguration().isLeftHand &&
        (config.instrument == InstrumentType.CLASSICAL_GUITAR ||
          config.instrument == InstrumentType.UKULELE)
    ) {
      return config.tuning.tones.toMutableList().also { it.reverse() }
    }
    return config.tuning.tones
  }

  private fun createFtueListener() =
    object : TuningStateMachineContract.StateListener {
      override fun onChanged() {
        onFtueChanged()
        refreshStringStates()
      }
    }

  private fun getValidatedToneIds(): List<Int> {
    val ftueState = tunerSixStringsGuitarFtueManager.state
    // Idle validates nothing, Completed validates every displayed tone, and Tuning validates the
    // MIDI numbers it has recorded.
    return when (ftueState) {
      is TuningStateMachineContract.TuningState.Idle -> emptyList()
      is TuningStateMachineContract.TuningState.Completed -> getToneList().map { it.midiNumber }
      is TuningStateMachineContract.TuningState.Tuning -> ftueState.tunedStringsMidiNumber.toList()
    }
  }

  private fun onPitchChanged(frequency: Float) {
    if (frequency != lastPitch) {
      lastPitch = frequency
      processFrequency(frequency)
    }
    // Runs on every emission, repeats included, so the tuned and disabled timers advance even when
    // the pitch is steady.
    updateTunedState()
  }

  private fun startListening() {
    // Puts the view in meter mode before audio observers attach, so the first reading lands on a
    // configured screen.
    screen!!.setTuningListener(TunerMode.TUNERMETER)
    updateStringStates()
    selectTunerConfigManager.stringPlayedFirstTime.observeForever(featureObserver)
    observeAudio()
  }

  private fun onVisibilityChanged(visible: Boolean) {
    updateScreenVisibility(visible)
  }

  private fun observeAudio() {
    audioEngine.liveNote.observeForever(frequencyObserver)
    audioEngine.liveChord.observeForever(levelObserver)
  }

  /**
   * Holds TUNED for 1 s, then pauses detection until 2 s after the same start. Example: TUNED
   * first seen at t=0 sets tunedStartTime; a reading at 1000 ms resets the display and sets
   * DETECTION_DISABLED; a reading at 2000 ms restores NO_DETECTION and clears both timers.
   */
  private fun updateTunedState() {
    if (detectionState == TuningState.TUNED || detectionState == TuningState.DETECTION_DISABLED) {
      if (tunedStartTime == null) {
        tunedStartTime = System.currentTimeMillis()
      } else {
        if (
          detectionState == TuningState.TUNED &&
            System.currentTimeMillis() - tunedStartTime!! >= 1_000L
        ) {
          detectionState = TuningState.DETECTION_DISABLED
          if (isTunerEnabled()) {
            selectTunerConfigManager.setSelectedString(null)
          }
          screen!!.setPlaying(false)
          screen!!.setEnabled(false)
          screen!!.showPermissionRequest()
          screen!!.showLoading()
          screen!!.setInstrument(TuningState.NO_DETECTION)
        } else if (
          detectionState == TuningState.DETECTION_DISABLED &&
            System.currentTimeMillis() - tunedStartTime!! >= 2_000L
        ) {
          detectionState = TuningState.NO_DETECTION
          tunedStartTime = null
          perfectStartTime = null
        }
      }
    }
  }

  private fun onInstrumentChanged(config: InstrumentConfig) {
    // The previous string belongs to the old tuning, so the selection is cleared before the views
    // are rebuilt.
    selectTunerConfigManager.setSelectedString(null)
    screen!!.showNoteName(getInstrumentNameResId(config.instrument), config.tuning.name)
    screen!!.setInstrumentView(
      config.instrument.toInstrumentViewType(),
      getToneList(),
      configurationManager.getConfiguration().isLeftHand,
    )
    ratingManager.setPosition(config.tuning.tones.size)
  }

  /** If necessary shows up rating prompt */
  private fun checkRating() {
    // Any visible prompt is hidden first, and a new one is requested only if canShow allows it.
    ratingManager.hide()
    if (ratingManager.canShow()) {
      showRatingPrompt()
      eventSender.onAppBackground()
    }
  }

  private fun onMuteChanged(muted: Boolean) {
    screen?.setMicrophoneActive(muted)
  }

  private fun showRatingPrompt() {
    // The provider reads screen when it is called; isActive reports whether a screen is still
    // attached.
    val activityProvider =
      object : AdHost.ActivityProvider {
        override fun getActivity(): Activity? = screen!!.tuningState.activity

        override fun isActive(): Boolean = screen != null
      }
    ratingManager.requestAd(activityProvider, "tuner_fragment", null)
  }

  private fun unobserveAudio() {
    audioEngine.liveNote.removeObserver(frequencyObserver)
    audioEngine.liveChord.removeObserver(levelObserver)
  }

  private fun onFtueChanged() {
    updateFtueState()
  }

  private fun refreshStringStates() {
    updateStringStates()
  }

  private fun onEnabledChanged(enabled: Boolean) {
    // Keep-screen-on follows the new value, and highlights are rebuilt because getSelectedTone
    // depends on it.
    updateEnabledState()
    updateStringStates()
  }

  private fun updateEnabledState() {
    val tunerView = screen ?: throw IllegalStateException("Screen is null")
    tunerView.setKeepScreenOn(isTunerEnabled())
  }

  private fun updateTuningLevel() {
    val tunerView = screen ?: throw IllegalStateException("No screen attached")
    tunerView.setFrequency(getTuningLevel())
  }

  private fun updateScreenVisibility(visible: Boolean) {
    screen?.setMuted(visible)
  }

  private fun refreshScreen() {
    updateTuningLevel()
    updateFtueState()
    updateStringStates()
  }

  private fun updateScreenPitch(frequency: Float, isTuned: Boolean, deviation: Float, tone: Tone) {
    // The frequency is truncated to an int for display; deviation is passed as 0 when in tune.
    screen?.setStringOffset(frequency.toInt(), deviation)
    screen?.showInstrumentName(tone.name)
    screen?.setEnabled(isTuned)
    when (detectionState) {
      TuningState.TUNED -> {
        screen?.setPlaying(true)
        screen?.setInstrument(TuningState.TUNED)
      }
      TuningState.CLOSE -> {
        screen?.setInstrument(TuningState.CLOSE)
      }
      else -> {
        screen?.setInstrument(TuningState.NO_DETECTION)
      }
    }
    updateTuningLevel()
  }

  private fun updateFtueState() {
    val view = screen ?: throw IllegalStateException("No screen attached")
    view.setStringSelectionEnabled(isFtueHidden())
  }

  private fun updateStringStates() {
    val view = screen ?: throw IllegalStateException("Screen is null")
    view.setStrings(getStringStates())
  }

  /**
   * Pitches are ignored while TUNED or DETECTION_DISABLED, so updateTunedState alone ends those
   * states.
   */
  private fun processFrequency(frequency: Float) {
    if ((detectionState != TuningState.TUNED && detectionState != TuningState.DETECTION_DISABLED)) {
      val manualTuner = isTunerEnabled()
      // A zero frequency resets the display and timers.
      if (frequency == 0f) {
        resetTuning()
      } else {
        val tuning = currentInstrumentManager.getConfigLiveData().value!!.tuning
        val tone =
          if (manualTuner) ToneResolver.findNearestTone(frequency, tuning.tones)!!
          else selectTunerConfigManager.selectedString.value!!
        val delta = ToneResolver.getDeviationFromTarget(frequency, tone, allDefinedTones)
        if (delta != null) {
          // Example: a delta of 0.01 is PERFECT, 0.05 is CLOSE and 0.1 is FAR; a null delta resets
          // instead.
          val inTune = delta in -.02f..0.02f
          val areClose = delta in -0.075f..0.075f
          updateDetectionState(
            if (inTune) TuningAccuracy.PERFECT
            else if (areClose) TuningAccuracy.CLOSE else TuningAccuracy.FAR
          )

          updateScreenPitch(frequency, inTune, if (inTune) 0f else delta, tone)

          if (manualTuner) {
            selectTunerConfigManager.setSelectedString(tone)
          }
          // On TUNED, a sound plays and the string is recorded. During the Tuning state, when the
          // string is not picked from the pitch, the highlight moves to the next unvalidated tone.
          when (detectionState) {
            TuningState.TUNED -> {
              audioEngine.playSound(FeedbackSound.TUNED_NOTE)
              tunerSixStringsGuitarFtueManager.addTunedString(tone.midiNumber)
              if (tunerSixStringsGuitarFtueManager.state is TuningStateMachineContract.TuningState.Tuning && !manualTuner) {
                selectTunerConfigManager.setSelectedString(findNextUnvalidatedTone())
              }
            }
            TuningState.CLOSE -> {
              screen?.setInstrument(TuningState.CLOSE)
            }
            else -> {
              screen?.setInstrument(TuningState.NO_DETECTION)
            }
          }

          if (inTune && !hasStartedTuning) {
            hasStartedTuning = true
            checkRating()
          }
          // One found/lost event is sent per change in tune state, but onToneLost repeats on every
          // off-tune reading.
          if (inTune && !isAddOnActive) {
            addOn.onToneFound(tone)
            isAddOnActive = true
          } else if (!inTune) {
            addOn.onToneLost()
            isAddOnActive = false
          }
        } else {
          resetTuning()
        }
      }
    }
  }

  /**
   * PERFECT must hold for 175 ms before TUNED. Example: PERFECT at 0 ms gives TUNING_COMPUTING and
   * starts the timer, 100 ms stays TUNING_COMPUTING, and 180 ms gives TUNED. Any CLOSE or FAR
   * reading restarts the timer.
   */
  private fun updateDetectionState(tuningAccuracy: TuningAccuracy) {
    when (tuningAccuracy) {
      TuningAccuracy.FAR -> {
        detectionState = TuningState.NO_DETECTION
        perfectStartTime = null
      }
      TuningAccuracy.CLOSE -> {
        detectionState = TuningState.CLOSE
        perfectStartTime = null
      }
      TuningAccuracy.PERFECT -> {
        val currentTime = System.currentTimeMillis()
        if (perfectStartTime != null) {
          detectionState =
            if (currentTime - perfectStartTime!! >= 175) TuningState.TUNED
            else TuningState.TUNING_COMPUTING
        } else {
          detectionState = TuningState.TUNING_COMPUTING
          perfectStartTime = currentTime
        }
      }
    }
  }

  /**
   * Raw accuracy of one reading; updateDetectionState turns it into the displayed TuningState.
   */
  private enum class TuningAccuracy {
    PERFECT,
    CLOSE,
    FAR,
  }
}
