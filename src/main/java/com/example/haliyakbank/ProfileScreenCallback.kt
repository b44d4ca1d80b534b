/*
 * Retrofit callback that stores a fetched profile in the shared user state, or shows a toast on an
 * error response or a failure.
 */
package com.example.haliyakbank

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.haliyakbank.model.User
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileScreenCallback(
    private val context: Context,
    private val user: MutableState<User?>,
    private val isScreenAlive: MutableState<Boolean>
) : Callback<User> {

    override fun onResponse(call: Call<User>, response: Response<User>) {
        // Results that arrive after the screen is gone are dropped, so a closed screen gets no
        // state write and no toast.
        if (!isScreenAlive.value) return
        if (response.isSuccessful) {
            user.value = response.body()
        } else {
            Toast.makeText(context, "Ошибка загрузки профиля", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onFailure(call: Call<User>, t: Throwable) {
        if (!isScreenAlive.value) return
        // A cancelled call counts as intentional and shows no toast.
        if (call.isCanceled) return
        Toast.makeText(context, "Ошибка: ${t.message}", Toast.LENGTH_SHORT).show()
    }

}
