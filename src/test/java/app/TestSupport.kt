package app

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.eldedor.app.messaging.MessagingApplication
import org.robolectric.Shadows.shadowOf

/** The app under test. */
fun app(): MessagingApplication = ApplicationProvider.getApplicationContext()

/** Retries the check, running the main looper between tries, until it passes or 10 s have gone. */
fun eventually(check: () -> Unit) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        try {
            check()
            return
        } catch (failure: AssertionError) {
            if (System.currentTimeMillis() > end) throw failure
            Thread.sleep(20)
        }
    }
}
