/*
 * Posts a form request to open an account in one currency, then turns the server's JSON reply, or
 * any exception, into an AccountOpenResult.
 */
package com.example.haliyakbank.network

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import org.json.JSONObject

suspend fun openAccountApi(userId: Int, currency: String): AccountOpenResult {
    return try {
        val url = URL(ApiClient.BASE_URL + "assets/vendor/api_app/open_account.php")
        // Only currency is URL-encoded, since userId is an Int and needs no escaping.
        val postData = "user_id=$userId&currency=${URLEncoder.encode(currency, "UTF-8")}"

        val conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        }

        conn.outputStream.use { os ->
            os.write(postData.toByteArray(Charsets.UTF_8))
        }

        // An HTTP error status makes inputStream throw, so that case ends in the catch below.
        val response = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        val json = JSONObject(response)
        // Missing keys fall back to failure and a default message instead of throwing.
        val success = json.optBoolean("success", false)
        val message = json.optString("message", "Неизвестная ошибка от сервера")

        AccountOpenResult(success, message)

    } catch (e: Exception) {
        e.printStackTrace()
        AccountOpenResult(false, "Ошибка подключения: ${e.message}")
    }
}
