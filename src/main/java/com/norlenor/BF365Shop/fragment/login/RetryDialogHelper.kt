/*
 * Shows a retry dialog whose buttons run a caller-supplied action, open a support chat, or just
 * close. The chat path joins a fixed prefix with a support number from resources, builds a chat
 * URL with a report message, and opens it through a view intent.
 */
package com.norlenor.BF365Shop.fragment.login

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.res.StringIds

internal object RetryDialogHelper {
    @JvmStatic
    fun showRetryDialog(context: Context, onTryAgain: Runnable) {
        AlertDialog.Builder(context)
            .setTitle(StringIds.retry_dialog_title)
            .setMessage(StringIds.retry_dialog_message)
            .setPositiveButton(StringIds.retry_dialog_try_again) { _, _ ->
                onTryAgain.run()
            }
            .setNeutralButton(StringIds.retry_dialog_contact) { _, _ ->
                openSupportChat(context)
            }
            .setNegativeButton(StringIds.retry_dialog_close, null)
            .setCancelable(false)
            .show()
    }

    private fun openSupportChat(context: Context) {
        val reportMessage = context.getString(StringIds.support_report_message)
        val supportNumber = WhatsAppLinks.joinStrings("852", context.getString(StringIds.support_phone_number))
        val url = WhatsAppLinks.buildWhatsAppUrl(supportNumber, reportMessage)
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
