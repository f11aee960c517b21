/*
 * Writes a chosen value into the dialog's input and saves it as the edited server's ALPN setting,
 * through the activity's repository. On a successful save it replaces the activity's original
 * server and, if that server is the selected one in the active subscription while the VPN runtime
 * state reads "running", sends a SWITCH action to the service. The dialog in holder is dismissed
 * in every case.
 */
package app.callbacks

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.mivovex.vpn.ProfileActivity
import com.mivovex.vpn.R
import com.mivovex.vpn.core.MivovexVpnService
import kotlin.jvm.internal.Ref
import app.support.AppHelpers

internal class ProfileFieldClickListener(
    private val input: EditText,
    private val value: String,
    private val activity: ProfileActivity,
    private val holder: Ref.ObjectRef<AlertDialog>
) : View.OnClickListener {
    override fun onClick(view: View?) {
        input.setText(value)
        // The placeholder hint appears only when the value is blank, because a non-blank value
        // fills the field itself.
        input.hint = if (value.isBlank()) activity.getString(R.string.profile_empty_value) else ""
        // An empty split result becomes null, so a blank value clears the ALPN setting instead of
        // storing an empty list; a list ["a","b"] is stored joined as "a,b".
        val alpn = ProfileActivity.splitNonBlank(value).takeIf { it.isNotEmpty() }
        val updated = activity.original.copy(alpnList = alpn, alpn = alpn?.joinToString(","), latencyMs = null)
        // Rebuild the raw URI from the edited fields
        val withShareUri = updated.copy(rawUri = AppHelpers.buildShareUri(updated))
        val repository = activity.repository
        val id = activity.subscriptionId
        if (repository.updateServer(id, withShareUri)) {
            // Original is replaced only after a successful update, so later edits start from the
            // saved state.
            activity.original = withShareUri
            val selected = repository.findById(id)?.selectedServerId == withShareUri.id
            val active = repository.resolveActiveId() == id && selected
            if (active) {
                val running = activity.getSharedPreferences("vpn_runtime", android.content.Context.MODE_PRIVATE)
                    .getString("state", "stopped") == "running"
                if (running) {
                    activity.startService(Intent(activity, MivovexVpnService::class.java).setAction("com.mivovex.vpn.SWITCH"))
                }
            }
        }
        // The dialog is dismissed even when the update fails, and holder.element must be assigned
        // before any click.
        holder.element.dismiss()
    }
}
