package com.example.haliyakbank.network

import com.example.haliyakbank.model.CloseCreditRequest
import com.example.haliyakbank.model.CreateCreditRequest
import com.example.haliyakbank.model.CreateCreditResponse
import com.example.haliyakbank.model.CreditListResponse
import com.example.haliyakbank.model.GenericResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CreditApiService {
    @POST("assets/vendor/api_app/credits/create_credit.php")
    suspend fun createCredit(@Body body: CreateCreditRequest): CreateCreditResponse

    @GET("assets/vendor/api_app/credits/get_credits.php")
    suspend fun getCredits(@Query("user_id") userId: Int, @Query("token") token: String): CreditListResponse

    @POST("assets/vendor/api_app/credits/close_credit.php")
    suspend fun closeCredit(@Body body: CloseCreditRequest): GenericResponse
}
