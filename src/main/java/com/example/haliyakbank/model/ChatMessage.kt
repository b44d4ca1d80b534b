/*
 * Holds one chat message tied to a lead, with sender and recipient ids and types, mapping the JSON
 * snake_case keys onto camelCase properties through Gson's SerializedName.
 */
package com.example.haliyakbank.model

import com.google.gson.annotations.SerializedName

data class ChatMessage(
    val id: Int,
    @SerializedName("lead_id") val leadId: Int,
    @SerializedName("sender_id") val senderId: Int,
    @SerializedName("sender_type") val senderType: String,
    @SerializedName("recipient_id") val recipientId: Int,
    @SerializedName("recipient_type") val recipientType: String,
    val message: String,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("is_read") val isRead: Boolean
)
