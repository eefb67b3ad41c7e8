/*
 * Lazily builds one process-wide connector over an AppMeasurementSdk, then forwards events, user
 * properties and listener registrations to that SDK, but only when the b_2 checks on them pass.
 * getInstance must run first. It creates the SDK from the context and a Bundle that may carry a
 * default-collection flag. Later calls return that same instance whatever arguments they pass.
 * Listener wrappers sit in a concurrent map keyed by origin, so each origin holds at most one.
 */
package analytics3;

import android.content.Context;
import android.os.Bundle;

import app.util.AdsConfig;
import app.util.AudioEngine;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzff;
import com.google.android.gms.measurement.api.AppMeasurementSdk;

import events.Subscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppMeasurementConnector implements AnalyticsConnector {
    /**
     * Volatile so the unlocked first null check in getInstance sees a fully built connector
     * published by another thread.
     */
    private static volatile AnalyticsConnector instance;
    final AppMeasurementSdk sdk;
    /**
     * Maps an origin string to the wrapper built for it in registerListener.
     */
    final Map listeners;

    AppMeasurementConnector(AppMeasurementSdk appMeasurementSdk) {
        Preconditions.checkNotNull(appMeasurementSdk);
        sdk = appMeasurementSdk;
        listeners = new ConcurrentHashMap();
    }

    public static AnalyticsConnector getInstance(AudioEngine audioEngine, Context context, Subscriber subscriber) {
        Preconditions.checkNotNull(audioEngine);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(context.getApplicationContext());
        // Double-checked locking: the outer check skips the lock once an instance exists, and the
        // inner one stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AppMeasurementConnector.class) {
                if (instance == null) {
                    // The bundle stays empty unless collection is enabled, in which case it
                    // carries the dataCollectionDefaultEnabled flag.
                    Bundle bundle = new Bundle(1);
                    if (audioEngine.isCollectionEnabled()) {
                        subscriber.subscribe(AdsConfig.class, Runnable::run, event -> {
                            throw null;
                        });

                        bundle.putBoolean("dataCollectionDefaultEnabled", audioEngine.isDefaultCollectionEnabled());
                    }
                    instance = new AppMeasurementConnector(zzff.zzg(context, null, null, null, bundle).zzd());
                }
            }
        }
        return instance;
    }

    private final boolean hasListener(String origin) {
        // False for an empty origin without touching the map; otherwise true only when a non-null
        // wrapper is stored under it.
        return !origin.isEmpty() && listeners.containsKey(origin) && listeners.get(origin) != null;
    }

    @Override
    public void logEvent(String origin, String name, Bundle bundle) {
        // A null bundle becomes an empty one, so the checks and the SDK always receive a Bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (com.google.firebase.analytics.connector.internal.b_2.d(origin) && com.google.firebase.analytics.connector.internal.b_2.b(name, bundle) && com.google.firebase.analytics.connector.internal.b_2.a(origin, name, bundle)) {
            // For origin clx with event _ae, the caller's bundle is changed in place by adding _r
            // = 1 before it is forwarded.
            if ("clx".equals(origin) && "_ae".equals(name)) {
                bundle.putLong("_r", 1L);
            }
            sdk.logEvent(origin, name, bundle);
        }
    }

    @Override
    public void setUserProperty(String origin, String name, Object value) {
        // Forwarded only when both b_2.d and b_2.e return true; otherwise the property is dropped
        // without notice.
        if (com.google.firebase.analytics.connector.internal.b_2.d(origin) && com.google.firebase.analytics.connector.internal.b_2.e(origin, name)) {
            sdk.setUserProperty(origin, name, value);
        }
    }

    @Override
    public ListenerHandle registerListener(String origin, AnalyticsListener analyticsListener) {
        Preconditions.checkNotNull(analyticsListener);
        // Returns null, storing nothing, when the origin fails b_2.d, already has a listener, or
        // is neither fiam nor clx.
        if (com.google.firebase.analytics.connector.internal.b_2.d(origin) && !hasListener(origin)) {
            AppMeasurementSdk appMeasurementSdk = sdk;
            Object obj = null;
            if ("fiam".equals(origin)) {
                obj = new com.google.firebase.analytics.connector.internal.d_2(appMeasurementSdk, analyticsListener);
            } else if ("clx".equals(origin)) {
                obj = new com.google.firebase.analytics.connector.internal.f_2(appMeasurementSdk, analyticsListener);
            }
            if (obj != null) {
                listeners.put(origin, obj);
                // The handle has no state or methods; the registration lives only in the listeners
                // map.
                return new ListenerHandle() {

                };
            }
        }
        return null;
    }
}
