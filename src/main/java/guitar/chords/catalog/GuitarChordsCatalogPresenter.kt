/*
 * Drives the chord catalog screen. It pushes the chord keys with their lock state, the chords of
 * the selected key, the selected chord's tablature and the favorite icon, and it shows a
 * locked-key pop-up when the selected key is not unlocked. The current key and chord live in the
 * ChordSource, so the selection methods store there first and then redraw from it. attach must run
 * first: it stores the screen, registers listeners that redraw, and does a full refresh. release
 * unregisters them, stops playback and drops the screen.
 */
package guitar.chords.catalog

import analytics2.AnalyticsLogger
import androidx.lifecycle.Observer
import app.chord.ChordSource
import app.chord.player.ChordPlayerManager
import app.norrira.ChordsLockedKeyPopUpViewManager
import app.norrira.ChordsLockedKeyPopUpViewModel
import app.configuration.Configuration2
import app.configuration.ConfigurationManager
import app.music.Chord
import app.music.ChordKey
import app.music.ChordLibrary
import app.music.InstrumentType
import app.music.TunerController
import app.reward.chords.RewardUnlockChordsStoreContract
import com.ralvalor.android.apps.guitartuner.R
import premium.PremiumFeatureManager

class GuitarChordsCatalogPresenter(
    private val audioEngine: TunerController,
    private val chordsKeyProvider: ChordLibrary,
    private val chordsLockedKeyPopUpViewManager: ChordsLockedKeyPopUpViewManager,
    private val configurationManager: ConfigurationManager,
    private val eventSender: AnalyticsLogger,
    private val guitarChordsCatalogViewManager: GuitarChordsCatalogViewManager,
    private val chordPlayerManager: ChordPlayerManager,
    private val premiumFeatureManager: PremiumFeatureManager,
    private val rewardUnlockChordKeyManager: RewardUnlockChordsStoreContract,
    private val guitarChordsCatalogSelectedManager: ChordSource
) : GuitarChordsCatalogPresenterContract {
    private var screen: GuitarChordsCatalogScreen? = null

    private val configurationListener: ConfigurationManager.ConfigurationListener =
        object : ConfigurationManager.ConfigurationListener {
            override fun onConfigurationChanged(configuration: Configuration2) {
                updateAccess()
                updateIcon()
            }
        }
    private val premiumListener: PremiumFeatureManager.PremiumListener =
        object : PremiumFeatureManager.PremiumListener {
            override fun onChanged() {
                refreshScreen()
            }
        }
    private val chordKeyObserver: Observer<List<Int>> = Observer { refreshScreen() }

    override fun release() {
        configurationManager.removeListener(configurationListener)
        premiumFeatureManager.removeFeatureListener(premiumListener)
        rewardUnlockChordKeyManager.unlockedChords.removeObserver(chordKeyObserver)

        chordPlayerManager.stop()

        screen = null
    }

    override fun playSelectedChord() {
        // Needs no attached screen; it only tracks, logs and plays the chord held in the source.
        val chordKey = guitarChordsCatalogSelectedManager.chordKey
        val chord = guitarChordsCatalogSelectedManager.chord

        premiumFeatureManager.trackChordsPreview()

        // Event: user played a chord
        eventSender.logPropertyChange(chordKey.name, chord.suffix, isPremium)

        chordPlayerManager.playChord(chord)
    }

    override fun hideLockedPopUp() {
        guitarChordsCatalogViewManager.selectedChord = null
    }

    override fun selectChordKey(chordKey: ChordKey) {
        // Reselecting the current key, or calling this before attach or after release, does
        // nothing, not even tracking.
        if (null == screen || guitarChordsCatalogSelectedManager.chordKey == chordKey) {
            return
        }

        premiumFeatureManager.trackChordsSelected()

        val unlocked = isChordUnlocked(chordKey)

        // Event: user changed a Key
        eventSender.logUserProperty(
            chordKey.name,
            guitarChordsCatalogSelectedManager.chord.suffix,
            isPremium
        )

        // Save the selected chordKey
        guitarChordsCatalogSelectedManager.chordKey = chordKey
        // Show the chords of the new key with the current chord selected
        screen!!.setChords(
            chordKey.chords.toMutableList(),
            guitarChordsCatalogSelectedManager.chord,
            unlocked
        )
        // The key was stored above, so the tablature, pop-up and lock state all read the new key.
        updateSelectedChord()
        updateLockedPopUp()
        screen!!.setLockClickable(unlocked)
    }

    override fun selectChord(chord: Chord) {
        if (null == screen || guitarChordsCatalogSelectedManager.chord == chord) {
            return
        }

        premiumFeatureManager.trackChordsSelected()

        // Event: user changed a chord
        eventSender.logUserProperty(
            guitarChordsCatalogSelectedManager.chordKey.name,
            chord.suffix,
            isPremium
        )

        // Save the selected chord
        guitarChordsCatalogSelectedManager.chord = chord
        // Update only the result of the selection,
        // there is no need to reload the whole list
        updateSelectedChord()
        updateLockedPopUp()
    }

    override fun toggleDisplayMode() {
        // Flips isLeftHand and saves a fresh Configuration2 built from that flag alone; the same
        // value also switches analytics tracking.
        val premium = !configurationManager.getConfiguration().isLeftHand
        val configuration = Configuration2(premium)
        configurationManager.updateConfiguration(configuration)
        eventSender.setTrackingEnabled(premium)
    }

    override fun attach(screen: GuitarChordsCatalogScreen) {
        this.screen = screen

        audioEngine.setInstrument(InstrumentType.CLASSICAL_GUITAR)
        configurationManager.addListener(configurationListener)
        premiumFeatureManager.addListener(premiumListener)
        // observeForever delivers an existing LiveData value immediately, so refreshScreen can run
        // here before refreshAll; screen is already set.
        rewardUnlockChordKeyManager.unlockedChords.observeForever(chordKeyObserver)

        refreshAll()
    }

    private val isPremium: Boolean
        get() = configurationManager.getConfiguration().isLeftHand

    private fun isChordUnlocked(chordKey: ChordKey): Boolean {
        // A key counts as unlocked when chord selection is not gated, or else only if the reward
        // store lists its key. For example, with gating on and the key missing from the store,
        // this gives false and the pop-up appears.
        return !premiumFeatureManager.canSelectChords() ||
                rewardUnlockChordKeyManager.isChordUnlocked(chordKey.key)
    }

    /**
     * The chord's chordId is used directly as the tablature index.
     */
    private fun getSelectedChordIndex(): Int =
        guitarChordsCatalogSelectedManager.chord.chordId

    /**
     * This method and updateAccess both set the favorite icon from isLeftHand, and both throw
     * IllegalStateException when no screen is attached.
     */
    private fun updateIcon() {
        checkNotNull(screen) { "screen is null" }.setFavorite(isPremium)
    }

    private fun updateAccess() {
        checkNotNull(screen) { "screen is null" }.setFavorite(isPremium)
    }

    private fun refreshScreen() {
        val chordKeys = chordsKeyProvider.chords
        val chordKey = guitarChordsCatalogSelectedManager.chordKey
        val chord = guitarChordsCatalogSelectedManager.chord
        val unlocked = isChordUnlocked(chordKey)

        // Each key gets its own lock state, so one unlock or premium change redraws every key's
        // lock.
        val list = chordKeys.map { ChordModel(it, isChordUnlocked(it)) }

        // screen!! throws NullPointerException while detached; this method is reached only from
        // attach and from the listeners that release removes.
        screen!!.setChordKeys(list.toMutableList(), chordKey)
        screen!!.setChords(chordKey.chords.toMutableList(), chord, unlocked)
        screen!!.setLockClickable(unlocked)
    }

    private fun refreshAll() {
        refreshScreen()
        updateSelectedChord()
        updateIcon()
        updateAccess()
    }

    private fun updateLockedPopUp() {
        val chordKey = guitarChordsCatalogSelectedManager.chordKey
        val unlocked = isChordUnlocked(chordKey)

        // A null model clears the pop-up; otherwise the pop-up carries the selected key and chord.
        chordsLockedKeyPopUpViewManager.setRewardPopup(if (unlocked) null else getLockedKeyPopUpModel())
    }

    private fun updateSelectedChord() {
        // Does nothing when no screen is attached.
        screen?.setTablature(getSelectedChordIndex())
    }

    private fun getLockedKeyPopUpModel(): ChordsLockedKeyPopUpViewModel {
        val chordKey = guitarChordsCatalogSelectedManager.chordKey
        val chord = guitarChordsCatalogSelectedManager.chord
        return ChordsLockedKeyPopUpViewModel(chordKey, chord)
    }
}
