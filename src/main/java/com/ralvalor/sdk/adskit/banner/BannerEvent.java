/*
 * Base for banner events: an int status code plus a non-null meta placement, checked at
 * construction and fixed afterwards. Subclasses add network details and write their own toString.
 */
package com.ralvalor.sdk.adskit.banner;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Base banner event reported to a {@link BannerListener}.
 */
public abstract class BannerEvent
{
	/**
	 * Status codes; the error subclass always uses AD_NETWORK_ERROR, the others are passed in by
	 * callers.
	 */
	public static final int AD_NETWORK_LOAD = 3001;

	public static final int AD_NETWORK_SHOWN = 3002;

	public static final int AD_NETWORK_ERROR = 3005;

	/**
	 * SOURCE retention drops it after compilation, and it lists no values, so any int is accepted.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface BannerStatus
	{
	}

	private final int status;

	@NonNull
	final private String metaPlacement;

	public BannerEvent(
		@BannerStatus int status,
		@NonNull String metaPlacement)
	{
		Precondition.checkNotNull(metaPlacement);
		this.status = status;
		this.metaPlacement = metaPlacement;
	}

	@NonNull public String getMetaPlacement()
	{
		return metaPlacement;
	}

	@BannerStatus public int getStatus()
	{
		return status;
	}

	@Override
	@NonNull public String toString()
	{
		return "BannerEvent: { "
			+ "status: " + getStatus() + ", "
			+ "metaPlacement: " + getMetaPlacement() + " }";
	}
}
