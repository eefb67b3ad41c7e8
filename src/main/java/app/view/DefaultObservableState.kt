package app.view

/**
 * Keeps the last request and tells each observer when it changes. A null state hides the intro.
 */
class DefaultObservableState : ObservableState {
    private val observers = ArrayList<ObservableState.Observer>()
    private var state: LessonIntroRequest? = null

    override fun getState(): LessonIntroRequest? = state

    override fun setState(state: LessonIntroRequest?) {
        if (this.state == state) return
        this.state = state
        observers.toList().forEach { it.onChanged() }
    }

    override fun registerObserver(observer: ObservableState.Observer) {
        if (!observers.contains(observer)) observers.add(observer)
    }

    override fun unregisterObserver(observer: ObservableState.Observer) {
        observers.remove(observer)
    }
}
