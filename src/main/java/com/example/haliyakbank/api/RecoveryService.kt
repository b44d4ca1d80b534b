/*
 * Three JSON POST calls named for sending a recovery code, verifying it and resetting the
 * password. Each takes a string map as the JSON body and returns a Response wrapping
 * GenericResponse, so both the HTTP status and the parsed body are available.
 */
package com.example.haliyakbank.api

import com.example.haliyakbank.model.GenericResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

// --- ЕДИНЫЙ СЕРВИС ВОССТАНОВЛЕНИЯ ДОСТУПА ---
interface RecoveryService {
    @POST("assets/vendor/login/send_recovery_code.php")
    @Headers("Content-Type: application/json")
    suspend fun sendRecoveryCode(@Body data: Map<String, String>): Response<GenericResponse>

    @POST("assets/vendor/login/verify_recovery_code.php")
    @Headers("Content-Type: application/json")
    suspend fun verifyRecoveryCode(@Body data: Map<String, String>): Response<GenericResponse>

    @POST("assets/vendor/login/reset_password.php")
    @Headers("Content-Type: application/json")
    suspend fun resetPassword(@Body data: Map<String, String>): Response<GenericResponse>
}
