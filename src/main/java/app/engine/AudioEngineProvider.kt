/*
 * Lets code holding an AppHolder obtain the engine from AudioEngine.getInstance().
 */
package app.engine

import app.util.AudioEngine

fun AppHolder.engineFor(): AudioEngine =
    AudioEngine.getInstance()
