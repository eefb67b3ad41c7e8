/*
 * Ad network banner event for failures: it always carries status AD_NETWORK_ERROR and adds a
 * non-null error kind and reason to the network fields.
 */
package com.ralvalor.sdk.adskit.banner;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

/**
 * Banner event reporting an ad network error.
 */
public class BannerEventLayerAdNetworkError extends BannerEventLayerAdNetwork
{
	@NonNull
	final private String errorKind;

	@NonNull
	final private String errorReason;

	/**
	 * No status parameter: the constructor passes AD_NETWORK_ERROR, value 3005, to the parent, so
	 * getStatus returns 3005 for every instance of this type.
	 */
	public BannerEventLayerAdNetworkError(
		@NonNull String metaPlacement,
		@NonNull String adNetworkId,
		@NonNull String adNetworkPlacement,
		@NonNull String adMediationId,
		@NonNull String adMediationPlacement,
		@NonNull String errorKind,
		@NonNull String errorReason)
	{
		super(AD_NETWORK_ERROR, metaPlacement, adNetworkId, adNetworkPlacement, adMediationId, adMediationPlacement);
		// Checked only after the parent has checked metaPlacement and the four network strings.
		Precondition.checkNotNull(errorKind);
		Precondition.checkNotNull(errorReason);
		this.errorKind = errorKind;
		this.errorReason = errorReason;
	}

	@NonNull
	public String getErrorKind()
	{
		return errorKind;
	}

	@NonNull
	public String getErrorReason()
	{
		return errorReason;
	}

	@Override
	@NonNull
	public String toString()
	{
		// Repeats every parent field instead of calling super.toString, then appends the error
		// kind and reason, so parent fields must be mirrored here when added.
		return "BannerEventLayerAdNetworkError: { "
			+ "status: " + getStatus() + ", "
			+ "metaPlacement: " + getMetaPlacement() + ", "
			+ "ad mediation id: " + getAdMediationId() + ", "
			+ "ad mediation placement: " + getAdMediationPlacement() + ", "
			+ "ad network id: " + getAdNetworkId() + ", "
			+ "ad network placement: " + getAdNetworkPlacement() + ", "
			+ "error kind: " + getErrorKind() + ", "
			+ "error reason: " + getErrorReason() + ", "
			+ "}";
	}
}
