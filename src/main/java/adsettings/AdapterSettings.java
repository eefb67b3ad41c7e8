package adsettings;

/** Settings of the mediation adapters; AdsKit is built without any. */
public final class AdapterSettings {
}
