/*
 * Retrofit endpoints for login, user lookup, accounts, cards and app-open logging, each path
 * relative to the client's base URL. Each method returns a Call, which the caller must execute or
 * enqueue. Calls after login identify the user with an integer id sent as a query parameter.
 */
package com.example.haliyakbank.api

import com.example.haliyakbank.model.User
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    /**
     * The credentials map is serialized as the JSON request body.
     */
    @Headers("Content-Type: application/json")
    @POST("assets/vendor/api_app/api_login.php")
    fun login(@Body credentials: Map<String, String>): Call<LoginResponse>


    @GET("assets/vendor/api_app/get_user_by_id.php")
    fun getUserById(@Query("id") leadId: Int): Call<User>

    @GET("assets/vendor/api_app/get_accounts.php")
    fun getAccounts(@Query("user_id") userId: Int): Call<AccountResponse>

    @GET("assets/vendor/api_app/get_user_cards.php")
    fun getUserCards(@Query("user_id") userId: Int): Call<com.example.haliyakbank.model.CardResponse>

    /**
     * Returns the raw ResponseBody, not a parsed type; Retrofit leaves out a null app_version.
     */
    @GET("assets/vendor/api_app/log_app_open.php")
    fun logAppOpen(
        @Query("user_id") userId: Int,
        @Query("token") token: String,
        @Query("app_version") appVersion: String?
    ): Call<ResponseBody>
}
