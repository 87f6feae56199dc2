package app

import barcode.GuardPatternDetector
import android.os.Build
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import app.coroutines.ReflectiveExceptionHandler
import app.layout.Position
import app.layout.Preset
import app.messaging.repository.RepositorySuspendAction
import com.eldedor.app.messaging.data.forward.read
import com.eldedor.app.messaging.data.forward.write
import com.google.zxing.ResultPoint
import com.google.zxing.common.BitMatrix
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import okhttp3.Protocol
import org.conscrypt.Conscrypt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import platform.AndroidPlatform
import java.io.IOException
import java.security.KeyStore
import java.util.ServiceLoader
import java.util.concurrent.Callable
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/** Barcode helpers, the TLS platform, and the coroutine plumbing. */
@RunWith(RobolectricTestRunner::class)
class PlumbingTest {
    /** Draws a bar pattern (module widths, dark first) on rows top..bottom from column left, two pixels a module. */
    private fun BitMatrix.bars(left: Int, top: Int, bottom: Int, widths: IntArray) {
        var x = left
        widths.forEachIndexed { i, modules ->
            if (i % 2 == 0) setRegion(x, top, modules * 2, bottom - top + 1)
            x += modules * 2
        }
    }

    @Test
    fun pdf417CornersAreFoundFromTheStartAndStopPatterns() {
        val matrix = BitMatrix(140, 40)
        matrix.bars(10, 5, 34, GuardPatternDetector.START_PATTERN)
        matrix.setRegion(44, 5, 2, 30)
        matrix.bars(80, 5, 34, GuardPatternDetector.STOP_PATTERN)
        val corners = (GuardPatternDetector.findVertices(matrix).single() as Array<*>).map { (it as ResultPoint).let { p -> p.x.toInt() to p.y.toInt() } }
        assertEquals(listOf(10 to 5, 10 to 34, 116 to 5, 116 to 34, 44 to 5, 44 to 34, 80 to 5, 80 to 34), corners)
        assertTrue(GuardPatternDetector.findVertices(BitMatrix(140, 40)).isEmpty())
        // A pattern under ten rows high is discarded.
        val short = BitMatrix(140, 40).apply { bars(10, 5, 12, GuardPatternDetector.START_PATTERN) }
        assertNull(GuardPatternDetector.findRowsWithPattern(short, 40, 140, 0, 0, GuardPatternDetector.START_PATTERN)[0])
    }

    @Test
    fun everyPresetHoldsItsDataCellsInBlocks() {
        assertEquals((1..30).toList(), Preset.PRESETS.map { it.id })
        for (preset in Preset.PRESETS) {
            val regions = (preset.width / (preset.margin + 2)) * (preset.height / (preset.inset + 2))
            assertEquals("preset $preset", regions * preset.margin * preset.inset / 8, preset.totalCells)
        }
        assertEquals(listOf(8, 12, 98, 2178, 12), listOf(1, 2, 10, 24, 25).map { Preset.PRESETS[it - 1].totalCells })
    }

    @Test
    fun positionsCaptureAViewAndPrint() {
        val view = View(app()).apply { layout(3, 7, 30, 40) }
        val position = Position(5)
        position.capture(object : RecyclerView.ViewHolder(FrameLayout(app()).also { it.addView(view) }.getChildAt(0)) {})
        assertEquals("<3 7>", position.toString())
        assertEquals(ResultPoint(3f, 7f), position.toPoint())
        assertNotEquals("<3 7>", Position(3, 7, 0).toString())
    }

    @Test
    fun androidPlatformHandsTlsToTheMatchingAdapter() {
        val platform = AndroidPlatform()
        // Not a Dalvik VM: no Android 10 adapter, the three deferred provider adapters stay.
        assertFalse(AndroidPlatform.isSupported)
        assertEquals(3, platform.socketAdapters.size)
        val context = SSLContext.getInstance("TLS", Conscrypt.newProvider()).apply { init(null, null, null) }
        val conscrypt = context.socketFactory.createSocket() as SSLSocket
        platform.configureTlsExtensions(conscrypt, "example.com", listOf(Protocol.HTTP_2, Protocol.HTTP_1_1))
        assertEquals(listOf("h2", "http/1.1"), Conscrypt.getApplicationProtocols(conscrypt).toList())
        val jdk = SSLContext.getInstance("TLSv1.3").apply { init(null, null, null) }.socketFactory.createSocket() as SSLSocket
        platform.configureTlsExtensions(jdk, "example.com", listOf(Protocol.HTTP_2))
        assertNull(platform.getSelectedProtocol(jdk))
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(null as KeyStore?) }
        val cleaner = platform.buildCertificateChainCleaner(trust.trustManagers[0] as X509TrustManager)
        assertEquals("AndroidCertificateChainCleaner", cleaner.javaClass.simpleName)
        assertTrue(platform.isCleartextTrafficPermitted("localhost"))
    }

    @Test
    fun exceptionPreHandlerIsRegisteredAndLooksItsHookUpOnceBelowApi28() {
        assertTrue(ServiceLoader.load(CoroutineExceptionHandler::class.java).any { it is ReflectiveExceptionHandler })
        val handler = ReflectiveExceptionHandler()
        fun cached() = ReflectionHelpers.getField<Any?>(handler, "_preHandler")
        handler.handleException(Job(), IllegalStateException("on API 35"))
        assertSame(handler, cached())
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 27)
        // The JVM's Thread has no pre-handler getter: the miss is cached and the exception goes unreported.
        handler.handleException(Job(), IllegalStateException("on API 27"))
        assertNull(cached())
    }

    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry.createUnsafe(this)
        override val lifecycle: Lifecycle get() = registry
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun lifecycleScopeRegistersWhileTheOwnerLivesElseCancelsItsJob() = runBlocking {
        val owner = Owner()
        val scope = Class.forName("androidx.lifecycle.LifecycleCoroutineScopeImpl")
            .getConstructor(Lifecycle::class.java, kotlin.coroutines.CoroutineContext::class.java).newInstance(owner.lifecycle, Job())
        val register = RepositorySuspendAction(null, scope, null, 1) as suspend CoroutineScope.() -> Unit
        register(CoroutineScope(Job()))
        assertEquals(1, owner.registry.observerCount)
        owner.registry.currentState = Lifecycle.State.CREATED
        owner.registry.currentState = Lifecycle.State.DESTROYED
        val job = Job()
        register(CoroutineScope(job))
        assertTrue(job.isCancelled)
    }

    @Test
    fun daoBodiesRunOffTheMainThreadAndFailAsThrown() = runBlocking {
        val db = app().db
        val main = Looper.getMainLooper().thread
        assertNotEquals(main, db.read(Callable { Thread.currentThread() }))
        assertNotEquals(main, db.write(Callable { Thread.currentThread() }))
        for (run in listOf<suspend (Callable<Unit>) -> Unit>({ db.read(it) }, { db.write(it) })) {
            val failure = runCatching { run(Callable { throw IOException("disk") }) }.exceptionOrNull()
            assertTrue(failure is IOException && failure.message == "disk")
        }
    }
}
