/*
 * Banner event that adds four non-null strings, naming the mediation and ad network ids and
 * placements, to the base status and meta placement. The base constructor checks metaPlacement
 * first, as Java requires super to run first. Then the four new strings are null-checked in order
 * before any is stored, so a null fails on the first bad argument. Every field is final, and
 * toString lists all of them.
 */
package com.ralvalor.sdk.adskit.banner;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

/**
 * Banner event carrying the ad network and ad mediation it comes from.
 */
public class BannerEventLayerAdNetwork extends BannerEvent
{
	// Ad mediation
	@NonNull
	final private String adMediationId;

	@NonNull
	final private String adMediationPlacement;

	// Ad network
	@NonNull
	final private String adNetworkId;

	@NonNull
	final private String adNetworkPlacement;

	/**
	 * Parameters come as network id, network placement, mediation id, mediation placement, an
	 * order unlike the field declarations; since all are Strings, a swapped pair still compiles.
	 */
	public BannerEventLayerAdNetwork(
		@BannerStatus int status,
		@NonNull String metaPlacement,
		@NonNull String adNetworkId,
		@NonNull String adNetworkPlacement,
		@NonNull String adMediationId,
		@NonNull String adMediationPlacement)
	{
		super(status, metaPlacement);
		Precondition.checkNotNull(adNetworkId);
		Precondition.checkNotNull(adNetworkPlacement);
		Precondition.checkNotNull(adMediationId);
		Precondition.checkNotNull(adMediationPlacement);
		this.adNetworkId = adNetworkId;
		this.adNetworkPlacement = adNetworkPlacement;
		this.adMediationId = adMediationId;
		this.adMediationPlacement = adMediationPlacement;
	}

	@NonNull public String getAdMediationId()
	{
		return adMediationId;
	}

	@NonNull public String getAdMediationPlacement()
	{
		return adMediationPlacement;
	}

	@NonNull public String getAdNetworkId()
	{
		return adNetworkId;
	}

	@NonNull public String getAdNetworkPlacement()
	{
		return adNetworkPlacement;
	}

	@Override
	@NonNull public String toString()
	{
		// Builds the text from the getters directly rather than calling super.toString, so a field
		// added to the base must be added here by hand.
		return "BannerEventLayerAdNetwork: { "
			+ "status: " + getStatus() + ", "
			+ "metaPlacement: " + getMetaPlacement() + ", "
			+ "ad mediation id: " + getAdMediationId() + ", "
			+ "ad mediation placement: " + getAdMediationPlacement() + ", "
			+ "ad network id: " + getAdNetworkId() + ", "
			+ "ad network placement: " + getAdNetworkPlacement() + " }";
	}
}
