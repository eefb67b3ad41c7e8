package app.view

/**
 * Shows the lesson intro while a LessonIntroRequest is pending, and hides it once the request is
 * cleared.
 */
internal class IntroPresenterImpl(
    private val tuningSession: ObservableState,
) : ChordsVisibilityContract {

    private var screen: CyriRioView? = null
    private val observer = ObservableState.Observer { update() }

    override fun attachVisibility(view: CyriRioView) {
        check(screen == null) { "Screen already attached" }
        screen = view
        tuningSession.registerObserver(observer)
        update()
    }

    override fun detach() {
        tuningSession.unregisterObserver(observer)
        screen = null
    }

    private fun update() {
        checkNotNull(screen) { "screen is null" }.setVisibility(tuningSession.state != null)
    }
}
