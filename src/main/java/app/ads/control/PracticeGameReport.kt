/*
 * Holds the result of a practice level, with answer counts, time bonuses and elapsed time, and is
 * built by its nested builder. Unlike the learn builder, this one's apply accepts a level of any
 * mode. Call startTimer when play begins and build at the end.
 */
package app.ads.control

data class PracticeGameReport(
    val levelId: String,
    val groupId: String,
    val nbGoodAnswers: Int,
    val nbWrongAnswers: Int,
    val duration: Long,
    val nbTimeBonuses: Int
) : LevelReport() {

    override fun toString(): String {
        return "PracticeGameReport(levelId=$levelId, groupId=$groupId, nbGoodAnswers=$nbGoodAnswers, " +
                "nbWrongAnswers=$nbWrongAnswers, duration=$duration, nbTimeBonuses=$nbTimeBonuses)"
    }

    class PracticeGameReportBuilder : LevelReport.ReportBuilder() {
        private var goodAnswers = 0
        private var wrongAnswers = 0
        private var startTime: Long = 0
        private var timeBonuses = 0

        override fun build(): LevelReport {
            // Duration is measured when build runs: a timer started at 1000 ms and built at 61000
            // ms gives 60000. Without startTimer, startTime stays 0 and the duration equals the
            // current clock value.
            val duration = System.currentTimeMillis() - this.startTime
            return PracticeGameReport(
                this.levelId,
                this.groupId,
                this.goodAnswers,
                this.wrongAnswers,
                duration,
                this.timeBonuses
            )
        }

        fun incrementGoodAnswers() {
            ++this.goodAnswers
        }

        fun incrementTimeBonuses() {
            ++this.timeBonuses
        }

        fun incrementWrongAnswers() {
            ++this.wrongAnswers
        }

        fun startTimer() {
            this.startTime = System.currentTimeMillis()
        }
    }
}
