/*
 * Runs one document upload and sends the outcome to the caller's state: on success the stored path
 * goes to the callback, otherwise a message goes to the error state.
 */
package com.example.haliyakbank.ui.dialogs

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.example.haliyakbank.util.ApiUploadResult

suspend fun uploadDocument(
    uploadDocumentApi: suspend (Int, String, Uri) -> ApiUploadResult,
    userId: Int,
    type: String,
    uri: Uri,
    uploading: SnapshotStateMap<String, Boolean>,
    onUploaded: (String, String) -> Unit,
    errorMessage: MutableState<String?>
) {
    // Any exception from the API call becomes a failed result with code "NETWORK", so this
    // function does not rethrow it.
    val res = try { uploadDocumentApi(userId, type, uri) } catch (e: Exception) { ApiUploadResult(false,"NETWORK", e.message ?: "Ошибка соединения", null) }
    // The type's uploading flag is reset before branching, so it ends up false on both outcomes.
    uploading[type] = false
    // A success that comes with a blank or null path is still treated as a failure.
    if (res.success && !res.path.isNullOrBlank()) {
        onUploaded(type, res.path)
    } else {
        errorMessage.value = res.message.ifBlank { "Не удалось загрузить документ" }
    }
}
