/*
 * Holds the result of a learn-mode level and is built by its nested builder. The caller applies a
 * level, increments the answer counters as answers arrive, then calls build.
 */
package app.ads.control

data class LearnGameReport(
    val levelId: String,
    val groupId: String,
    val nbGoodAnswers: Int,
    val nbWrongAnswers: Int
) : LevelReport() {

    override fun toString(): String {
        return "LearnGameReport(levelId=$levelId, groupId=$groupId, nbGoodAnswers=$nbGoodAnswers, " +
                "nbWrongAnswers=$nbWrongAnswers)"
    }

    class LearnGameReportBuilder : LevelReport.ReportBuilder() {
        private var goodAnswers = 0
        private var wrongAnswers = 0

        /**
         * Other modes are rejected before the base apply stores the ids, so a builder that was
         * only ever given a rejected level still has unset ids, and build would then throw on
         * lateinit access.
         */
        override fun apply(level: Level) {
            if (level.mode != Level.GameMode.LEARN) {
                throw IllegalArgumentException("Only learn level are supported. Found $level")
            }
            super.apply(level)
        }

        override fun build(): LearnGameReport {
            return LearnGameReport(
                this.levelId,
                this.groupId,
                this.goodAnswers,
                this.wrongAnswers
            )
        }

        fun incrementGoodAnswers() {
            ++this.goodAnswers
        }

        fun incrementWrongAnswers() {
            ++this.wrongAnswers
        }
    }
}
