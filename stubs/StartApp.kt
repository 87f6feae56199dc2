// Starts the app under Robolectric with the stand-in SMS and contacts providers and a few messages,
// opens the launcher screen, prints the texts it shows and saves a PNG of it (target/launcher.png).
// Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import app.addContact
import app.addSms
import app.eventually
import app.installPhone
import com.eldedor.app.messaging.ui.conversations.ConversationsActivity
import com.sharesms.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun launcher() {
        installPhone()
        addContact(1, "Asha", "+91 98765 43210")
        addContact(2, "Ravi", "98450-12345")
        addSms("9876543210", "Lunch at one?", 1_000)
        addSms("+919845012345", "Call me when free", 3_000)
        addSms("AX-HDFCBK", "Rs 1,499.00 credited to a/c XX4321", 2_000)
        val activity = Robolectric.buildActivity(ConversationsActivity::class.java).setup().get()
        eventually { assertEquals(3, activity.findViewById<ListView>(R.id.list).childCount) }
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        texts(activity.window.decorView).forEach(::println)
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/launcher.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/launcher.png")
    }
}
