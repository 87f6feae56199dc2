package app.prefs

import android.content.Context
import android.content.SharedPreferences

/** The app's plain preferences (the rule seeding version among them). */
class AppPreferences(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("forward_rules", Context.MODE_PRIVATE)
}
