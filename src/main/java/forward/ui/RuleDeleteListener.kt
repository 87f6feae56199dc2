package forward.ui

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.eldedor.app.messaging.ui.forward.ForwardRuleEditActivity
import kotlinx.coroutines.launch

/** The delete dialog's button: runs the editor's coroutine in the given mode (0 deletes the rule). */
class RuleDeleteListener(private val mode: Int, private val activity: ForwardRuleEditActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.lifecycleScope.launch { ForwardRuleEditCoroutine(mode, activity).run() }
    }
}
