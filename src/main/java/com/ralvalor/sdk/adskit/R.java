package com.ralvalor.sdk.adskit;

public final class R {

    /**
     * Declares no fields, so it offers no lookups of this kind.
     */
    public static final class attr
    {
    }

    /**
     * Declares no fields, so it offers no lookups of this kind.
     */
    public static final class color
    {
    }

    /**
     * Declares no fields, so it offers no lookups of this kind.
     */
    public static final class dimen
    {
    }

    /**
     * Declares no fields, so it offers no lookups of this kind.
     */
    public static final class drawable
    {
    }

    public static final class id
    {
    	/**
    	 * Non-final statics, so values are read at run time, not inlined.
    	 */
    	public static int bannerContainerId = 2131363307;

    	public static int nativeAdContainerId = 2131363308;

    	public static int mrecContainerId = 2131363309;
    }

    /**
     * Provides access to the layouts of the AdsKit library project.
     */
    public static final class layout
    {
    	/**
    	 * Non-final statics, so values are read at run time, not inlined.
    	 */
    	public static int nativeAdLayout = 2131558429;
    	public static int bannerLayout = 2131558435;
    }

    /**
     * Provides access to the string of the AdsKit library project.
     */
    public static final class string
    {
    	/**
    	 * Non-final static, so its value is read at run time, not inlined.
    	 */
    	public static int adChoicesDescription = 2132018327;
    }

    /**
     * Declares no fields, so it offers no lookups of this kind.
     */
    public static final class style
    {
    }

    public static final class styleable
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
}
