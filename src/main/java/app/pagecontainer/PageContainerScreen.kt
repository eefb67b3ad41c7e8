package app.pagecontainer

/**
 * What a page presenter asks of the page view and its container: the pager position, moves
 * between pages, the page's delayed actions and videos, and view visibility.
 */
interface PageContainerScreen {
    fun currentPageIndex(): Int
    /** Cancels the page's pending delayed actions. */
    fun unlockPages()
    /** Pauses the page's videos. */
    fun lockPages()
    /** Posts the page's delayed actions again. */
    fun showPendingPage()
    /** Starts the page's videos. */
    fun refreshPages()
    /** Moves to the last page. */
    fun resetState()
    /** Moves back from the page at index. */
    fun goToPage(index: Int)
    /** Sets the duration of the next page move, or the default one for null. */
    fun setPendingPage(index: Int?)
    /** Moves forward from the page at index. */
    fun scrollToPage(index: Int)
    /** Whether the view with this id is shown, it and all its parents. */
    fun matchesPriority(viewId: Int): Boolean
}
