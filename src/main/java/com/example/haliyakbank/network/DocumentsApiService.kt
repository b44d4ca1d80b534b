package com.example.haliyakbank.network

import com.example.haliyakbank.model.DocumentCheckResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface DocumentsApiService {
    @GET("assets/vendor/api_app/get_documents.php")
    suspend fun getDocuments(@Query("user_id") userId: Int, @Query("token") token: String): Response<DocumentCheckResponse>
}
