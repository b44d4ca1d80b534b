package com.example.haliyakbank.network

import com.example.haliyakbank.model.CardOrderRequest
import com.example.haliyakbank.model.CardOrderResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface CardOrderApiService {
    @POST("assets/vendor/api_app/cards/order_card.php")
    suspend fun orderCard(@Body body: CardOrderRequest): CardOrderResponse
}
