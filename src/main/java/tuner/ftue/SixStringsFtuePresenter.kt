/*
 * Gives the six-string first-run screen a title in which one substring is drawn in an accent
 * color, and handles the tune-later action. attach renders the title once, and tuneLater completes
 * tuning with TUNE_LATER and then switches home to the LEARN section.
 */
package tuner.ftue

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import app.tuning.TuningStateMachineContract
import com.ralvalor.android.apps.guitartuner.R
import home.section.HomeSection
import home.section.HomeSectionManager
import resources.StringManager

class SixStringsFtuePresenter(
    private val homeSectionManager: HomeSectionManager,
    private val stringManager: StringManager,
    private val tunerSixStringsGuitarFtueManager: TuningStateMachineContract,
) : SixStringsFtueContract {
    private var screen: SixStringsFtueScreen? = null

    private fun buildTitle(): CharSequence {
        val title = stringManager.getString(R.string.s)
        val startPart = stringManager.getString(R.string.t)

        val spannable = SpannableString(title)
        val accentColor = Color.parseColor("#5FCF9A")

        // Every occurrence of startPart is colored, and the search resumes at the end of each
        // match so matches never overlap; for example, the part ab in ab ab gets spans 0..2 and
        // 3..5.
        var index = title.indexOf(startPart)
        while (index >= 0) {
            val end = index + startPart.length
            spannable.setSpan(
                ForegroundColorSpan(accentColor),
                index,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            index = title.indexOf(startPart, end)
        }

        return spannable
    }

    private fun refreshTitle() {
        applyTitle()
    }

    private fun applyTitle() {
        val currentScreen =
            screen ?: error("Screen isn't attached")
        currentScreen.setTitle(buildTitle())
    }

    override fun attach(screen: SixStringsFtueScreen) {
        // Only one screen may be attached at a time, so detach must run before another screen is
        // attached.
        check(this.screen == null) { "Screen already attached" }
        this.screen = screen
        refreshTitle()
    }

    override fun detach() {
        screen = null
    }

    override fun tuneLater() {
        tunerSixStringsGuitarFtueManager.completeTuning(TuningStateMachineContract.CompletionReason.TUNE_LATER)
        homeSectionManager.selectSection(HomeSection.LEARN)
    }
}
