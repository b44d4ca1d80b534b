package com.example.haliyakbank.network

import com.example.haliyakbank.model.ChangePasswordResponse
import com.example.haliyakbank.model.SimpleApiResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ProfileApiService {
    @POST("assets/vendor/api_app/change_password.php")
    suspend fun changePassword(@Body body: Map<String, String>): Response<ChangePasswordResponse>

    @Multipart
    @POST("assets/vendor/api_app/upload_passport.php")
    suspend fun uploadPassport(@Part("user_id") userId: RequestBody, @Part passport: MultipartBody.Part): Response<SimpleApiResponse>
}
