package com.ralvalor.sdk.adskit;

public final class R$styleable
{
	/**
	 * Never assigned, so it holds 0, the index described below.
	 */
	public static int adViewAttributeIndex;
	/**
	 * Index 0 of {@link #adViewAttributes} holds the ad view attribute resource id.
	 */
	public static int[] adViewAttributes = {2130968626};
}
