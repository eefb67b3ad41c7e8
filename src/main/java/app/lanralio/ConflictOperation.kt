/*
 * Models conflict handling as two sealed groups under LanraLio, steps and resolutions, whose leaf
 * classes each carry an id and a third-party provider type. Steps cover a request, a completion
 * and a failure. Resolutions cover a start, a chosen strategy, a retry, an abort and a failure.
 * Because every level is sealed, a when over ConflictOperation can match each leaf without an else
 * branch.
 */
package app.lanralio

import accountkit.AccountProvider

sealed class ConflictOperation(
    val lanraLioId: String,
    val thirdPartyType: AccountProvider.ProviderGroup.ThirdPartyType
) : LanraLio() {
    /**
     * The classes under this root take the id as operationId but store it as lanraLioId.
     */
    sealed class ConflictStep(
        operationId: String,
        thirdPartyType: AccountProvider.ProviderGroup.ThirdPartyType,
    ) : ConflictOperation(operationId, thirdPartyType) {
        class ConflictStepRequest(
            operationId: String,
            thirdPartyType: AccountProvider.ProviderGroup.ThirdPartyType,
        ) : ConflictStep(operationId, thirdPartyType)
        class ConflictStepCompletion(
            operationId: String,
            thirdPartyType: AccountProvider.ProviderGroup.ThirdPartyType,
        ) : ConflictStep(operationId, thirdPartyType)
        class ConflictStepFailure(
            operationId: String,
            thirdPartyType: AccountProvider.ProviderGroup.ThirdPartyType,
            val sdkMessageError: String,
        ) : ConflictStep(operationId, thirdPartyType)
    }
    sealed class ConflictResolution(
        operationId: String,
        thirdPartyType: AccountProvider.ProviderGroup.ThirdPartyType,
    ) : ConflictOperation(operationId, thirdPartyType) {
        class ConflictResolutionStart(
            operationId: String,
            thirdPartyType: AccountProvider.ProviderGroup.ThirdPartyType,
        ) : ConflictResolution(operationId, thirdPartyType)
        class ConflictResolutionChoice(
            operationId: String,
            thirdPartyType: AccountProvider.ProviderGroup.ThirdPartyType,
            val conflictResolutionStrategy: ConflictStrategy,
        ) : ConflictResolution(operationId, thirdPartyType) {

            /**
             * Only two choices exist; adding a value makes any exhaustive when over this enum fail
             * to compile until it handles the new case.
             */
            enum class ConflictStrategy {
                CONTINUE,
                ABORT
            }
        }
        class ConflictResolutionRetry(
            operationId: String,
            thirdPartyType: AccountProvider.ProviderGroup.ThirdPartyType,
        ) : ConflictResolution(operationId, thirdPartyType)
        /**
         * mwmUserId is private with no accessor, so code outside this class cannot read it from an
         * instance.
         */
        class ConflictResolutionAbort(
            operationId: String,
            thirdPartyType: AccountProvider.ProviderGroup.ThirdPartyType,
            private val mwmUserId: String,
        ) : ConflictResolution(operationId, thirdPartyType)
        /**
         * Like every failure leaf, it adds only an error string to the shared id and provider
         * type.
         */
        class ConflictResolutionFailure(
            operationId: String,
            thirdPartyType: AccountProvider.ProviderGroup.ThirdPartyType,
            val sdkMessageError: String,
        ) : ConflictResolution(operationId, thirdPartyType)
    }
}
