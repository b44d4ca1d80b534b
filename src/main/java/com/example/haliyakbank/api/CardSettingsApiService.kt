/*
 * Suspend Retrofit endpoints that read and save one card's settings, both returning
 * Response<CardSettingsResponse>. An HTTP error status is therefore returned rather than thrown.
 */
package com.example.haliyakbank.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CardSettingsApiService {
    /**
     * Reading needs user_id, token and card_id as query parameters.
     */
    @GET("assets/vendor/api_app/cards/get_card_settings.php")
    suspend fun getCardSettings(
        @Query("user_id") userId: Int,
        @Query("token") token: String,
        @Query("card_id") cardId: Long
    ): Response<CardSettingsResponse>

    /**
     * Saving sends every field in the JSON request body instead.
     */
    @POST("assets/vendor/api_app/cards/save_card_settings.php")
    suspend fun saveCardSettings(
        @Body req: SaveCardSettingsRequest
    ): Response<CardSettingsResponse>
}
