/*
 * Declares Retrofit endpoints that read and save two-factor settings, each a suspend POST that
 * sends its request object as the body.
 */
package com.example.haliyakbank.network

import com.example.haliyakbank.model.TwoFAGetRequest
import com.example.haliyakbank.model.TwoFAGetResponse
import com.example.haliyakbank.model.TwoFASaveRequest
import com.example.haliyakbank.model.TwoFASaveResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface TwoFAApiService {
    /**
     * Both calls return the whole Response, so callers check the status before reading a possibly
     * null body.
     */
    @POST("assets/vendor/api_app/2fa/get_2fa.php")
    suspend fun get2FA(@Body body: TwoFAGetRequest): Response<TwoFAGetResponse>

    @POST("assets/vendor/api_app/2fa/save_2fa.php")
    suspend fun save2FA(@Body body: TwoFASaveRequest): Response<TwoFASaveResponse>
}
