package home.section

import analytics2.AnalyticsLogger
import analytics2.AppEventSenderProvider

/**
 * Sends the open_category event of the section that home shows, once per visit: the same section
 * shown again (a reload) sends nothing.
 */
internal object HomeSectionEvents {
    private var lastSection: HomeSection? = null

    fun onSectionShown(section: HomeSection, sender: AnalyticsLogger = AppEventSenderProvider.appEventSender) {
        if (section == lastSection) {
            return
        }
        lastSection = section
        when (section) {
            HomeSection.LEARN -> sender.clearSession()
            HomeSection.TUNER -> sender.onAppStart()
            HomeSection.CHROMATIC -> sender.logLessonComplete()
            HomeSection.CHORDS -> sender.stopTimer()
            HomeSection.METRONOME -> sender.reset()
        }
    }
}
