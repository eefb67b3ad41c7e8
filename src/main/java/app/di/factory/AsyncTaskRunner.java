/*
 * Single-method contract that runs work given a map, two two-argument functions and a Lesson.
 */
package app.di.factory;

import coroutines.Lesson;

import java.util.Map;

import kotlin.jvm.functions.Function2;

public interface AsyncTaskRunner {
    Object run(Map map, Function2 function2, Function2 function22, Lesson lesson);
}
