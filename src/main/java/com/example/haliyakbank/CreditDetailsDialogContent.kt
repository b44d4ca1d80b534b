/*
 * Renders the action area of a credit-details dialog: a primary button that asks the server to
 * close the given credit, and a secondary button that dismisses the dialog. The caller owns the
 * loading flag, the message text and the error flag as MutableState objects, so it can show the
 * message and react to the busy state. A tap on submit sets loading, clears the message and
 * launches submitCreditRequest in the caller's scope, and that function clears loading when it
 * finishes. While loading is true, the submit button is disabled, its label becomes a spinner, and
 * the dismiss action does nothing.
 */
package com.example.haliyakbank

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Text
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.haliyakbank.model.CloseCreditRequest
import com.example.haliyakbank.model.CreditUi
import com.example.haliyakbank.network.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun CreditDetailsDialogContent(
    cs: ColorScheme,
    scope: CoroutineScope,
    leadId: Int,
    token: String,
    credit: CreditUi,
    onClosed: () -> Unit,
    onDismiss: () -> Unit,
    loading: MutableState<Boolean>,
    msg: MutableState<String?>,
    msgIsError: MutableState<Boolean>,
) {
    // The keys are the values captured into the request, so a different credit, token or callback
    // produces a new lambda. The state holders are read through .value at tap time.
    val submitRequest = remember(scope, leadId, token, credit, onClosed, onDismiss) {
        {
            // Ignore taps while a request is already in flight.
            if (!loading.value) {
                loading.value = true
                // Clears any earlier error so it does not stay visible while the new request runs.
                msg.value = null
                scope.launch {
                    submitCreditRequest(
                        leadId = leadId,
                        token = token,
                        credit = credit,
                        onClosed = onClosed,
                        onDismiss = onDismiss,
                        msg = msg,
                        msgIsError = msgIsError,
                        loading = loading,
                    )
                }
            }
        }
    }
    // Reads loading at tap time, so the lambda only needs to be rebuilt when onDismiss changes.
    val dismissDialog = remember(onDismiss) {
        {
            // The dismiss button stays clickable, so this check is what stops the dialog closing
            // mid-request.
            if (!loading.value) {
                onDismiss()
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Button(
            onClick = submitRequest,
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp),
            enabled = !loading.value,
            shape = RoundedCornerShape(18.dp),
            colors = ButtonDefaults.buttonColors(containerColor = cs.primary)
        ) {
            CreditDetailsSubmitLabel(cs = cs, loading = loading)
        }

        OutlinedButton(
            onClick = dismissDialog,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(18.dp),
            border = BorderStroke(1.dp, cs.outline.copy(alpha = 0.35f))
        ) {
            CreditDetailsCloseLabel(cs = cs)
        }
    }
}

/** Asks the server to close the credit; on success refreshes the caller's list and closes the dialog. */
suspend fun submitCreditRequest(
    leadId: Int,
    token: String,
    credit: CreditUi,
    onClosed: () -> Unit,
    onDismiss: () -> Unit,
    msg: MutableState<String?>,
    msgIsError: MutableState<Boolean>,
    loading: MutableState<Boolean>,
) {
    try {
        // The credit id is widened to Long for the request body, and leadId and token are passed
        // on unchanged.
        val res = ApiClient.creditApi.closeCredit(CloseCreditRequest(leadId, token, credit.id.toLong()))
        if (res.success) {
            // Runs onClosed before onDismiss, so the caller handles the closure while the dialog
            // is still shown.
            onClosed()
            onDismiss()
        } else {
            // Shows the server's message, or a fixed fallback when the response carries none.
            msg.value = res.message ?: "Не удалось закрыть кредит"
            msgIsError.value = true
        }
    } catch (e: Exception) {
        // Any exception gets the same generic network message, and the exception itself is not
        // shown.
        msg.value = "Ошибка сети. Попробуйте ещё раз."
        msgIsError.value = true
    } finally {
        // Resets loading on success, failure and exception alike. Without this, both buttons would
        // stay locked after an error.
        loading.value = false
    }
}

@Composable
fun CreditDetailsSubmitLabel(cs: ColorScheme, loading: MutableState<Boolean>) {
    // Reads the state during composition, so the label switches between spinner and text whenever
    // loading changes.
    if (loading.value) {
        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp, color = cs.onPrimary)
    } else {
        Text("Закрыть кредит")
    }
}

@Composable
fun CreditDetailsCloseLabel(cs: ColorScheme) {
    Text("Закрыть", color = cs.onSurface)
}
