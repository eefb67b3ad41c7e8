/*
 * The callback an EventSink passes each published event to; it can be written as a lambda.
 */
package events

fun interface EventListener {
    fun onEvent(event: Event)
}
