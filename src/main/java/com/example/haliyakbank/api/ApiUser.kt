/*
 * User record from the API, with Gson's SerializedName mapping snake_case JSON keys such as
 * created_at and login_token to Kotlin property names.
 */
package com.example.haliyakbank.api

import com.google.gson.annotations.SerializedName

data class ApiUser(
    @SerializedName("id") val id: Int,
    @SerializedName("firstname") val firstname: String?,
    @SerializedName("lastname") val lastname: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("status") val status: Int,
    @SerializedName("login_token") val loginToken: String?
)
