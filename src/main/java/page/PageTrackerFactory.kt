/*
 * Each create() returns a new DefaultPageTracker.
 */
package page

import app.page.DefaultPageTracker
import app.page.PageTracker

class PageTrackerFactory {

    fun create(): PageTracker {
        return DefaultPageTracker()
    }
}
