/*
 * Payload for sending a message to a lead; Gson writes leadId and clientLocalId under snake_case
 * keys, and clientLocalId defaults to null.
 */
package com.example.haliyakbank.model

import com.google.gson.annotations.SerializedName

data class SendMessageRequest(
    @SerializedName("lead_id") val leadId: Int,
    val message: String,
    val type: String,
    @SerializedName("client_local_id") val clientLocalId: String? = null
)
