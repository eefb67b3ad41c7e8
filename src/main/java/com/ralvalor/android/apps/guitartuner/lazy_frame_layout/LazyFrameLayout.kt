/*
 * Inflates a layout resource only once the frame and its parent are not GONE, and wraps the
 * inflated content in a ChildStateFrameLayout that is cached in childView and kept across
 * visibility changes. The layout comes from a styled attribute or from setLayout(). Each
 * visibility change runs updateChildView(), which posts either an attach of the cached wrapper or
 * a removal of all children, so the view tree changes on a later main-thread pass. Saved state
 * goes into a Bundle under "super" and "child". If the child does not exist yet during restore,
 * its part waits in attachChildDeferred and is applied right after the posted attach.
 */
package com.ralvalor.android.apps.guitartuner.lazy_frame_layout

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.ralvalor.android.apps.guitartuner.R

class LazyFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Child state read while no child existed. The posted attach in attachChildLater() applies it
     * and then clears it.
     */
    private var attachChildDeferred: Parcelable? = null
    /**
     * Cached wrapper from createChildView(). It is null until the first effectively visible
     * update, and setLayout() or a layoutRes of -1 reset it. Only a non-null value makes
     * onSaveInstanceState() write a Bundle.
     */
    private var childView: View? = null
    /**
     * -1 means no layout. The init block sets it from the attribute, and setLayout() replaces it
     * later.
     */
    private var layoutRes: Int

    /**
     * This must stay above the init block that reads it, because property initializers and init
     * blocks run in source order.
     */
    private val attributes = readAttributes(context, attrs, defStyleAttr)

    init {
        layoutRes = attributes.layoutRes
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Children are only ever added by this class, so any child declared under this tag in XML
        // is rejected at inflate time.
        if (childCount != 0) {
            error("Must not have child: $childCount. Please call setLayout() or use the attr instead")
        }
    }

    // region visibility
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        // This also fires when an ancestor's visibility changes, so the child follows the new
        // effective visibility.
        updateChildView()
    }

    private fun isVisibleState(visibility: Int): Boolean {
        return when (visibility) {
            // INVISIBLE counts as visible, so only GONE leads to the children being removed.
            VISIBLE, INVISIBLE -> true
            GONE -> false
            else -> error("Unknown visibility: ${this.visibility}")
        }
    }

    /**
     * Only this view and its direct parent are checked. With no parent it returns false, so
     * nothing is inflated before the view is placed in a hierarchy.
     */
    private fun isEffectivelyVisible(): Boolean {
        if (!isVisibleState(visibility)) return false
        val p = parent as View?
        if (p != null) {
            return isVisibleState(p.visibility)
        }
        return false
    }

    // endregion

    // region instance state
    override fun onSaveInstanceState(): Parcelable? {
        // Without a loaded child, the plain superclass state is returned unchanged.
        val child = childView
        if (child != null) {
            val bundle = Bundle()
            bundle.putParcelable("super", super.onSaveInstanceState())
            saveViewState(child)?.let {
                bundle.putParcelable("child", it)
            }
            return bundle
        }
        return super.onSaveInstanceState()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state == null || state !is Bundle) return super.onRestoreInstanceState(state)
        super.onRestoreInstanceState(readParcelable(state, "super"))
        val child = this.childView
        if (child == null) {
            // Not loaded yet, defer
            this.attachChildDeferred = readParcelable(state, "child")
            return
        }
        restoreViewState(child, readParcelable(state, "child"))
    }
    // endregion

    // region setLayout
    fun setLayout(@LayoutRes layout: Int) {
        // Dropping the cached wrapper makes the next update inflate the new layout. A pending
        // posted attach of the old wrapper is then skipped, because it no longer matches
        // childView.
        if (this.layoutRes != -1) {
            this.childView = null
            this.removeAllViews()
        }
        this.layoutRes = layout
        this.updateChildView()
    }
    // endregion

    private fun updateChildView() {
        val layoutResId = layoutRes
        // With no layout, the children are removed at once rather than in a posted call.
        if (layoutResId == -1) {
            this.childView = null
            removeAllViews()
        } else {
            if (!isEffectivelyVisible()) {
                // The wrapper stays in childView, so its views and state survive and are re-added
                // on the next visible update.
                clearChildrenDeferred()
            } else {
                attachChildLater()
            }
        }
    }

    private fun getOrCreateChild(): View {
        var child = this.childView
        if (child != null) return child
        child = createChildView()
        this.childView = child
        return child
    }

    private fun clearChildrenDeferred() {
        // Remove the children later
        post { removeAllViews() }
    }

    private fun attachChildLater() {
        // The wrapper is created now, not inside the post, so the posted block can detect a later
        // setLayout() by identity.
        val child = getOrCreateChild()
        // Attach the child later, then restore any deferred state
        post {
            // Several posted attaches can be queued by repeated visibility changes. Only the first
            // that finds no child adds it, so the child is never added twice. A child replaced by
            // setLayout() in the meantime is not added.
            if (childCount != 0 || child !== childView) {
                return@post
            }
            try {
                addView(child)
                attachChildDeferred?.let {
                    restoreViewState(child, it)
                }
                attachChildDeferred = null
            } catch (e: IllegalStateException) {
                // The exception is rethrown with the layout name, the child count and the class of
                // the child's current parent.
                throw IllegalStateException(
                    "Failed to addView on: ${resources.getResourceName(layoutRes)} | childCount: $childCount | view.parentClassName: ${child.parent::class.java.name}",
                    e
                )
            }
        }
    }

    /**
     * layoutRes is the layout to inflate. The two ids go to the wrapper and to the inflated root,
     * and -1 means the id is not set.
     */
    private data class Attributes(
        val layoutRes: Int,
        val layoutResId: Int,
        val layoutResIdSub: Int,
    )

    private fun readAttributes(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ): Attributes {
        val attributes = context.obtainStyledAttributes(
            attrs, R.styleable.j, defStyleAttr, 0,
        )
        val layoutRes = attributes.getResourceId(R.styleable.k, -1)
        val layoutResId = attributes.getResourceId(R.styleable.l, -1)
        val layoutResIdSub = attributes.getResourceId(R.styleable.m, -1)
        attributes.recycle()
        return Attributes(
            layoutRes = layoutRes,
            layoutResId = layoutResId,
            layoutResIdSub = layoutResIdSub,
        )
    }

    /**
     * Example: with both id attributes set, the wrapper gets layoutResId and the first inflated
     * view gets layoutResIdSub, so ChildStateFrameLayout will save that view's state.
     */
    private fun createChildView(): View {
        val f = ChildStateFrameLayout(context)
        if (attributes.layoutResId != -1) {
            // Use the given id
            f.id = attributes.layoutResId
        }
        val layout = layoutRes
        // Inflating with f as root adds the layout's views to f, so getChildAt(0) is the first of
        // them.
        View.inflate(context, layout, f)
        val child = f.getChildAt(0)
        if (attributes.layoutResIdSub != -1) {
            // Use the given id
            child.id = attributes.layoutResIdSub
        }
        return f
    }

    /**
     * Saves and restores each direct child's own state under a key built from its index, so
     * restore relies on the children being in the same order.
     */
    class ChildStateFrameLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    ) : FrameLayout(context, attrs, defStyleAttr) {

        override fun onSaveInstanceState(): Parcelable? {
            val bundle = Bundle()
            bundle.putParcelable("super", super.onSaveInstanceState())
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // Example: children with ids at 0 and 2 and a NO_ID child at 1 produce only the
                // keys child_0 and child_2.
                if (child == null || child.id != View.NO_ID) {
                    // Store only if not NO_ID
                    bundle.putParcelable("child_$i", child?.let { saveViewState(it) })
                }
            }
            return bundle
        }

        override fun onRestoreInstanceState(state: Parcelable?) {
            if (state !is Bundle) return super.onRestoreInstanceState(state)
            super.onRestoreInstanceState(readParcelable(state, "super"))
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child == null || child.id != View.NO_ID) {
                    // Restore only if not NO_ID
                    child?.let {
                        // A missing key reads as null, which restoreViewState() ignores.
                        restoreViewState(it, readParcelable(state, "child_$i"))
                    }
                }
            }
        }
    }

    companion object {

        /**
         * On API 33 and above the typed overload is used; below that, the untyped call is used.
         */
        private fun readParcelable(state: Bundle, key: String): Parcelable? {
            if (Build.VERSION.SDK_INT >= 33) {
                return state.getParcelable(key, Parcelable::class.java)
            }
            @Suppress("DEPRECATION")
            return state.getParcelable(key)
        }

        @Suppress("BlockedPrivateApi")
        private fun restoreViewState(view: View, state: Parcelable?) {
            if (state == null) {
                return
            }
            // onRestoreInstanceState is protected on View, so it is looked up there and made
            // accessible. Invoking it still dispatches to the view's own override.
            val method = View::class.java.getDeclaredMethod(
                "onRestoreInstanceState", Parcelable::class.java
            )
            method.isAccessible = true
            method.invoke(view, state)
        }

        @Suppress("BlockedPrivateApi")
        private fun saveViewState(view: View): Parcelable? {
            val method = View::class.java.getDeclaredMethod("onSaveInstanceState")
            method.isAccessible = true
            // A null result is passed back as null. LazyFrameLayout then stores nothing, while
            // ChildStateFrameLayout stores a null entry.
            return method.invoke(view) as? Parcelable
        }
    }
}
