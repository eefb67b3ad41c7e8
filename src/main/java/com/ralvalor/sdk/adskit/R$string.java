package com.ralvalor.sdk.adskit;

/**
 * Provides access to the string of the AdsKit library project.
 */
public final class R$string
{
	/**
	 * Non-final static, so its value is read at run time, not inlined.
	 */
	public static int adChoicesDescription = 2132018327;
}
