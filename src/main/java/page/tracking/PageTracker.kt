/*
 * Reports when a page starts and ends, identified by UUIDs and capabilities.
 */
package page.tracking

interface PageTracker {
  fun startPage(page: Page)

  fun endPage(page: Page)

  data class Page(
    val pageUuid: String,
    val pageContainerUuid: String,
    val pageCapabilities: Set<String>,
  )
}
