/*
 * Form-encoded POST calls for two kinds of money transfer: to an account by number, bik and bank
 * name, or to a card by its number. Both send leadId, token, the recipient's first and last name
 * and the amount, and return a Response so callers can check the HTTP status.
 */
package com.example.haliyakbank.api

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Amounts are sent as strings, so the caller formats them.
 */
interface TransferService {

    // --- БАНКОВСКИЙ ПЕРЕВОД ---
    @FormUrlEncoded
    @POST("assets/vendor/api_app/transfer_account.php")
    suspend fun bankTransfer(
        @Field("leadId") leadId: Int,
        @Field("token") token: String,
        @Field("from_account_id") fromAccountId: Int,
        @Field("to_account_number") toAccountNumber: String,
        @Field("bik") bik: String,
        @Field("bank_name") bankName: String,
        @Field("first_name") firstName: String,
        @Field("last_name") lastName: String,
        @Field("amount") amount: String
    ): Response<BankTransferResponse>

    // --- ПЕРЕВОД ПО НОМЕРУ КАРТЫ ---
    @FormUrlEncoded
    @POST("assets/vendor/api_app/transfer_card_to_card.php")
    suspend fun transferCardToCard(
        @Field("leadId") leadId: Int,
        @Field("token") token: String,
        @Field("from_card_id") fromCardId: Int,
        @Field("to_card") toCardPan16: String,
        @Field("first_name") firstName: String,
        @Field("last_name") lastName: String,
        @Field("amount") amount: String
    ): Response<CardTransferResponse>
}
