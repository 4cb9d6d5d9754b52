@file:JvmName("DownloadSessionKt")

package com.jetbrains.toolbox

import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

// Message table unpacked from length-prefixed, XOR-encoded chunks.
private val messages: Array<String?> = decodeMessages()

private fun decodeMessages(): Array<String?> {
    val result = arrayOfNulls<String>(3)
    var count = 0
    val packed = "\u001f~\u001b\u000a*q-7xW\u0002h6\u007f\u0015x\u0016\u0002'2t\u000ad\u001e\u0009iax\u00177\u0003\u000en21\u001ax\u0005\u0009r5x\u0017rW\u0005h/e\u001co\u0003\u0005\u001f~\u001b\u000a5"
    val length = packed.length
    var chunkLength = '\u0006'.code
    var index = -1
    while (true) {
        index++
        result[count++] = decode(72, prepare(packed.substring(index, index + chunkLength)))
        index += chunkLength
        if (index >= length) break
        chunkLength = packed[index].code
    }
    return result
}

private fun prepare(value: String): CharArray {
    val chars = value.toCharArray()
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x59).toChar()
    }
    return chars
}

private fun decode(seed: Int, chars: CharArray): String {
    for (i in chars.indices) {
        val key = when (i % 7) {
            0 -> 49
            1 -> 95
            2 -> 63
            3 -> 46
            4 -> 79
            5 -> 9
            else -> 89
        }
        chars[i] = (chars[i].code xor (seed xor key)).toChar()
    }
    return String(chars).intern()
}

/**
 * Suspends until the [Call] completes and returns its [Response].
 *
 * The original [Call] gets cancelled when the calling coroutine itself is cancelled.
 *
 * @throws [IOException] if the request fails due to network error (from [Callback.onFailure]).
 * @throws [java.util.concurrent.CancellationException] if the coroutine is cancelled.
 * @return The [Response] on success.
 */
public suspend fun Call.await(): Response {
    return suspendCancellableCoroutine<Response> { continuation ->
        enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                continuation.resume(response) { _, value, _ -> value.close() }
            }

            override fun onFailure(call: Call, e: IOException) {
                if (continuation.isCancelled) return
                continuation.resumeWithException(e)
            }
        })

        continuation.invokeOnCancellation {
            try {
                this@await.cancel()
            } catch (ex: Throwable) {
                // Cancellation of the underlying Call is best-effort.
                // Failure is ignored to prevent secondary exceptions in the cancellation phase.
            }
        }
    }
}

public val CoroutineContext.session:DownloadSession
get() = ({ this[DownloadSession.Key] } as kotlin.Function0<DownloadSession?>)() ?: throw IllegalStateException(
   messages[1].toString()
)

public val CoroutineContext.httpClient: OkHttpClient get() = session.httpClient
