/*
 * Reply to a sent message; Gson reads message_id and created_at into camelCase fields, and msg may
 * be null.
 */
package com.example.haliyakbank.model

import com.google.gson.annotations.SerializedName

data class SendMessageResponse(
    val status: String,
    @SerializedName("message_id") val messageId: Int,
    @SerializedName("created_at") val createdAt: String,
    val msg: String? = null
)
