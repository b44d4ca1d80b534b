package com.example.haliyakbank.network

import com.example.haliyakbank.model.FindClientByPhoneRequest
import com.example.haliyakbank.model.FindClientByPhoneResponse
import com.example.haliyakbank.model.HaliyakClientTransferRequest
import com.example.haliyakbank.model.HaliyakClientTransferResponse
import com.example.haliyakbank.model.PerformClientTransferRequest
import com.example.haliyakbank.model.PerformClientTransferResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface HaliyakTransferService {
    @POST("assets/vendor/api_app/find_client_by_phone.php")
    suspend fun findClientByPhone(@Body body: FindClientByPhoneRequest): Response<FindClientByPhoneResponse>

    @POST("assets/vendor/api_app/perform_client_transfer.php")
    suspend fun performClientTransfer(@Body body: PerformClientTransferRequest): Response<PerformClientTransferResponse>

    @POST("assets/vendor/api_app/client_transfer.php")
    suspend fun clientTransfer(@Body body: HaliyakClientTransferRequest): Response<HaliyakClientTransferResponse>
}
