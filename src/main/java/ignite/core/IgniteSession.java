/*
 * Bundles the service API and settings in public mutable fields; settings is assigned before an
 * AdsConfig is built from this session, service after.
 */
package ignite.core;

import ads.AdsConfig;

import settings.IgniteSettings;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;

public final class IgniteSession {
        public IIgniteServiceAPI service;
        public IgniteSettings settings;
        public AdsConfig bridge;

    public IgniteSession(IIgniteServiceAPI api, IgniteSettings i) {
        this.settings = i;
        this.bridge = new AdsConfig(this);
        this.service = api;
    }
}
