/*
 * Wraps a ListAdapter and sends every list query and view request straight to it, so the list
 * shows exactly what the original adapter shows. Instances come from Builder, which rejects a null
 * activity or adapter and returns itself from each setter for chaining. At construction the
 * wrapper registers an observer on the original adapter, and only destroy() removes it.
 */
package com.ralvalor.sdk.adskit.nativead

import android.app.Activity
import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListAdapter
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.ralvalor.sdk.adskit.internal.precondition.Precondition

/**
 * Positions map one to one onto originalAdapter: a count of 5 there means positions 0 to 4 here.
 */
class NativeAdListViewAdapter private constructor(val originalAdapter: ListAdapter) : BaseAdapter() {

    // Change and invalidation events are forwarded so observers of this adapter refresh with
    // the original. destroy() removes this registration.
    private val dataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            notifyDataSetChanged()
        }

        override fun onInvalidated() {
            notifyDataSetInvalidated()
        }
    }

    init {
        // Registration happens at construction, so destroy() must be called to detach this wrapper
        // from originalAdapter.
        originalAdapter.registerDataSetObserver(dataSetObserver)
    }

    override fun areAllItemsEnabled() = originalAdapter.areAllItemsEnabled()

    override fun getCount() = originalAdapter.count

    override fun getItem(position: Int): Any? = originalAdapter.getItem(position)

    override fun getItemId(position: Int) = originalAdapter.getItemId(position)

    override fun getItemViewType(position: Int) = originalAdapter.getItemViewType(position)

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View = originalAdapter.getView(
        position,
        convertView,
        parent
    )

    override fun getViewTypeCount() = originalAdapter.viewTypeCount

    override fun hasStableIds() = originalAdapter.hasStableIds()

    override fun isEmpty() = originalAdapter.isEmpty

    override fun isEnabled(position: Int) = originalAdapter.isEnabled(position)

    fun clearAds() {
    }

    /**
     * Set by destroy() so that a second call skips unregistering; adapters backed by
     * DataSetObservable throw when an observer that is not registered is removed.
     */
    private var destroyed = false

    fun destroy() {
        if (destroyed) return
        destroyed = true
        originalAdapter.unregisterDataSetObserver(dataSetObserver)
    }

    fun loadAds(metaPlacement: String?) {
    }

    class Builder(
        activity: Activity,
        private val originalAdapter: ListAdapter,
        @LayoutRes listItemLayoutId: Int
    ) {

        /**
         * Null inputs fail here, before build() is reached.
         */
        init {
            Precondition.checkNotNull(activity)
            Precondition.checkNotNull(originalAdapter)
        }

        fun build() = NativeAdListViewAdapter(originalAdapter)

        fun setCallToActionId(@IdRes callToActionId: Int): Builder {
            return this
        }

        fun setFakeAds(fakeAdsActivated: Boolean): Builder {
            return this
        }

        fun setIconImageId(@IdRes iconImageId: Int): Builder {
            return this
        }

        fun setMainImageId(@IdRes mainImageId: Int): Builder {
            return this
        }

        fun setPrivacyInformationIconImageId(@IdRes privacyInformationIconImageId: Int): Builder {
            return this
        }

        fun setTextId(@IdRes textId: Int): Builder {
            return this
        }

        fun setTitleId(@IdRes titleId: Int): Builder {
            return this
        }
    }
}
