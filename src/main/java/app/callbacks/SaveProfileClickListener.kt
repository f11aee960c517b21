/*
 * Saves the profile edit form, or with action 0 simply closes the activity. It reads each field
 * through getFieldText, checks host, port and the optional final mask, copies the activity's
 * original server with the new values and rebuilds the share URI from the result. The server is
 * then written through the repository. On success it signals the service to switch if this server
 * is the running selection, returns the subscription and server ids as the result and finishes.
 * Only an invalid final mask shows a message. Any other failed check or a failed update returns
 * silently and leaves the form open.
 */
package app.callbacks

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.mivovex.vpn.ProfileActivity
import com.mivovex.vpn.R
import com.mivovex.vpn.core.MivovexVpnService
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import app.support.AppHelpers

internal class SaveProfileClickListener(
    private val activity: ProfileActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Any action other than 0 falls through to the save path.
        when (action) {
            0 -> {
                activity.finish()
                return
            }
        }
        val host = activity.getFieldText("host")
        // The port must parse as an integer in 1..65535, so "0", "70000" or "abc" all give null.
        val port = activity.getFieldText("port").toIntOrNull()?.takeIf { it in 1..65535 }
        if (host.isBlank() || port == null) return
        val credential = activity.getFieldText("credential")
        val finalMaskText = activity.getFieldText("final_mask").takeUnless { it.isBlank() }
        val finalMask = finalMaskText?.let {
            // runCatching turns a parse exception into null, so malformed text gets the same toast
            // as valid JSON that is not an object, such as an array.
            val parsed = runCatching { AppHelpers.parseJson(it) }.getOrNull()
            // The final mask must parse as a JSON object
            if (parsed !is JsonObject) {
                Toast.makeText(activity, activity.getString(R.string.profile_error_final_mask), Toast.LENGTH_SHORT).show()
                // This return leaves onClick itself, because let is inline, so nothing is saved.
                return
            }
            GsonBuilder().apply { disableHtmlEscaping() }.create().toJson(parsed.asJsonObject)
        }
        // A blank network field defaults to "tcp", and a blank security field defaults to "none"
        // below.
        val network = activity.getFieldText("network").ifBlank { "tcp" }
        val transportHost = activity.getFieldText("transport_host").takeUnless { it.isBlank() }
        val alpn = ProfileActivity.splitNonBlank(activity.getFieldText("alpn")).takeIf { it.isNotEmpty() }
        val certDomains = ProfileActivity.splitNonBlank(activity.getFieldText("cert_domains")).takeIf { it.isNotEmpty() }
        val certHash = activity.getFieldText("cert_sha256").takeUnless { it.isBlank() }
        val security = activity.getFieldText("security").ifBlank { "none" }
        val name = activity.getFieldText("name").ifBlank { host }
        // VLESS and VMess keep the credential as UUID, other protocols as password
        val userId = if (activity.original.protocol.equals("vless", ignoreCase = true) || activity.original.protocol.equals("vmess", ignoreCase = true)) credential else activity.original.uuid
        // The credential field fills only one of uuid or password, and the other keeps the
        // original server's value.
        val password = if (activity.original.protocol.equals("vless", ignoreCase = true) || activity.original.protocol.equals("vmess", ignoreCase = true)) activity.original.password else credential
        val method = activity.getFieldText("method").takeUnless { it.isBlank() }
        val flow = activity.getFieldText("flow").takeUnless { it.isBlank() }
        val edited = activity.original.copy(
            name = name,
            host = host,
            port = port,
            security = security,
            sni = activity.getFieldText("sni").takeUnless { it.isBlank() },
            fingerprint = activity.getFieldText("fingerprint").takeUnless { it.isBlank() },
            publicKey = activity.getFieldText("public_key").takeUnless { it.isBlank() },
            shortId = activity.getFieldText("short_id").takeUnless { it.isBlank() },
            realityPublicKey = activity.getFieldText("public_key").takeUnless { it.isBlank() },
            realityShortId = activity.getFieldText("short_id").takeUnless { it.isBlank() },
            certSha256 = certHash,
            pinnedPeerCertSha256 = certHash,
            certDomains = certDomains,
            echConfigList = activity.getFieldText("ech").takeUnless { it.isBlank() },
            finalMaskJson = finalMask,
            alpnList = alpn,
            flow = flow,
            path = activity.getFieldText("path").takeUnless { it.isBlank() },
            hostHeader = if (network.equals("grpc", ignoreCase = true)) activity.original.hostHeader else transportHost,
            serviceName = if (network.equals("grpc", ignoreCase = true)) transportHost else activity.original.serviceName,
            authority = activity.getFieldText("authority").takeUnless { it.isBlank() },
            alpn = alpn?.joinToString(","),
            obfs = activity.getFieldText("obfs").takeUnless { it.isBlank() },
            obfsPassword = activity.getFieldText("obfs_password").takeUnless { it.isBlank() },
            portHopping = activity.getFieldText("port_hopping").takeUnless { it.isBlank() },
            uuid = userId,
            method = method,
            password = password,
            transport = network,
            rawUri = activity.original.rawUri,
            latencyMs = null
        )
        // Rebuild the raw URI from the edited fields
        val updated = edited.copy(rawUri = AppHelpers.buildShareUri(edited))
        val repository = activity.repository
        val id = activity.subscriptionId
        if (repository.updateServer(id, updated)) {
            val selected = repository.findById(id)?.selectedServerId == updated.id
            // Switching is needed only when the edited server is both selected in its subscription
            // and that subscription is the active one.
            val active = repository.resolveActiveId() == id && selected
            if (active) {
                val running = activity.getSharedPreferences("vpn_runtime", android.content.Context.MODE_PRIVATE)
                    .getString("state", "stopped") == "running"
                if (running) {
                    activity.startService(Intent(activity, MivovexVpnService::class.java).setAction("com.mivovex.vpn.SWITCH"))
                }
            }
            // The result is set and the activity finished only after a successful update, so a
            // failed update leaves the form open with no message.
            activity.setResult(Activity.RESULT_OK, Intent().putExtra("subscription_id", id).putExtra("server_id", updated.id))
            activity.finish()
        }
    }
}
