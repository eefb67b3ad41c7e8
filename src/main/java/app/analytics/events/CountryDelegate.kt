package app.analytics.events

/**
 * Handed to the SDK at its start and kept for SdkConfig.country; the SDK calls none of its members.
 */
interface CountryDelegate
