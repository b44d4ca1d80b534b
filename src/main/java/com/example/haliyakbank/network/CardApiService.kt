package com.example.haliyakbank.network

import com.example.haliyakbank.model.CardResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface CardApiService {
    @GET("assets/vendor/api_app/get_user_cards.php")
    suspend fun getUserCardsSuspend(@Query("user_id") userId: Int): CardResponse
}
