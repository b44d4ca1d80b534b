package com.example.haliyakbank.model

/* ==========================================================
   FIND CLIENT BY PHONE
   ========================================================== */

data class FindClientByPhoneResponse(
    val success: Boolean,
    val message: String? = null,
    val hint: String? = null,
    val client: FoundClientDto? = null
)
