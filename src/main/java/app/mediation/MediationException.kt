/*
 * Exception for mediation failures, with a message and an optional cause.
 */
package app.mediation

class MediationException(message: String, cause: Throwable? = null) : Exception(message, cause)
