// Stand-in for the SMS gateway server the app connects to: pending jobs per device token, sent and
// failed marks, heartbeats, web-link claims and the points earned for sent jobs, over HTTP on a port of
// this machine. Run on its own: GatewayServer.main(port, token, "recipient:message"...).
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

class GatewayServer(port: Int = 0) {
    class Job(val id: String, val token: String, val recipient: String, val message: String) {
        var status = "pending"
        var reason: String? = null
    }

    val jobs = mutableListOf<Job>()
    val heartbeats = mutableListOf<Pair<String, JsonObject>>()
    val webLinks = mutableMapOf<String, String>()
    private val tokens = mutableSetOf<String>()
    private val ids = AtomicInteger()
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** This server's address, for the app's server setting. */
    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/api/device/") { exchange ->
            exchange.use { respond(it) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    fun addDevice(token: String) = synchronized(this) { tokens += token }

    fun addJob(token: String, recipient: String, message: String) = synchronized(this) {
        tokens += token
        Job("job-${ids.incrementAndGet()}", token, recipient, message).also { jobs += it }
    }

    private fun respond(exchange: HttpExchange) = synchronized(this) {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val path = exchange.requestURI.path.removePrefix("/api/device/")
        val body = exchange.requestBody.readBytes().decodeToString().let { if (it.isBlank()) JsonObject() else gson.fromJson(it, JsonObject::class.java) }
        val mine = jobs.filter { it.token == token }
        val job = Regex("jobs/([^/]+)/(sent|failed)").matchEntire(path)?.let { m -> mine.find { it.id == m.groupValues[1] }?.to(m.groupValues[2]) }
        val sent = mine.filter { it.status == "sent" }
        when {
            token !in tokens -> send(exchange, 401, mapOf("success" to false, "error" to "Unknown device token"))
            path == "jobs" -> send(exchange, 200, mapOf("success" to true, "data" to mine.filter { it.status == "pending" }.map {
                mapOf("_id" to it.id, "recipient" to it.recipient, "message" to it.message, "status" to it.status)
            }))
            job != null -> {
                job.first.status = job.second
                job.first.reason = body.get("reason")?.asString
                send(exchange, 200, mapOf("success" to true))
            }
            path == "heartbeat" -> {
                heartbeats += token!! to body
                send(exchange, 200, mapOf("success" to true))
            }
            path == "weblink/claim" -> if (body.get("sessionId")?.asString.let { it in webLinks && webLinks[it] == body.get("nonce")?.asString }) {
                send(exchange, 200, mapOf("success" to true, "data" to mapOf("sessionId" to body.get("sessionId").asString)))
            } else {
                send(exchange, 200, mapOf("success" to false, "error" to "Unknown or expired link"))
            }
            path == "points" -> send(exchange, 200, mapOf("success" to true, "data" to mapOf("points" to sent.size * POINTS_PER_JOB, "sentJobs" to sent.size)))
            path == "points/history" -> send(exchange, 200, mapOf("success" to true, "data" to sent.map {
                mapOf("jobId" to it.id, "recipient" to it.recipient, "points" to POINTS_PER_JOB)
            }))
            else -> send(exchange, 404, mapOf("success" to false, "error" to "Not found"))
        }
    }

    private fun send(exchange: HttpExchange, status: Int, json: Any) {
        val bytes = gson.toJson(json).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        const val POINTS_PER_JOB = 10

        /** Arguments: port, device token, then jobs for that token as "recipient:message". */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = GatewayServer(args.getOrNull(0)?.toInt() ?: 8080)
            val token = args.getOrElse(1) { "T1" }
            server.addDevice(token)
            args.drop(2).forEach { server.addJob(token, it.substringBefore(':'), it.substringAfter(':')) }
            server.start()
            println("Gateway stand-in at ${server.url} for token $token")
        }
    }
}
