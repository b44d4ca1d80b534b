/*
 * Uploads one image document for a user. It checks the MIME type and the reported size, copies the
 * content into a cache temp file, and checks the copy's size. It then posts a multipart form to
 * the server's upload script and maps the reply to ApiUploadResult. Local rejections carry codes
 * like BAD_TYPE, TOO_LARGE, READ_ERROR or HTTP_<status>, and exceptions become NETWORK.
 */
package com.example.haliyakbank.util

import android.content.Context
import android.net.Uri
import com.example.haliyakbank.network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * 8 × 1024 × 1024 = 8,388,608 bytes; a file of exactly this size passes both checks.
 */
private const val MAX_FILE_BYTES = 8L * 1024 * 1024

suspend fun uploadDocumentApi(
    context: Context,
    userId: Int,
    type: String,
    uri: Uri
): ApiUploadResult = withContext(Dispatchers.IO) {
    // The temp copy, once made; deleted on every way out.
    var tempFile: File? = null
    try {
        // A null MIME type becomes empty, which fails the image/ prefix test, so unknown types are
        // rejected.
        val mime = context.contentResolver.getType(uri) ?: ""
        if (!mime.startsWith("image/")) {
            return@withContext ApiUploadResult(false, "BAD_TYPE", "Разрешены только изображения (JPG / PNG)")
        }

        val size = getFileSize(context, uri)
        if (size != null && size > MAX_FILE_BYTES) {
            return@withContext ApiUploadResult(false, "TOO_LARGE", "Файл больше 8 МБ")
        }

        // The display name, or a fallback built from type, becomes the multipart filename and also
        // the temp file's suffix.
        val fileName = getFileName(context, uri) ?: "document_${type}.jpg"
        tempFile = File.createTempFile("upload_$type", fileName, context.cacheDir)

        // A null stream short-circuits through the elvis to READ_ERROR, and the finally block
        // still deletes the empty temp file.
        context.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(tempFile).use { output -> input.copyTo(output) }
        } ?: return@withContext ApiUploadResult(false, "READ_ERROR", "Не удалось прочитать файл")

        // The provider may not report a size, so the copied file is checked as well
        if (tempFile.length() > MAX_FILE_BYTES) {
            tempFile.delete()
            return@withContext ApiUploadResult(false, "TOO_LARGE", "Файл больше 8 МБ")
        }

        val fileRequestBody = tempFile.asRequestBody(mime.toMediaTypeOrNull() ?: "image/*".toMediaTypeOrNull())
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("user_id", userId.toString())
            .addFormDataPart("type", type)
            .addFormDataPart("document", fileName, fileRequestBody)
            .build()

        val request = Request.Builder()
            .url(ApiClient.BASE_URL + "assets/vendor/api_app/upload_document.php")
            .post(body)
            .build()

        // A new client is built on each call, with a 25 s connect timeout and 60 s read and write
        // timeouts.
        val client = OkHttpClient.Builder()
            .connectTimeout(25, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()

        // execute blocks the thread, which is why the function runs on Dispatchers.IO; use closes
        // the response.
        client.newCall(request).execute().use { response ->
            val responseBody = response.body?.string().orEmpty()
            tempFile.delete()

            if (!response.isSuccessful) {
                return@withContext ApiUploadResult(false, "HTTP_${response.code}", "Ошибка сервера. Попробуйте позже")
            }

            // Only a successful reply is parsed. A body that is not JSON throws and lands in the
            // NETWORK branch, and code stays null on this path.
            val json = JSONObject(responseBody)
            ApiUploadResult(
                success = json.optBoolean("success", false),
                message = json.optString("message", ""),
                path = json.optString("path", null)
            )
        }
    } catch (e: Exception) {
        ApiUploadResult(false, "NETWORK", e.message ?: "Ошибка соединения")
    } finally {
        tempFile?.delete()
    }
}

/**
 * Queries the Uri for all columns and returns the first row's display name, or null when there is
 * no cursor or no such column.
 */
private fun getFileName(context: Context, uri: Uri): String? {
    val cursor = context.contentResolver.query(uri, null, null, null, null)
    return cursor?.use {
        val index = it.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
        if (index >= 0) {
            it.moveToFirst()
            it.getString(index)
        } else null
    }
}

/**
 * Follows the same pattern for the SIZE column; null lets uploadDocumentApi defer to the
 * copied-size check.
 */
private fun getFileSize(context: Context, uri: Uri): Long? {
    val cursor = context.contentResolver.query(uri, null, null, null, null)
    return cursor?.use {
        val index = it.getColumnIndex(android.provider.OpenableColumns.SIZE)
        if (index >= 0) {
            it.moveToFirst()
            it.getLong(index)
        } else null
    }
}
