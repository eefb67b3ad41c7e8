/*
 * Makes a new PageManagerInternal, with an empty listener list, per call.
 */
package app.pagemanager

class PageManagerInternalFactory {
    fun create(): PageManagerInternal = PageManagerInternal()
}
