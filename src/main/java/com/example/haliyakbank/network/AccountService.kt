/*
 * Retrofit interface that fetches a user's accounts, sending leadId as the user_id query
 * parameter.
 */
package com.example.haliyakbank.network

import com.example.haliyakbank.api.AccountResponse

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface AccountService {
    @GET("assets/vendor/api_app/get_accounts.php")
    suspend fun getAccounts(@Query("user_id") leadId: Int): Response<AccountResponse>
}
