/*
 * Tests coroutine helpers against a local HttpServer: awaiting OkHttp calls, reading the download
 * session from the coroutine context, empty slots and progress predicates, and a graceful exit run
 * in a child JVM. The server binds port 0 on loopback, so the system picks a free port. The /slow
 * handler blocks on the release latch until a test or the AfterEach hook counts it down, or for at
 * most ten seconds.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.manager.StatisticsManager
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class AsyncTest {
    private val client = OkHttpClient()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val release = CountDownLatch(1)

    init {
        server.createContext("/hello") { exchange ->
            exchange.sendResponseHeaders(200, 5)
            exchange.responseBody.use { it.write("hello".toByteArray()) }
        }
        server.createContext("/slow") { exchange ->
            release.await(10, TimeUnit.SECONDS)
            // A length of -1 tells HttpServer that the 204 response has no body.
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        server.start()
    }

    @AfterEach
    fun stop() {
        // Counting down first frees any /slow handler still blocked on the latch before the server
        // stops.
        release.countDown()
        server.stop(0)
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    @Test
    fun `await gives the response, throws for a refused connection and cancels with its coroutine`() = runBlocking {
        client.newCall(Request.Builder().url(url("/hello")).build()).await().use { assertEquals("hello", it.body!!.string()) }

        // Binds a free port and closes it at once, so nothing listens there when the call tries to
        // connect.
        val closedPort = ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        // assertThrows takes a lambda that cannot suspend, so the awaited call runs in its own
        // runBlocking.
        assertThrows<IOException> { runBlocking { client.newCall(Request.Builder().url("http://127.0.0.1:$closedPort/").build()).await() } }

        val call = client.newCall(Request.Builder().url(url("/slow")).build())
        val job = launch(Dispatchers.IO) { call.await() }
        // Waits until OkHttp has started the call, so that cancelling hits a request hanging on
        // /slow; sleeping here is harmless because the job runs on Dispatchers.IO.
        while (!call.isExecuted()) Thread.sleep(10)
        job.cancelAndJoin()
        // Cancelling the coroutine must also cancel the OkHttp call underneath.
        assertTrue(call.isCanceled())
    }

    @Test
    fun `the session comes from the coroutine context`() = runBlocking {
        val missing = assertThrows<IllegalStateException> { EmptyCoroutineContext.session }
        assertEquals("No download session in this coroutine context", missing.message)
        // A minimal session keyed by DownloadSession.Key, so withContext stores it where the
        // session lookup finds it; its three request methods return null.
        val session = object : DownloadSession {
            override val key: CoroutineContext.Key<*> = DownloadSession.Key
            override val httpClient = client
            override suspend fun getAsync(url: String, maxsize: Long, progress: ActionProgress?, authorization: String?,
                suppressAuthorizationError: Boolean) = null
            override suspend fun post(url: String, query: Map<String, String>, authorization: String?) = null
            override suspend fun post(url: String, json: JsonObject) = null
        }
        withContext(session) { assertSame(client, coroutineContext.httpClient) }
    }

    @Test
    fun `empty slot and progress checks`() = runBlocking {
        val slot = EmptySlot<String>()
        // Subscribing to an empty slot gives a subscription at index 0, and removing that index
        // does not throw.
        assertEquals(Subscription(slot, 0), slot { })
        slot.remove(0)
        val running = ProgressState(isFinished = false, isCanceled = false)
        val cancelled = ProgressState(isFinished = true, isCanceled = true)
        val finished = ProgressState(isFinished = true, isCanceled = false)
        // Await-finish answers true while running and false once finished; of these three states,
        // on-canceled answers false only for the cancelled one.
        assertTrue(ActionProgressAwaitFinish().invoke(running))
        assertFalse(ActionProgressAwaitFinish().invoke(finished))
        assertTrue(ActionProgressOnCanceled().invoke(running))
        assertTrue(ActionProgressOnCanceled().invoke(finished))
        assertFalse(ActionProgressOnCanceled().invoke(cancelled))
    }

    @Test
    fun `graceful exit dumps statistics, logs the reason and ends with 0`() {
        // Runs in a separate JVM so that the exit code can be checked; runChildJvm appends
        // exit=<code> as the last output line.
        val output = runChildJvm(ExitProbe::class.java.name)
        assertTrue(output.contains("dumped"), output.toString())
        assertTrue(output.any { it.contains("Exiting the application: updated") }, output.toString())
        assertEquals("exit=0", output.last())
    }
}

/** Calls exitGracefully with a statistics manager that says when it is asked for its dump. */
object ExitProbe {
    @JvmStatic
    fun main(args: Array<String>) {
        // The dump call prints dumped, which the parent test looks for; the report methods do
        // nothing.
        val manager = object : StatisticsManager, CoroutineScope by CoroutineScope(Dispatchers.Default) {
            override suspend fun forcedDumpJBAnalytics() = println("dumped")
            override suspend fun openEventLog() = Unit
            override val logger get() = TODO()
            override fun reportProjectStatuses(projectEntries: List<com.jetbrains.toolbox.datamodel.ApplicationManagerModelProjectEntry>) = Unit
            override fun reportServiceState(serviceManager: com.jetbrains.toolbox.manager.ServiceManager) = Unit
            override fun reportUserStates(accountManager: com.jetbrains.toolbox.accounts.AccountManager) = Unit
        }
        runBlocking { exitGracefully(manager, "updated") }
    }
}
