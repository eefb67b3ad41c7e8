package accountkit

import app.lanralio.ConflictOperation

/**
 * Account authentication API.
 *
 * Handles sign-in, sign-up, sign-out, and listener-based state observation.
 */
interface AuthApi {

    /**
     * One authentication state, returned by value() and pushed to SnapshotListener; status is a
     * free-form String, so checking it means matching exact text.
     */
    data class AuthSnapshot(
        val status: String,
        val provider: AccountProvider,
        val identity: Identity,
    ) {
        /**
         * Logs as Snapshot(...) rather than AuthSnapshot(...), so log searches must use the
         * shorter name.
         */
        override fun toString() = "Snapshot(status=$status, provider=$provider, identity=$identity)"
    }

    interface SnapshotListener {
        fun onSnapshot(snapshot: AuthSnapshot)
    }

    /**
     * Result of an email sign-in attempt.
     */
    sealed interface EmailSignInResult {
        /** Sign-in succeeded. */
        data object EmailSignInSuccess : EmailSignInResult {
            /**
             * Every Success here prints as the bare word Success, so a log line alone does not
             * tell which operation succeeded. These result interfaces are not sealed, so a when
             * over one needs an else branch even after its Success and Error cases.
             */
            override fun toString() = "Success"
        }

        /**
         * Sign-in failed.
         *
         * @property type failure category
         * @property message error detail
         */
        data class EmailSignInError(
            val type: EmailSignInErrorType,
            val message: String,
        ) : EmailSignInResult {
            override fun toString() = "Error(type=$type, message=$message)"

            /** Categorizes the reason for an email sign-in failure. */
            enum class EmailSignInErrorType {
                EmailNotVerified,
                InvalidCredentials,
                /**
                 * Each error enum carries Unknown, so a when on the type must cover it alongside
                 * the named cases.
                 */
                Unknown,
            }
        }
    }

    /**
     * Result of an email sign-up attempt.
     */
    sealed interface EmailSignUpResult {
        /** Sign-up succeeded. */
        data object EmailSignUpSuccess : EmailSignUpResult {
            override fun toString() = "Success"
        }

        /**
         * Sign-up failed.
         *
         * @property type failure category
         * @property message error detail
         */
        data class EmailSignUpError(
            val type: EmailSignUpErrorType,
            val message: String,
        ) : EmailSignUpResult {
            override fun toString() = "Error(type=$type, message=$message)"

            /** Categorizes the reason for an email sign-up failure. */
            enum class EmailSignUpErrorType {
                EmailNotValid,
                PasswordNoLetter,
                PasswordNoSpecial,
                PasswordTooLong,
                PasswordTooShort,
                EmailAlreadyExist,
                UserAlreadyRegistered,
                Unknown,
            }
        }
    }

    /**
     * Result of a third-party provider authentication attempt.
     */
    sealed interface ProviderAuthResult {
        /** Provider authentication succeeded. */
        data object ProviderAuthSuccess : ProviderAuthResult {
            override fun toString() = "Success"
        }

        /**
         * Provider authentication failed.
         *
         * @property type failure category
         * @property message error detail
         */
        data class ProviderAuthError(
            val type: ProviderAuthErrorType,
            val message: String,
        ) : ProviderAuthResult {
            override fun toString() = "Error(type=$type, message=$message)"

            /** Categorizes the reason for a provider authentication failure. */
            enum class ProviderAuthErrorType {
                InvalidDevice,
                ContinuedWithCurrentUser,
                SubmitConnectionCodeFailed,
                MissingAppKey,
                MissingDeviceType,
                MissingInstallationId,
                MissingProviderToken,
                InvalidToken,
                InvalidApp,
                InvalidEmail,
                UnsupportedProvider,
                Unknown,
            }
        }
    }

    /**
     * Result of a password-reset request.
     */
    sealed interface PasswordResetResult {
        /** Password-reset request succeeded. */
        data object PasswordResetSuccess : PasswordResetResult {
            override fun toString() = "Success"
        }

        /**
         * Password-reset request failed.
         *
         * @property type failure category
         * @property message error detail
         */
        data class PasswordResetError(
            val type: PasswordResetErrorType,
            val message: String,
        ) : PasswordResetResult {
            override fun toString() = "Error(type=$type, message=$message)"

            /** Categorizes the reason for a password-reset failure. */
            enum class PasswordResetErrorType {
                BadEmail,
                Unknown,
            }
        }
    }

    /**
     * Result of a session-refresh request.
     */
    sealed interface RefreshSessionResult {
        /** Session was refreshed successfully. */
        data object RefreshSessionSuccess : RefreshSessionResult {
            override fun toString() = "Success"
        }

        /**
         * Session refresh failed.
         *
         * @property type failure category
         * @property message error detail
         */
        data class RefreshSessionError(
            val type: RefreshSessionErrorType,
            val message: String,
        ) : RefreshSessionResult {
            override fun toString() = "Error(type=$type, message=$message)"

            /** Categorizes the reason for a session-refresh failure. */
            enum class RefreshSessionErrorType {
                AccessForbidden,
                UserDeleted,
                RevokedConnection,
                Unknown,
            }
        }
    }

    /**
     * Result of a request to send an email link.
     */
    sealed interface SendEmailLinkResult {
        /** Email-link sent successfully. */
        data object SendEmailLinkSuccess : SendEmailLinkResult {
            override fun toString() = "Success"
        }

        /**
         * Email-link send failed.
         *
         * @property type failure category
         * @property message error detail
         */
        data class SendEmailLinkError(
            val type: SendEmailLinkErrorType,
            val message: String,
        ) : SendEmailLinkResult {
            override fun toString() = "Error(type=$type, message=$message)"

            /** Categorizes the reason for an email-link send failure. */
            enum class SendEmailLinkErrorType {
                BadEmail,
                Unknown,
            }
        }
    }

    /**
     * Result of a code-check request.
     */
    sealed interface CodeCheckResult {
        /** Code was accepted. */
        data object CodeCheckSuccess : CodeCheckResult {
            override fun toString() = "Success"
        }

        /**
         * Code-check failed.
         *
         * @property type failure category
         * @property message error detail
         */
        data class CodeCheckError(
            val type: CodeCheckErrorType,
            val message: String,
        ) : CodeCheckResult {
            override fun toString() = "Error(type=$type, message=$message)"

            /** Categorizes the reason for a code-check failure. */
            enum class CodeCheckErrorType {
                CodeNotFound,
                Unknown,
            }
        }
    }

    /**
     * Result of a code-verification request.
     */
    sealed interface VerifyCodeResult {
        /** Code was verified successfully. */
        data object VerifyCodeSuccess : VerifyCodeResult {
            override fun toString() = "Success"
        }

        /**
         * Code verification failed.
         *
         * @property type failure category
         * @property message error detail
         */
        data class VerifyCodeError(
            val type: VerifyCodeErrorType,
            val message: String,
        ) : VerifyCodeResult {
            override fun toString() = "Error(type=$type, message=$message)"

            /** Categorizes the reason for a code-verification failure. */
            enum class VerifyCodeErrorType {
                MissingEmail,
                CodeNotFound,
                InvalidCode,
                Unknown,
            }
        }
    }

    /**
     * Result of an account-deletion request.
     */
    sealed interface DeleteAccountResult {
        /** Account deleted successfully. */
        data object DeleteAccountSuccess : DeleteAccountResult {
            override fun toString() = "Success"
        }

        /**
         * Account deletion failed.
         *
         * @property type failure category
         * @property message error detail
         */
        data class DeleteAccountError(
            val type: DeleteAccountErrorType,
            val message: String,
        ) : DeleteAccountResult {
            override fun toString() = "Error(type=$type, message=$message)"

            /** Categorizes the reason for an account-deletion failure. */
            enum class DeleteAccountErrorType {
                /**
                 * Unknown is the only category, so callers can act only on success versus failure
                 * and the message text.
                 */
                Unknown,
            }
        }
    }

    /**
     * Nullable, so callers must handle the absence of a snapshot as well as every status a
     * snapshot can carry.
     */
    fun value(): AuthSnapshot?

    fun addSnapshotListener(listener: SnapshotListener)

    fun removeSnapshotListener(listener: SnapshotListener)

    /**
     * Signs in with email and password.
     *
     * @param email the user's email address
     * @param password the user's password
     */
    fun signInWithEmail(email: String, password: String): EmailSignInResult

    /**
     * Password rule breaches come back as PasswordNoLetter, PasswordNoSpecial, PasswordTooShort or
     * PasswordTooLong; the lengths and character rules are not fixed by this interface.
     */
    fun signUpWithEmail(email: String, password: String): EmailSignUpResult

    /**
     * Initiates a third-party provider authentication flow.
     *
     * @param provider the third-party provider type
     * @param providerToken the provider token
     * @param callback callback for the flow
     * @return the result of the operation
     */
    fun connectWithProvider(
        provider: AccountProvider.ProviderGroup.ThirdPartyType,
        providerToken: String,
        callback: (ConflictResolver) -> Unit,
    ): ProviderAuthResult

    /**
     * Authenticates with a provider using the given callback.
     *
     * @param callback callback for the flow
     * @return the result of the operation
     */
    fun authenticateWithCallback(callback: (ConflictResolver) -> Unit): ProviderAuthResult

    /** Signs the current user out. */
    fun signOut()

    /**
     * Takes only the code, unlike verifyCode, which also needs the email; its sole named failure
     * is CodeNotFound.
     */
    fun checkCode(
        code: String,
    ): CodeCheckResult

    /**
     * Returns Unit, unlike the other account calls, so its outcome is not reported through a
     * result type.
     */
    fun connectAccount(step: ConflictOperation.ConflictStep)

    /**
     * MissingEmail is a listed failure, so an email can be rejected as missing even though the
     * parameter is non-null.
     */
    fun verifyCode(code: String, email: String): VerifyCodeResult

    fun deleteAccount(email: String): DeleteAccountResult

    /**
     * Its named failures, AccessForbidden, UserDeleted and RevokedConnection, let callers tell
     * these cases apart from Unknown.
     */
    fun refreshSession(): RefreshSessionResult

    /**
     * The locale is passed as a plain String; this interface fixes no format for it.
     */
    fun sendEmailLink(email: String, locale: String): SendEmailLinkResult

    fun sendPasswordReset(email: String): PasswordResetResult
}
