package com.jetbrains.toolbox

import kotlin.coroutines.CoroutineContext
import kotlinx.serialization.json.JsonObject
import okhttp3.OkHttpClient

/**
 * Provides a managed interface for asynchronous HTTP requests.
 *
 * This interface manages the lifecycle of HTTP connections and request execution.
 * It allows injecting the lifecycle of the HTTP client into the calling coroutine.
 *
 * The lifecycle of the underlying HTTP client is controlled by the session itself.
 */
interface DownloadSession : CoroutineContext.Element {
    /**
     * Single companion object implementing CoroutineContext.Key pattern.
     * Provides a way to get the Key for this interface: DownloadSession.Key
     */
    companion object Key : CoroutineContext.Key<DownloadSession>


    /**
     * A reference to the underlying [OkHttpClient].
     *
     * Handlers are responsible for obtaining the client via this property
     * and managing the lifecycle of their requests and calls.
     * Expected use:
     * ```
     * httpClient.newCall(request).execute()
     * ```
     */
    val httpClient: OkHttpClient

    /**
     * Asynchronously downloads content from the given URL using a GET request.
     *
     * @param url The URL to download from.
     * @param maxsize The maximum allowed size for the response payload in bytes
     * @param progress An optional [ActionProgress] object used to report download progress.
     * @param authorization Optional Authorization header value (e.g., "Bearer <token>", "token <token>")
     * @param suppressAuthorizationError If true, suppresses errors on 401/403 responses.
     * @return A [Pair] containing the [DownloadResult] and the downloaded content as a byte array,
     *   or null.
     */
    suspend fun getAsync(
        url: String,
        maxsize: Long,
        progress: ActionProgress? = null,
        authorization: String? = null,
        suppressAuthorizationError: Boolean = false
    ): Pair<DownloadResult, ByteArray>?

    /**
     * Asynchronously posts form-encoded data to the specified URL.
     *
     * @param url The URL to post to.
     * @param query A map of field/value pairs to include in the request.
     * @param authorization Optional Authorization header value (e.g., "Bearer <token>", "token <token>")
     * @return A [Pair] containing the [DownloadResult] and the downloaded content as a byte array,
     *   or null.
     */
    suspend fun post(url: String, query: Map<String, String>, authorization: String?): Pair<DownloadResult, ByteArray>?

    /**
     * Asynchronously posts JSON data to the specified URL.
     *
     * @param url The URL to post to.
     * @param json The JSON data to send.
     * @return A [Pair] containing the [DownloadResult] and the response content as a byte array,
     *   or null.
     */
    suspend fun post(url: String, json: JsonObject): Pair<DownloadResult, ByteArray>?
}
