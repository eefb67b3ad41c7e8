/*
 * Static entry point of the SDK. init builds the shared Graph once, from the application context.
 * The getters create each module from Graph components on first call and cache it in a public
 * static field, and later calls return that cached object. buildScreenInfo assembles identity and
 * patch metadata into a ScreenInfo value.
 */
package com.ralvalor.android.sdk.dynamic_screen.main;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import i.e.d.v.d0;
import lib.screen.android.sdk.core.analytics.Analytics;
import lib.screen.android.sdk.core.analytics.DefaultAnalytics;
import lib.screen.android.sdk.core.api.Callbacks;
import lib.screen.android.sdk.core.api.Clock;
import lib.screen.android.sdk.core.api.Config;
import lib.screen.android.sdk.core.api.DataSource;
import lib.screen.android.sdk.core.api.DefaultDataSource;
import lib.screen.android.sdk.core.api.Dispatcher;
import lib.screen.android.sdk.core.api.Logger;
import lib.screen.android.sdk.core.api.Network;
import lib.screen.android.sdk.core.api.ScreenEvent;
import lib.screen.android.sdk.core.api.ScreenInfo;
import lib.screen.android.sdk.core.api.ScreenListener;
import lib.screen.android.sdk.core.api.SessionIdProvider;
import lib.screen.android.sdk.core.api.Storage;
import lib.screen.android.sdk.core.api.UserTrackingProvider;
import lib.screen.android.sdk.core.download.DefaultDownloadManager;
import lib.screen.android.sdk.core.download.DownloadManager;
import lib.screen.android.sdk.core.internal.cache.ScreenCache;
import lib.screen.android.sdk.core.internal.graph.Graph;
import lib.screen.android.sdk.core.internal.identity.IdProvider;
import lib.screen.android.sdk.core.internal.patch.PatchInfo;
import lib.screen.android.sdk.core.internal.patch.PatchManager;
import lib.screen.android.sdk.core.internal.patch.PatchManifest;
import lib.screen.android.sdk.core.internal.patchinfo.PatchInfoReader;
import lib.screen.android.sdk.core.internal.store.ScreenStore;
import lib.screen.android.sdk.core.internal.store.ScreenStoreImpl;
import lib.screen.android.sdk.core.internal.tracking.Tracker;
import lib.screen.android.sdk.core.screen.ScreenManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Entry point of the SDK: initialization and access to the main modules.
 * Each module instance is created lazily and then shared.
 */
public final class SolleVik {

    /**
     * Equals 86,400,000 milliseconds.
     */
    public static final long ONE_DAY_IN_MILLIS = TimeUnit.DAYS.toMillis(1);

    /**
     * Public and mutable; each getter below fills its field only while it is null, so a value
     * assigned here from outside is returned as is.
     */
    @Nullable public static DataSource dataSource;
    @Nullable public static Analytics analytics;
    @Nullable public static DownloadManager downloadManager;
    @Nullable public static ScreenManager screenManager;

    public interface EventListener {
        void onEvent(ScreenEvent event);
    }

    /**
     * @return Always return the same instance
     */
    @NonNull
    public static Analytics getAnalytics() {
        // The first call builds the analytics module from the screen store and tracker; every
        // later call returns that same object.
        if (analytics == null) {
            ScreenStore screenStore = Graph.getScreenStore();
            Tracker tracker = Graph.getTracker();
            analytics = new DefaultAnalytics(screenStore, tracker);
        }
        return analytics;
    }

    /**
     * Retrieve the {@link DownloadManager} module.
     *
     * @return Always return the same instance
     */
    @NonNull
    public static DownloadManager getDownloadManager() {
        // Built on first use from the screen store, dispatcher and network taken from Graph.
        if (downloadManager == null) {
            downloadManager = new DefaultDownloadManager(Graph.getScreenStore(), Graph.getDispatcher(), Graph.getNetwork());
        }
        return downloadManager;
    }

    @NonNull
    public static ScreenInfo buildScreenInfo() {

        // The patch info is read through the patch manager's screen store. That store must be a
        // ScreenStoreImpl whose reader is a PatchInfoReader returning PatchInfo.Data, or the casts
        // throw ClassCastException.
        PatchManager manifestSource = Graph.getPatchManager();
        PatchManifest currentPatchManifest = manifestSource.getCurrentManifest();
        IdProvider manifestInfoSource = Graph.getIdProvider();
        PatchInfo patchInfoSource = ((PatchInfoReader) ((ScreenStoreImpl) manifestSource.screenStore).patchInfoReader).read();
        String screenId = manifestInfoSource.getId();
        PatchInfo.Data patchInfo = (PatchInfo.Data) patchInfoSource;
        int patchIndex = patchInfo.patchIndex;
        String patchId = patchInfo.patchId;
        String patchName = patchInfo.patchName;
        String patchVersion = patchInfo.patchVersion;
        String patchDate = patchInfo.patchDate;
        String layerId = patchInfo.layerId;
        String layerName = patchInfo.layerName;
        String layerVersion = patchInfo.layerVersion;
        // Prefixes the manifest's description with a label, giving "currentPatchManifest: "
        // followed by describe().
        String currentPatchManifestAsString = "currentPatchManifest: " + currentPatchManifest.describe();
        d0.E(screenId);
        d0.E(currentPatchManifestAsString);
        // Index -1 passes and marks an un-versioned screen; -2 or lower throws before any
        // ScreenInfo is built.
        if (patchIndex < -1) {
            throw new IllegalStateException("Patch index should be >= -1. -1 is for un-versioned screens. patchIndex:" + patchIndex);
        }
        return new ScreenInfo.Values(screenId, patchIndex, patchId, patchName, patchVersion, patchDate, layerId, layerName, layerVersion, currentPatchManifestAsString);
    }

    @NonNull
    public static DataSource getDataSource() {
        // Created once, around the screen store, and then shared.
        if (dataSource == null) {
            dataSource = new DefaultDataSource(Graph.getScreenStore());
        }
        return dataSource;
    }

    /**
     * Initializes the SDK. Does nothing if the SDK is already initialized.
     *
     * @param context its application context is kept by the SDK
     */
    public static void init(@NonNull Context context,
                            @NonNull String productId,
                            @NonNull String productKey,
                            @NonNull String productVersion,
                            @NonNull String locale,
                            @NonNull UserTrackingProvider UserTrackingProvider,
                            @NonNull Callbacks callbacks,
                            @NonNull Storage storage,
                            @NonNull Network network,
                            @NonNull Clock clock,
                            @NonNull Logger logger,
                            @NonNull Config config,
                            @NonNull Dispatcher dispatcher,
                            @Nullable ScreenCache cache,
                            @Nullable ScreenListener eventListener) {
        // The list is created empty here and passed to Graph without entries being added.
        ArrayList<SessionIdProvider> sessionIdProviders = new ArrayList<>();

        d0.E(context);
        d0.E(productId);
        d0.E(productKey);
        d0.E(productVersion);
        d0.E(locale);
        d0.E(UserTrackingProvider);
        d0.E(sessionIdProviders);
        d0.E(callbacks);
        d0.E(storage);
        d0.E(network);
        d0.E(clock);
        d0.E(logger);
        d0.E(config);
        d0.E(dispatcher);


        // Only the first call builds the Graph; later calls leave the existing instance and ignore
        // their arguments. Only the application context is stored, so an Activity passed in is not
        // retained by the graph.
        if (Graph.instance == null) {
            Graph.instance = new Graph(context.getApplicationContext(), productId, productKey, productVersion, locale,
                    UserTrackingProvider, null, sessionIdProviders, eventListener, callbacks, storage, network, clock, logger, config, dispatcher);
        }
    }


    /**
     * @return {@code true} if the SDK is initialized.
     */
    @Keep
    public static boolean isInitialized() {
        // Becomes true after the first init call and stays true, since Graph.instance is only
        // assigned there.
        return Graph.instance != null;
    }

}
