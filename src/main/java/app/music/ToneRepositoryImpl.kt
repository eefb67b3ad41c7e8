/*
 * Tone source that loads the tone asset once, at construction.
 */
package app.music

import android.content.Context

class ToneRepositoryImpl(context: Context) : ItemsProvider {
    private val tones = ToneLoader.loadTones(context, "tones-config.json")

    override fun getItems(): List<Tone> = tones
}
