/*
 * Inflates one page's layout into the container and brings its contents to life. load first
 * requires a configuration that has at least one page container. It then inflates either from a
 * string or from a layout resource id, collects the actions from the inflated views and starts
 * each one through the installer. Finally it prepares every video reader and loads every web view.
 * It returns the started actions, or null when the configuration has no page containers, in which
 * case nothing is inflated.
 */
package app.embedded

import android.view.ViewGroup
import actions.Action
import app.dynamicconfig.ConfigurationSyncManager
import app.sollevik.actions.ActionCollector
import app.inflate.CompatViewInflater as ScreenInflater
import app.inflate.Views as ViewCollector
import app.navigation5.DynamicConfiguration
import app.state.ViewState
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import com.ralvalor.android.sdk.dynamic_screen.view.web.SolleVikWebView
import dynamic.screen.action.InstallationNavigator

internal class ScreenLoader(
    private val actionInstaller: InstallationNavigator,
    private val container: ViewGroup,
    private val dynamicConfigurationSynchronizationManager: ConfigurationSyncManager,
    private val screenInflater: ScreenInflater,
    private val pageContainer: DynamicConfiguration.PageContainer,
    private val page: DynamicConfiguration.Page,
    private val layoutContent: ViewState
) {

    fun load(): List<Action>? {
        // Get the configuration
        val info = dynamicConfigurationSynchronizationManager.requireConfiguration()!!

        // No page container, nothing to load
        if (info.pageContainerUuidsToPageContainer.isEmpty()) {
            return null
        }

        // Inflate the layout
        when (val state: ViewState = layoutContent) {
            is ViewState.ContentState -> screenInflater.inflateFromString(
                state.content,
                container
            )
            is ViewState.CodeState -> {
                // The resource parser is closed in finally, so it is released even when inflation
                // throws.
                val parser = container.resources.getLayout(state.code)
                try {
                    screenInflater.inflate(parser, container)
                } finally {
                    parser.close()
                }
            }
        }
        // Install the actions
        val actions = installActions()
        // Prepare video readers
        for (reader in ViewCollector.collectViews(container, SolleVikVideoReaderView::class.java)) {
            reader.prepare()
        }
        // Load web views
        for (webView in ViewCollector.collectViews(container, SolleVikWebView::class.java)) {
            webView.loadContent()
        }
        return actions
    }

    /**
     * Every action collected from the container is started with the same context, holding the page
     * container uuid and page uuid.
     */
    private fun installActions(): List<Action> {
        // Parse all actions implementation
        val actions = ActionCollector().collectActions(container)
        // Creates a context
        val context = InstallationNavigator.InstallationContext(pageContainer.uuid, page.pageUuid)
        // Start the actions
        for (action in actions) {
            actionInstaller.start(action, context)
        }
        return actions
    }
}
