package app.instruments

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.music.InstrumentType

/**
 * One instrument of the catalog's carousel; the adapter sets [selected] on each bind.
 */
data class InstrumentModel(
    val type: InstrumentType,
    @StringRes val name: Int,
    @DrawableRes val iconRes: Int,
    var selected: Boolean = false
)
