package com.ralvalor.sdk.adskit.ilrd;

/**
 * Base type of the errors that impression-level revenue reporting meets, one subclass per
 * mediation.
 */
public abstract class ILRDEventError {
}
