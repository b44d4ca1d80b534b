package com.example.haliyakbank.network

import com.example.haliyakbank.model.TransactionResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface TransactionsApiService {
    /** Newest first. */
    @GET("assets/vendor/api_app/get_transactions.php")
    suspend fun getTransactions(
        @Query("user_id") userId: Int,
        @Query("token") token: String
    ): TransactionResponse
}
