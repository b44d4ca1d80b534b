/*
 * A single GET with no parameters that checks the app version.
 */
package com.example.haliyakbank.api

import retrofit2.http.GET

interface VersionApiService {
    @GET("assets/vendor/api_app/check_version.php")
    suspend fun checkVersion(): VersionResponse
}
