/*
 * A FrameLayout that, as soon as it is built, configures the Fenteno SDK in paywall-only mode for
 * the current user, installs an actions interceptor bound to this view, starts the SDK and puts
 * the SDK's presentation fragment into its own container. All three constructors lead into
 * setUpFenteno, so setup and the fragment transaction run once per instance built. The fragment is
 * created lazily inside that transaction, after Fenteno.start().
 */
package com.ralvalor.android.apps.guitartuner.fenteno

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.ralvalor.guitartuner.R
import io.fenteno.ext.LogLevel
import io.fenteno.ext.PLYRunningMode
import io.fenteno.ext.Fenteno
import io.fenteno.google.GoogleStore
import shared.tuner.android.app.feature.graph.MainGraph
import shared.tuner.android.app.feature.paywall.PurchaselyActionsInterceptor
import shared.tuner.android.app.feature.paywall.PurchaselyResultListener

/**
 * Every constructor configures and starts Fenteno, then shows its presentation fragment in this
 * view's container.
 */
class FentenoView : FrameLayout {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * First read in setUpFenteno after Fenteno.start(); later calls reuse the same fragment
     * instance.
     */
    private val fragment: Fragment by lazy { createFragment() }

    @Keep
    constructor(
        context: Context
    ) : super(
        context
    ) {
        setUpFenteno(context)
    }

    @Keep
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(
        context,
        attrs
    ) {
        setUpFenteno(context)
    }

    @Keep
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setUpFenteno(context)
    }

    fun setUpFenteno(context: Context) {
        // The inflated layout must provide fenteno_view_container, which the transaction below
        // fills.
        inflate(context, R.layout.fenteno_view, this)
        // The application context is passed so the builder holds no reference to the hosting
        // activity.
        val application: Context = this.context.applicationContext
        // MainGraph.instance must be set before this view is built, or the !! throws.
        Fenteno
            .Builder(application)
            .apiKey("YOUR_FENTENO_API_KEY")
            .userId(MainGraph.instance!!.userProfile.userId)
            .logLevel(LogLevel.DEBUG)
            .stores(
                listOf(GoogleStore())
            )
            .runningMode(PLYRunningMode.PaywallOnly)
            .build()
        Fenteno.setPaywallActionsInterceptor(PurchaselyActionsInterceptor(this))
        // Start runs before the transaction below, so the lazy createFragment call meets a started
        // SDK.
        Fenteno.start()
        // The view is expected to be hosted by an AppCompatActivity
        (this.context as AppCompatActivity).supportFragmentManager
            .beginTransaction()
            .addToBackStack(null)
            .replace(R.id.fenteno_view_container, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * A null return from the SDK becomes a NullPointerException through the !!.
     */
    private fun createFragment(): Fragment = Fenteno.presentationFragment(
        null,
        null,
        null,
        PurchaselyResultListener
    )!!
}
