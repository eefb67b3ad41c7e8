/*
 * Runs OkHttp requests and turns their responses into ApiResult values, a SuccessResult or an
 * ApiError. Callers pick the base or authenticated client of an AccountHttpClient and pass a block
 * that gets the Response, typically calling parseResponse with a body transform. Any exception
 * from the call or the block becomes an UNKNOWN ApiError instead of propagating.
 */
package app.network

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

fun OkHttpClient.executeRequest(
    request: Request,
    block: (Response) -> ApiResult
): ApiResult {
    // The catch covers exceptions thrown by block as well as network failures.
    return try {
        newCall(request).execute().let { block(it) }
    } catch (e: Exception) {
        ApiError(HttpStatus.UNKNOWN, "unknown", "Something happened during the request: ${e.message}")
    }
}

fun AccountHttpClient.callWithBaseClient(
    request: Request,
    block: (Response) -> ApiResult
): ApiResult {
    return baseClient.executeRequest(request, block)
}

fun AccountHttpClient.callAuthenticated(
    request: Request,
    block: (Response) -> ApiResult
): ApiResult {
    return authenticatedClient.executeRequest(request, block)
}

/**
 * Expects a JSON body with "message" and "kind" strings; a missing key or a non-JSON body yields
 * an UNKNOWN ApiError instead.
 */
private fun parseErrorResponse(response: Response): ApiError {
    return try {
        val errorJson = JSONObject(response.body!!.string())
        ApiError(
            status = HttpStatus.fromCode(response.code),
            message = errorJson.getString("message"),
            kind = errorJson.getString("kind")
        )
    } catch (e: Exception) {
        ApiError(
            HttpStatus.UNKNOWN,
            "unknown",
            "Something happened during the request: ${e.message}"
        )
    }
}

private fun parseSuccessResponse(
    response: Response,
    transform: (ResponseBody) -> Any?
): SuccessResult {
    return SuccessResult(
        status = HttpStatus.fromCode(response.code),
        data = transform(response.body!!)
    )
}

/**
 * A 2xx code with a body goes to transform, any other code with a body is parsed as an error, and
 * no body, even on a 2xx, gives an ApiError. Example: a 404 with {"message":"m","kind":"k"} yields
 * ApiError(NOT_FOUND, "k", "m").
 */
fun parseResponse(response: Response, transform: (ResponseBody) -> Any?): ApiResult {
    return if (response.isSuccessful && response.body != null) {
        parseSuccessResponse(response, transform)
    } else if (response.body != null) {
        parseErrorResponse(response)
    } else {
        val responseCode = response.code
        // Reads "null" when the response has no network response, such as one served from cache.
        val requestUrl =
            response.networkResponse?.request?.url?.toUrl()?.toString().let { it ?: "null" }
        ApiError(
            HttpStatus.fromCode(responseCode),
            "unknown",
            "Response is not successful and response body is null " +
                "(URL: $requestUrl and error code: $responseCode)"
        )
    }
}

/**
 * The body is closed without being read. The transform returns Unit, which is stored as data.
 */
fun parseResponseAsUnit(response: Response) = parseResponse(response) { it.close() }

/**
 * The same calls in the form the account clients use: ApiCalls.callWithBaseClient(client, request) { ... }.
 */
object ApiCalls {
    fun callWithBaseClient(client: AccountHttpClient, request: Request, block: (Response) -> ApiResult) =
        client.callWithBaseClient(request, block)

    fun callAuthenticated(client: AccountHttpClient, request: Request, block: (Response) -> ApiResult) =
        client.callAuthenticated(request, block)

    fun parseResponse(response: Response, transform: (ResponseBody) -> Any?) =
        app.network.parseResponse(response, transform)

    fun parseResponseAsUnit(response: Response) = app.network.parseResponseAsUnit(response)
}
