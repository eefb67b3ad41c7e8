/*
 * Declares an Exception subclass that carries only a message.
 */
package app.buffer

class BufferException(message: String) : Exception(message)
