package com.ralvalor.sdk.adskit;

public final class R$id
{
	/**
	 * Non-final statics, so values are read at run time, not inlined.
	 */
	public static int bannerContainerId = 2131363307;

	public static int nativeAdContainerId = 2131363308;

	public static int mrecContainerId = 2131363309;
}
