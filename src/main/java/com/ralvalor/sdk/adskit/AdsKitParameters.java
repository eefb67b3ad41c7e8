/*
 * Holds the ad configuration handed to the ads kit: mediation, ad and frequency settings built
 * from raw config maps, plus the required AppConfig. Callers fill a Builder through chained
 * setters, each of which null-checks its map and wraps it in the matching settings object, then
 * call build with the AppConfig. Build and the private constructor both null-check that config. A
 * built instance has only final fields, read through package-private getters except the AppConfig,
 * which has a public getter.
 */
package com.ralvalor.sdk.adskit;

import app.config2.AppConfig;

import com.ralvalor.sdk.adskit.internal.config.NativeAdsConfig;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import java.util.Map;

import adsettings.AdSettings;
import adsettings.AdapterSettings;
import adsettings.Catalog;
import adsettings.MediationSettings;

public class AdsKitParameters
{
	private final AppConfig config2;
	private final Catalog frequencySettings;
	private final boolean enabled;

	private final MediationSettings mediationSettings;
	private final AdSettings adSettings;
	private final NativeAdsConfig nativeAdsConfig;

	AdapterSettings getAdapterSettings()
	{
		return null;
	}

	MediationSettings getMediationSettings()
	{
		return mediationSettings;
	}

	public AppConfig getPlatformAdapter()
	{
		return config2;
	}

	AdSettings getAdSettings()
	{
		return adSettings;
	}

	NativeAdsConfig getNativeAdsConfig()
	{
		return nativeAdsConfig;
	}

	Catalog getFrequencySettings()
	{
		return frequencySettings;
	}

	/**
	 * Private, so instances come only from Builder.build.
	 */
	private AdsKitParameters(
		AdapterSettings adapterSettings,
		MediationSettings mediationSettings,
		AppConfig config2Platform,
		AdSettings adSettings,
		NativeAdsConfig nativeAdsConfig,
		Catalog frequencySettings,
		boolean enabled)
	{
		// Checked here as well as in build, so no built instance can hold a null config.
		Precondition.checkNotNull(config2Platform);

		this.mediationSettings = mediationSettings;
		this.config2 = config2Platform;
		this.adSettings = adSettings;
		this.nativeAdsConfig = nativeAdsConfig;
		this.frequencySettings = frequencySettings;
		this.enabled = enabled;
	}

	public static class Builder
	{
		private MediationSettings mediationSettings;
		private AdSettings adSettings;
		private NativeAdsConfig nativeAdsConfig;
		private Catalog frequencySettings;

		private boolean enabled = false;

		/**
		 * Any setting not set before this call reaches the instance as null; the builder keeps its
		 * values afterwards, so it can build further instances.
		 */
		public AdsKitParameters build(AppConfig config2Platform)
		{
			Precondition.checkNotNull(config2Platform);

			return new AdsKitParameters(
				null,
				mediationSettings,
				config2Platform,
				adSettings,
				nativeAdsConfig,
				frequencySettings,
				enabled);
		}

		/**
		 * Wraps the raw map in a new MediationSettings at call time; calling again replaces the
		 * earlier value. Returns this so calls can be chained.
		 */
		public Builder setMediationSettings(
			Map config2MediationSettings)
		{
			Precondition.checkNotNull(config2MediationSettings);
			this.mediationSettings = new MediationSettings(config2MediationSettings);

			return this;
		}

		/**
		 * abId is passed with the map into AdSettings; setFrequencySettings takes the same pair
		 * for Catalog.
		 */
		public Builder setAdSettings(
			int abId,
			Map config2AdSettings)
		{
			Precondition.checkNotNull(config2AdSettings);
			this.adSettings = new AdSettings(abId, config2AdSettings);

			return this;
		}

		public Builder setFrequencySettings(
			int abId,
			Map config2FrequencySettings)
		{
			Precondition.checkNotNull(config2FrequencySettings);
			this.frequencySettings = new Catalog(abId, config2FrequencySettings);

			return this;
		}
	}
}
