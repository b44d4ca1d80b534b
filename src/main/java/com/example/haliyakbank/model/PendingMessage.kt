/*
 * Outgoing message held locally under localId; serverId starts as null.
 */
package com.example.haliyakbank.model

data class PendingMessage(
    val localId: String,
    val text: String,
    val createdAt: String,
    val createdAtMs: Long,
    val status: PendingStatus,
    val serverId: Int? = null
)
