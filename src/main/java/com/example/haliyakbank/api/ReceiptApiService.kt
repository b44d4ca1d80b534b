/*
 * Fetches a transaction receipt as a raw body, and Response lets callers check the HTTP status
 * before reading the bytes.
 */
package com.example.haliyakbank.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ReceiptApiService {
    @GET("assets/vendor/api_app/receipt.php")
    suspend fun getReceipt(
        @Query("leadId") leadId: Int,
        @Query("txId") txId: Int,
        @Query("token") token: String
    ): Response<ResponseBody>
}
