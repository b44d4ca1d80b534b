/*
 * Uploads one user's chosen passport file. It holds the shared uploading flag true for the
 * duration of the call so the dialog shows its spinner, then shows a toast with the result and
 * closes the dialog only on success.
 */
package com.example.haliyakbank

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.haliyakbank.ui.util.uploadPassportFile

internal class PassportStatusUploadEffect(
    private val context: Context,
    private val userId: Int,
    private val uri: Uri,
    private val onDismiss: () -> Unit,
    private val uploading: MutableState<Boolean>
) {

    suspend fun upload() {
        uploading.value = true
        val ok = uploadPassportFile(context, userId, uri)
        uploading.value = false
        if (ok) {
            Toast.makeText(context, "Паспорт успешно загружен", Toast.LENGTH_SHORT).show()
            onDismiss()
        } else {
            Toast.makeText(context, "Ошибка загрузки", Toast.LENGTH_SHORT).show()
        }
    }

}
