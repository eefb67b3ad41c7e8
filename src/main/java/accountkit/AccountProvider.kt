package accountkit

/** How the current user is known: anonymously, by email, or through a third-party provider. */
sealed interface AccountProvider {
    data object AnonymousUser : AccountProvider

    interface Account : AccountProvider {
        fun isActive(): Boolean
    }

    interface EmailProvider : Account {
        val emailAddress: String
        val isVerified: Boolean

        override fun isActive(): Boolean = isVerified
    }

    interface ProviderGroup : AccountProvider {
        val providerType: ThirdPartyType
        val providerUserId: String

        /** apiName goes into the provider's token path; id names it in analytics events. */
        enum class ThirdPartyType(val apiName: String, val id: String) {
            FACEBOOK("facebook", "facebook"),
            APPLE("apple", "apple"),
            GOOGLE("google", "google"),
        }
    }
}
