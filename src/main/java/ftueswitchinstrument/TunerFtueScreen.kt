package ftueswitchinstrument

/**
 * The six-strings switch-instrument dialog: its confirm button opens the instrument catalog.
 */
interface TunerFtueScreen {
    fun openCatalog()
}
