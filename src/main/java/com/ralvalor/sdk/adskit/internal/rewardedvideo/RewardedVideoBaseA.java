/*
 * Empty abstract class with no members or behaviour of its own.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

public abstract class RewardedVideoBaseA {
}
