package com.ralvalor.sdk.adskit;

/**
 * Provides access to the layouts of the AdsKit library project.
 */
public final class R$layout
{
	/**
	 * Non-final statics, so values are read at run time, not inlined.
	 */
	public static int nativeAdLayout = 2131558429;
	public static int bannerLayout = 2131558435;
}
