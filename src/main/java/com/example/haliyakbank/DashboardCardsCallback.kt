/*
 * A Retrofit callback that replaces a Compose snapshot list of cards with those in a successful
 * CardResponse, or shows a short toast when the request fails outright.
 */
package com.example.haliyakbank

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.example.haliyakbank.model.Card
import com.example.haliyakbank.model.CardResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class DashboardCardsCallback(
    private val cards: SnapshotStateList<Card>,
    private val context: Context
) : Callback<CardResponse> {
    override fun onResponse(
        call: Call<CardResponse>,
        response: Response<CardResponse>
    ) {
        // An HTTP error, a null body or success = false leave the list as it was and show nothing.
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null && body.success) {
                // Clearing first makes this a full replacement; a null cards field leaves the list
                // empty.
                cards.clear()
                cards.addAll(body.cards ?: emptyList())
            }
        }
    }

    override fun onFailure(
        call: Call<CardResponse>,
        t: Throwable
    ) {
        // With no throwable message, the text reads "Ошибка: null".
        Toast.makeText(
            context,
            "Ошибка: " + t.message,
            Toast.LENGTH_SHORT
        ).show()
    }
}
