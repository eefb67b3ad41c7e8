package app.diagnostics

import analytics.events.UserMetadata

/** Holder for a [UserMetadata] object. */
class UserMetadataHolder(private val userMetadata: UserMetadata)
