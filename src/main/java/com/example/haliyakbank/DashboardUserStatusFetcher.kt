/*
 * Returns the user's status from a synchronous getUserById call, or null when the response is
 * unsuccessful or the body is empty; exceptions reach the caller.
 */
package com.example.haliyakbank

import com.example.haliyakbank.network.ApiClient

class DashboardUserStatusFetcher(private val leadId: Int) {
    suspend operator fun invoke(): Int? {
        val r = ApiClient.apiService.getUserById(leadId).execute()
        return if (r.isSuccessful) r.body()?.status else null
    }
}
