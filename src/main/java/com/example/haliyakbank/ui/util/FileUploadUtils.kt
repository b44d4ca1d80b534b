/*
 * Reads an image from a content Uri fully into memory on the IO dispatcher. It posts the image
 * with the user id as a multipart passport upload. It returns only whether the HTTP response
 * succeeded. A missing stream or any exception gives false.
 */
package com.example.haliyakbank.ui.util

import android.content.Context
import android.net.Uri
import com.example.haliyakbank.network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun uploadPassportFile(context: Context, userId: Int, fileUri: Uri): Boolean {
    return withContext(Dispatchers.IO) {
        try {
            val inputStream = context.contentResolver.openInputStream(fileUri)
            val fileName = "passport.jpg"

            // If openInputStream returns null, bytes and requestBody are null, and the elvis
            // returns false before any network call.
            val bytes = inputStream?.use { it.readBytes() }
            val requestBody = bytes?.toRequestBody("image/jpeg".toMediaTypeOrNull())
                ?: return@withContext false
            // The part name is always passport and the filename always passport.jpg, whatever the
            // source file is.
            val multipartBody = MultipartBody.Part.createFormData("passport", fileName, requestBody)
            val userIdBody = userId.toString().toRequestBody("text/plain".toMediaTypeOrNull())

            val response = ApiClient.profileApiService.uploadPassport(userIdBody, multipartBody)
            response.isSuccessful
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
