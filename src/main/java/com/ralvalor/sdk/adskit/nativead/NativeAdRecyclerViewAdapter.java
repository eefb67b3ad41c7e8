/*
 * Wraps another RecyclerView adapter and passes every count, id, view-type, view-holder creation,
 * bind and lifecycle call straight to it, so positions and types are the wrapped adapter's own. An
 * observer registered at construction re-announces the wrapped adapter's change notifications on
 * this adapter, so a RecyclerView bound to the wrapper sees those updates. Instances come only
 * from Builder, whose configuration setters store nothing. destroy detaches the observer, and
 * clearAds and loadAds do nothing.
 */
package com.ralvalor.sdk.adskit.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

public class NativeAdRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives every delegated call. Because no items are inserted, position n here is position n
     * in this adapter.
     */
    public final RecyclerView.Adapter originalAdapter;
    /**
     * The single observer instance is kept so that the same object can later be unregistered by
     * destroy and setHasStableIds.
     */
    public final RecyclerView.AdapterDataObserver maxAdapterDataObserver;

    private RecyclerView.AdapterDataObserver createAdapterDataObserver() {
        return new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView.Adapter offers only notifyItemMoved for a single item, so a
                // multi-item move is relayed as a full data-set change.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }
        };
    }

    @Override
    public int getItemCount() {
        // Equal to the wrapped adapter's count; an empty wrapped adapter gives zero rows.
        return originalAdapter.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return originalAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return originalAdapter.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        originalAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        originalAdapter.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return originalAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        originalAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        // The superclass result is discarded; only the wrapped adapter decides whether the holder
        // may be recycled.
        super.onFailedToRecycleView(holder);
        return originalAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        originalAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        originalAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        originalAdapter.onViewRecycled(holder);
    }

    private void setHasStableIdsInternal(boolean hasStableIds) {
        // Calls the superclass directly, so this adapter's own stable-id flag is set without
        // recursing into the override below.
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        setHasStableIdsInternal(hasStableIds);
        // RecyclerView.Adapter.setHasStableIds throws IllegalStateException while observers are
        // registered, so the relay observer is removed around the call and then added back.
        originalAdapter.unregisterAdapterDataObserver(maxAdapterDataObserver);
        originalAdapter.setHasStableIds(hasStableIds);
        originalAdapter.registerAdapterDataObserver(maxAdapterDataObserver);
    }

    /**
     * Private, so instances come only from Builder.build, which supplies the adapter held by the
     * builder.
     */
    private NativeAdRecyclerViewAdapter(@NonNull RecyclerView.Adapter originalAdapter) {
        Precondition.checkNotNull(originalAdapter);
        this.originalAdapter = originalAdapter;
        maxAdapterDataObserver = createAdapterDataObserver();
        // Forward the original adapter's data changes to this adapter
        originalAdapter.registerAdapterDataObserver(maxAdapterDataObserver);
    }

    /**
     * Guards against a second unregister, since RecyclerView's observable throws
     * IllegalStateException when removing an observer that is not registered.
     */
    private boolean destroyed;

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        // After this, changes in the wrapped adapter are no longer relayed, so a RecyclerView
        // bound to the wrapper stops refreshing on them.
        originalAdapter.unregisterAdapterDataObserver(maxAdapterDataObserver);
    }

    /**
     * Both ad methods have empty bodies, so the list always shows only the wrapped adapter's
     * items.
     */
    public void clearAds() {
        /* NO-OP */
    }

    public void loadAds(String placementId) {
        /* NO-OP */
    }

    public static class Builder {

        public final RecyclerView.Adapter<? extends RecyclerView.ViewHolder> originalAdapter;

        /**
         * The activity is checked for null but not kept, and the layout resource id is not stored;
         * only the adapter reaches build.
         */
        public Builder(@NonNull Activity activity,
                @NonNull RecyclerView.Adapter<? extends RecyclerView.ViewHolder> originalAdapter,
                @LayoutRes int adTemplateResId) {
            Precondition.checkNotNull(activity);
            Precondition.checkNotNull(originalAdapter);
            this.originalAdapter = originalAdapter;
        }

        /**
         * Each call returns a new wrapper that registers its own observer on the same wrapped
         * adapter, so every extra wrapper needs its own destroy.
         */
        public NativeAdRecyclerViewAdapter build() {
            return new NativeAdRecyclerViewAdapter(originalAdapter);
        }

        /**
         * Like the setters below, this returns the same builder for chaining and ignores its
         * argument.
         */
        public NativeAdRecyclerViewAdapter.Builder setCallToActionId(@IdRes int callToActionId) {
            return this;
        }

        public NativeAdRecyclerViewAdapter.Builder setFakeAds(boolean isFakeAds) {
            return this;
        }

        public NativeAdRecyclerViewAdapter.Builder setMainImageId(@IdRes int mainImageId) {
            return this;
        }

        public NativeAdRecyclerViewAdapter.Builder setIconImageId(@IdRes int iconImageId) {
            return this;
        }

        public NativeAdRecyclerViewAdapter.Builder setTextId(@IdRes int textId) {
            return this;
        }

        public NativeAdRecyclerViewAdapter.Builder setTitleId(@IdRes int titleId) {
            return this;
        }

        public NativeAdRecyclerViewAdapter.Builder setPrivacyInformationIconImageId(@IdRes int privacyInformationIconImageId) {
            return this;
        }
    }
}
