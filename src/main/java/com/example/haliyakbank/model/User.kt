/*
 * User record where Gson maps the status and login_token keys onto status and loginToken;
 * secret_2fa and loginToken may be null.
 */
package com.example.haliyakbank.model

import com.google.gson.annotations.SerializedName

data class User(
    val id: Int,
    val email: String,
    val firstname: String,
    val lastname: String,
    val password: String,
    val created_at: String,
    val auth: String,
    val secret_2fa: String?,  // может быть null
    @SerializedName("status") val status: Int,
    @SerializedName("login_token") val loginToken: String? = null,

)
