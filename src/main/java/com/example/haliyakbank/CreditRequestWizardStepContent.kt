/*
 * Shows the action buttons of a two-step credit wizard and sends the application. Step 1 offers
 * only a forward button that clears any server message and moves to step 2. Any other step value
 * shows a submit button and a back button. Submitting checks that an account is chosen, sets the
 * loading flag and launches createCreditRequest in the given scope, which writes its outcome back
 * into the same message, error and loading states. The class holds no state of its own: every
 * value it reads or writes lives in the MutableState objects passed in.
 */
package com.example.haliyakbank

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.haliyakbank.model.Account
import com.example.haliyakbank.model.CreateCreditRequest
import com.example.haliyakbank.network.ApiClient
import com.example.haliyakbank.ui.theme.NotificationsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * The step is treated as 1 or "anything else", so any value other than 1, including 0 or 3, shows
 * the submit step.
 */
class CreditRequestWizardStepContent(
    private val scope: CoroutineScope,
    private val leadId: Int,
    private val token: String,
    private val onCreated: () -> Unit,
    private val onDismiss: () -> Unit,
    private val notificationsVm: NotificationsViewModel,
    private val stepState: MutableState<Int>,
    private val serverMsgState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val selectedAccountState: MutableState<Account?>,
    private val serverIsErrorState: MutableState<Boolean>,
    private val amountState: MutableState<Float>,
    private val monthsState: MutableState<Float>
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Reading stepState.value during composition ties this Column to the step, so setting
            // it in an onClick recomposes into the other branch.
            val step = stepState.value
            when (step) {
                1 -> {
                    Button(
                        onClick = {
                            serverMsgState.value = null
                            stepState.value = 2
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp),
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1877F2))
                    ) {
                        Text("Далее")
                    }
                }
                else -> {
                    // A tap while loading does nothing, alongside enabled below. Loading is set to
                    // true before the coroutine starts and is only cleared by the finally block in
                    // createCreditRequest.
                    Button(
                        onClick = {
                            if (loadingState.value) return@Button
                            val acc = selectedAccountState.value
                            if (acc == null) {
                                // With no account chosen, the error is shown and loading is never
                                // set, so the button stays usable and nothing is sent.
                                serverMsgState.value = "Выберите счёт зачисления"
                                serverIsErrorState.value = true
                                return@Button
                            }
                            loadingState.value = true
                            serverMsgState.value = null
                            scope.launch { createCreditRequest(leadId, token, acc, onCreated, onDismiss, notificationsVm, amountState, monthsState, serverMsgState, serverIsErrorState, loadingState) }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp),
                        enabled = !loadingState.value,
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1877F2))
                    ) {
                        // The spinner replaces the label from the tap until createCreditRequest
                        // resets the loading flag.
                        if (loadingState.value) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(20.dp),
                                strokeWidth = 2.dp,
                                color = Color.White
                            )
                        } else {
                            Text("Отправить заявку")
                        }
                    }
                    // Going back changes only the step; the message, error flag and chosen account
                    // stay as they are until the forward button clears the message.
                    OutlinedButton(
                        onClick = { stepState.value = 1 },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        shape = RoundedCornerShape(16.dp)
                    ) {
                        Text("Назад")
                    }
                }
            }
        }
    }
}

/** Sends the application; once the server takes it the wizard closes and the list and unread count refresh. */
suspend fun createCreditRequest(
    leadId: Int,
    token: String,
    acc: Account,
    onCreated: () -> Unit,
    onDismiss: () -> Unit,
    notificationsVm: NotificationsViewModel,
    amount: MutableState<Float>,
    months: MutableState<Float>,
    serverMsg: MutableState<String?>,
    serverIsError: MutableState<Boolean>,
    loading: MutableState<Boolean>
) {
    // Exceptions from the request and from the three success steps (refreshUnread, onCreated,
    // onDismiss) all reach the same catch and show the network message.
    try {
        // The amount goes through creditPrincipal. The months slider value is rounded to the
        // nearest Int, with halves going up: 11.5 becomes 12 and 11.4 becomes 11.
        val res = ApiClient.creditApi.createCredit(
            CreateCreditRequest(leadId, token, acc.id, creditPrincipal(amount.value), months.value.roundToInt())
        )
        // On success the message states are left untouched. Unread counts refresh first, then
        // onCreated, then onDismiss, in that order. On refusal the server's message is used, or a
        // fixed text when it is null.
        if (res.success) {
            notificationsVm.refreshUnread(leadId, token)
            onCreated()
            onDismiss()
        } else {
            serverMsg.value = res.message ?: "Не удалось отправить заявку"
            serverIsError.value = true
        }
    } catch (e: Exception) {
        serverMsg.value = "Ошибка сети. Попробуйте ещё раз."
        serverIsError.value = true
    } finally {
        // Runs on every path, so the submit button is enabled again after a refusal or an
        // exception.
        loading.value = false
    }
}
