package tuning.popup

/**
 * The catalog's reward pop-up view: shown while a pop-up is offered.
 */
interface CatalogPopUpScreen {
    fun setVisible(visible: Boolean)
}
