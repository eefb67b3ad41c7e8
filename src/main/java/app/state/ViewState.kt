/*
 * View states that hold either text content or a subclass-defined integer code.
 */
package app.state

sealed class ViewState {
    class ContentState(val content: String) : ViewState()
    abstract class CodeState() : ViewState() {
        abstract val code: Int
    }
}
