/*
 * Contract for timer settings exposing enabled flag, duration and speed, plus an update step with
 * a shared default.
 */
package app.di.factory;

import coroutines.Lesson;

import kotlin.Unit;
import kotlin.time.Duration;

public interface TimerConfig {

    Boolean getEnabled();

    Duration getDuration();

    Double getSpeed();

    Object update(Lesson lesson);

    abstract class TimerConfigDefaults {

        /**
         * Default that implementors can delegate to: it ignores both arguments and returns
         * Unit.INSTANCE.
         */
        public static Object defaultUpdate(TimerConfig timerConfig, Lesson lesson) {
            return Unit.INSTANCE;
        }
    }
}
