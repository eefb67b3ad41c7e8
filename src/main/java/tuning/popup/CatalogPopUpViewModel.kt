/*
 * Instrument and tuning offered by a reward pop-up, compared by value.
 */
package tuning.popup

import app.music.InstrumentType
import app.music.Tuning

data class CatalogPopUpViewModel(
    val instrument: InstrumentType,
    val tuning: Tuning
)
