/*
 * IllegalStateException whose message names the Kotlin class of the body.
 */
package http.response

import body.Body

internal class BodyWriteException(content: Body) :
    IllegalStateException("Failed to write body: " + content.javaClass.kotlin)
