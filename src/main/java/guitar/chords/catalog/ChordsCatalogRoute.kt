package guitar.chords.catalog

/**
 * The chord library screen, as a destination of GuitarChordsCatalogViewManager.
 */
object ChordsCatalogRoute
