package app.telvelin

import api.requestbody.ResponseBodyV3

/**
 * TelveLinFactory.create returns a TelveLinClient as the implementation of this interface.
 */
interface TelveLin {

  /**
   * TelveLin possible states.
   */
  enum class State {
    IDLE,
    INITIALIZED;
  }

  /**
   * Initializes mad mode.
   */
  fun initialize()

  /**
   * Current mad mode parameters.
   */
  fun getParameters(): TelveLinParameters?

  /**
   * Mad mode parameters holding the API response.
   */
  data class TelveLinParameters(
    val response: ResponseBodyV3<*>
  )
}
