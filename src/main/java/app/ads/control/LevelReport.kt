/*
 * Sealed root of level reports, with a builder base whose apply records a level's id and group id.
 */
package app.ads.control

sealed class LevelReport {
    abstract class ReportBuilder() {
        protected lateinit var levelId: String
        protected lateinit var groupId: String

        open fun apply(level: Level) {
            this.levelId = level.id
            this.groupId = level.groupId
        }

        abstract fun build(): LevelReport
    }
}
