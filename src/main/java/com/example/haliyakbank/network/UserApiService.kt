/*
 * Declares Retrofit endpoints for user sign-up and lookup. Two POSTs carry plain string maps,
 * registration goes as a multipart form, and one GET fetches a user by id. Every call is a suspend
 * function that returns the raw Response, so the caller must check the status and handle a
 * possibly null body.
 */
package com.example.haliyakbank.network

import com.example.haliyakbank.model.CheckEmailResponse
import com.example.haliyakbank.model.RegisterResponse
import com.example.haliyakbank.model.SendCodeResponse
import com.example.haliyakbank.model.User
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface UserApiService {
    /**
     * The body is an untyped string map, so its keys are not checked at compile time and must
     * match the names the server reads.
     */
    @POST("assets/vendor/registration/send_registration_code.php")
    suspend fun sendCode(@Body body: Map<String, String>): Response<SendCodeResponse>

    @POST("assets/vendor/registration/check_email.php")
    suspend fun checkEmail(@Body body: Map<String, String>): Response<CheckEmailResponse>

    /**
     * Multipart form: the caller must wrap each field, including the password, the mailed code and
     * the app version, as its own RequestBody part.
     */
    @Multipart
    @POST("assets/vendor/api_app/api_register.php")
    suspend fun register(
        @Part("firstname") firstname: RequestBody,
        @Part("lastname") lastname: RequestBody,
        @Part("email") email: RequestBody,
        @Part("password") password: RequestBody,
        @Part("code") code: RequestBody,
        @Part("app_version") app_version: RequestBody
    ): Response<RegisterResponse>

    /**
     * The id is sent in the URL query string, not in a body.
     */
    @GET("assets/vendor/api_app/get_user_by_id.php")
    suspend fun getUserById(@Query("id") id: Int): Response<User>
}
