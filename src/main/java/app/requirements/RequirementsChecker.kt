/*
 * Checks whether two parties are mutually compatible: each side must offer every capability the
 * other requires.
 */
package app.requirements

object RequirementsChecker {
    /**
     * Empty requirement sets are always met.
     */
    fun satisfies(
        operand1: RequirementsCapabilities,
        operand2: RequirementsCapabilities,
    ): Boolean =
        operand2.capabilities.containsAll(operand1.requirements) &&
            operand1.capabilities.containsAll(operand2.requirements)

    data class RequirementsCapabilities(
        val requirements: Set<CharSequence>,
        val capabilities: Set<CharSequence>,
    )
}
