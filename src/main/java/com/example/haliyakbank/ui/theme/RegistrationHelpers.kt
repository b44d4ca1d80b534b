/*
 * Runs the two registration steps. sendRegistrationCode asks the server whether the email is taken
 * and, if it is free, has the server mail a code. completeRegistration then sends the form with
 * that code and signs the new customer in. Both trim the email first and report through callbacks
 * on the main thread.
 */
package com.example.haliyakbank.ui.theme

import android.content.Context
import androidx.navigation.NavController
import com.example.haliyakbank.model.Account
import com.example.haliyakbank.network.ApiClient
import com.example.haliyakbank.signIn
import com.example.haliyakbank.util.getAppVersionName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * check_email.php refuses a known email; otherwise send_registration_code.php makes the code and
 * mails it. The code stays on the server, which checks it at api_register.php; onError(null)
 * leaves the text to the caller. The callbacks run on the main thread.
 */
suspend fun sendRegistrationCode(email: String, onSuccess: () -> Unit, onError: (String?) -> Unit) = withContext(Dispatchers.Main) {
    val api = ApiClient.userApiService
    val mail = email.trim()
    try {
        val check = api.checkEmail(mapOf("email" to mail))
        // A failed HTTP check ends in onError(null) without asking for a code.
        if (!check.isSuccessful) return@withContext onError(null)
        if (check.body()?.exists == true) return@withContext onError("Этот email уже зарегистрирован")
        // A missing body and success false both end in onError(null).
        if (api.sendCode(mapOf("email" to mail)).body()?.success == true) onSuccess() else onError(null)
    } catch (e: Exception) {
        // Any thrown error from either request gives the same network message.
        onError("Ошибка сети. Попробуйте ещё раз.")
    }
}

/**
 * api_register.php (multipart, with the mailed code and the app's version), then signs the new
 * customer in with the password just entered and hands the session to onSuccess (on the main thread, as it navigates).
 * Registered but not signed in: login.
 */
suspend fun completeRegistration(
    email: String,
    code: String,
    firstname: String,
    lastname: String,
    password: String,
    context: Context,
    navController: NavController,
    onSuccess: (Int, String, String, String, List<Account>) -> Unit,
    onDone: () -> Unit,
    onError: (String) -> Unit,
    setLoading: (Boolean) -> Unit
) = withContext(Dispatchers.Main) {
    // Each field is sent as its own text/plain multipart part.
    fun part(value: String) = value.toRequestBody("text/plain".toMediaType())
    val mail = email.trim()
    val result = try {
        ApiClient.userApiService.register(
            part(firstname.trim()), part(lastname.trim()), part(mail), part(password), part(code), part(getAppVersionName(context))
        ).body()
    } catch (e: Exception) {
        null
    }
    // A thrown error or a failed reply stops here. The server's message is shown when present, and
    // a fixed one otherwise.
    if (result?.success != true) {
        setLoading(false)
        return@withContext onError(result?.message ?: "Ошибка регистрации. Попробуйте ещё раз.")
    }
    // A failed sign-in is not reported as an error, since the account already exists.
    val customer = try { signIn(mail, password) } catch (e: Exception) { null }
    setLoading(false)
    // Loading is switched off and onDone runs before the branch, so both happen whether or not
    // sign-in worked.
    onDone()
    // Without a session the user goes to the login screen. Otherwise onSuccess gets the id, token,
    // the typed password, the trimmed email and the accounts converted with toModel().
    if (customer == null) navController.navigate("login")
    else onSuccess(customer.user.id, customer.token, password, mail, customer.accounts.map { it.toModel() })
}
