/*
 * Renders the action buttons of a two-step money-transfer dialog and runs its step logic: on the
 * phone step the main button looks up a recipient, and on the transfer step it sends the transfer.
 * The lookup first treats the number as a bank client via lookupLead and, only if that fails, as
 * an outside user via lookupUser. All dialog state lives in MutableState holders passed in by the
 * caller, which this class reads and overwrites. The composable reads step and loading, so changes
 * to them recompose the buttons. The loading flag is set before each request starts, and both
 * click handlers return early while it is true.
 */
package com.example.haliyakbank.ui.dialogs

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.haliyakbank.model.Account
import com.example.haliyakbank.ui.theme.NotificationsViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class HaliyakClientTransferDialogLambda(
    private val focus: FocusManager,
    private val scope: CoroutineScope,
    private val leadId: Int,
    private val token: String,
    private val onSuccess: (toClientId: Long, toPhone: String, amount: String) -> Unit,
    private val notificationsVm: NotificationsViewModel,
    private val onDismiss: () -> Unit,
    private val step: MutableState<Step>,
    private val loading: MutableState<Boolean>,
    private val phoneErr: MutableState<String?>,
    private val serverMsg: MutableState<String?>,
    private val phone: MutableState<String>,
    private val foundClientId: MutableState<Int?>,
    private val foundPhone: MutableState<String?>,
    private val foundFirstName: MutableState<String?>,
    private val foundLastName: MutableState<String?>,
    private val foundToAccountId: MutableState<Int?>,
    private val foundToAccountNumber: MutableState<String?>,
    private val foundToCurrency: MutableState<String?>,
    private val serverIsError: MutableState<Boolean>,
    private val amountErr: MutableState<String?>,
    private val selectedAccount: MutableState<Account?>,
    private val amount: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 14.dp)
        ) {
            // The nested when expressions below list only PHONE and TRANSFER and have no else
            // branch, so Step has just these two cases and this branch always runs.
            when (step.value) {
                Step.PHONE, Step.TRANSFER -> {
                    // The cached lambda is rebuilt only when one of these keys changes. The state
                    // holders are not keys because the lambda reads their current values when it
                    // is clicked.
                    val primaryAction = remember(focus, scope, leadId, token, onSuccess, notificationsVm) {
                        { primaryClick() }
                    }
                    // This button stays enabled while loading. Repeated taps are stopped by the
                    // loading check at the top of primaryClick instead.
                    Button(
                        onClick = primaryAction,
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1877F2))
                    ) {
                        Text(text = when (step.value) {
                            Step.PHONE -> "Найти клиента"
                            Step.TRANSFER -> "Сделать перевод"
                        }, color = Color.White, fontWeight = FontWeight.SemiBold)
                    }

                    Spacer(modifier = Modifier.height(10.dp))

                    val secondaryLabel = when (step.value) {
                        Step.PHONE -> "Отмена"
                        Step.TRANSFER -> "Сменить получателя"
                    }

                    // Keyed only on onDismiss, because secondaryClick reads the step and the state
                    // holders at the moment of the click.
                    val secondaryAction = remember(onDismiss) {
                        { secondaryClick() }
                    }

                    // This button is disabled during a request, and secondaryClick also returns
                    // early while loading, so the recipient cannot be reset mid-request.
                    OutlinedButton(
                        onClick = secondaryAction,
                        modifier = Modifier.fillMaxWidth().height(48.dp),
                        enabled = !loading.value,
                        shape = RoundedCornerShape(14.dp)
                    ) {
                        Text(secondaryLabel, color = Color(0xFF1B1446))
                    }
                }
            }
        }
    }

    private fun primaryClick() {
        // Focus is cleared before the loading check, so even an ignored tap still takes focus away
        // from the input field.
        focus.clearFocus()
        if (loading.value) return

        when (step.value) {
            Step.PHONE -> {
                // When validation fails, loading is never set, so the user can correct the number
                // and tap again.
                if (!validatePhoneOnly(phoneErr, serverMsg, phone)) return
                // Loading is set synchronously, before the coroutine starts, so a second tap in
                // the same frame is rejected by the check above.
                loading.value = true

                scope.launch {
                    try {
                        // The normalized number is computed once and used for both lookups. It is
                        // also passed to the handlers as the phone to show or store.
                        val finalPhone = ClientRepository.normalizePhone(phone.value)

                        // Сначала считаем, что это банковский клиент.
                        val leadResp = ClientRepository.lookupLead(
                            leadId = leadId,
                            token = token,
                            phone = finalPhone
                        )

                        withContext(Dispatchers.Main) {
                            // A null response and success == false are handled the same way: both
                            // fall through to the outside-user lookup.
                            if (leadResp?.success == true) {
                                handleLeadFound(
                                    leadResp,
                                    finalPhone,
                                    foundClientId,
                                    foundPhone,
                                    foundFirstName,
                                    foundLastName,
                                    foundToAccountId,
                                    foundToAccountNumber,
                                    foundToCurrency,
                                    step,
                                    serverMsg,
                                    serverIsError,
                                    loading
                                )
                            } else {
                                // Если клиент не банковский, пробуем найти внешнего пользователя.
                                val userResp = ClientRepository.lookupUser(leadId, token, finalPhone)
                                if (userResp?.success == true) {
                                    handleUserFound(
                                        userResp,
                                        finalPhone,
                                        foundClientId,
                                        foundPhone,
                                        foundFirstName,
                                        foundLastName,
                                        step,
                                        serverMsg,
                                        serverIsError,
                                        loading
                                    )
                                } else {
                                    // Receives the lead response, which may be null, rather than
                                    // the user response when building the not-found message.
                                    handleClientOrUserNotFound(
                                        leadResp = leadResp,
                                        fallbackPhone = finalPhone,
                                        serverMsg = serverMsg,
                                        serverIsError = serverIsError,
                                        loading = loading
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // An exception from either lookup, including lookupUser inside the Main
                        // block, ends up here and is reported through handleLookupError.
                        withContext(Dispatchers.Main) {
                            handleLookupError(e, serverMsg, serverIsError, loading)
                        }
                    }
                }
            }

            Step.TRANSFER -> {
                // The values later read with !! (the selected account, the found client id and the
                // target account id) are among the ones checked here.
                if (!validateTransfer(
                        amountErr,
                        serverMsg,
                        foundToAccountId,
                        serverIsError,
                        selectedAccount,
                        foundClientId,
                        amount
                    )
                ) {
                    return
                }

                loading.value = true

                scope.launch {
                    // The request inputs are copied into locals when the coroutine starts, so the
                    // request and the success handler see the same values. The recipient phone
                    // falls back to the typed number when the lookup did not supply one.
                    val selected = selectedAccount.value!!
                    val toClientId = foundClientId.value!!
                    val toPhone = foundPhone.value ?: phone.value
                    // The amount is sent as the trimmed string, for example " 150 " becomes "150",
                    // with no numeric parsing in this method.
                    val trimmedAmount = amount.value.trim()

                    try {
                        val resp = ClientRepository.transferToClient(
                            leadId = leadId,
                            token = token,
                            fromAccountId = selected.id,
                            toClientId = toClientId,
                            toAccountId = foundToAccountId.value!!,
                            phone = toPhone,
                            amount = trimmedAmount
                        )

                        withContext(Dispatchers.Main) {
                            when {
                                // A null response counts as a network failure. This branch clears
                                // loading itself and also posts an error notification.
                                resp == null -> {
                                    serverMsg.value = "Ошибка сети. Попробуйте ещё раз."
                                    serverIsError.value = true
                                    loading.value = false
                                    notificationsVm.addError("Ошибка сети", "При выполнении перевода произошла ошибка сети.")
                                }

                                // On success, the source account number and the recipient id and
                                // phone from the locals above are handed on together with the
                                // caller's onSuccess callback.
                                resp.success -> {
                                    handleSuccessTransfer(
                                        amount = trimmedAmount,
                                        accountNumber = selected.number,
                                        clientId = toClientId,
                                        phone = toPhone,
                                        notificationsVm = notificationsVm,
                                        serverMsg = serverMsg,
                                        serverIsError = serverIsError,
                                        loading = loading,
                                        onSuccess = onSuccess
                                    )
                                }

                                else -> {
                                    // The server's translated message is preferred; the raw
                                    // message is used only when no translation is present.
                                    handleFailedTransfer(
                                        message = resp.translatedMessage ?: resp.message,
                                        serverMsg = serverMsg,
                                        serverIsError = serverIsError,
                                        loading = loading,
                                        notificationsVm = notificationsVm
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Exceptions thrown by the transfer call reuse the same error handler as
                        // the lookup step.
                        withContext(Dispatchers.Main) {
                            handleLookupError(e, serverMsg, serverIsError, loading)
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing while a request is in flight, which matches the button's disabled state.
     */
    private fun secondaryClick() {
        if (loading.value) {
            return
        }

        when (step.value) {
            Step.PHONE -> {
                // On the phone step, the secondary button simply closes the dialog through the
                // caller's callback.
                onDismiss()
            }

            Step.TRANSFER -> {
                // Returning to the phone step clears the server message, the amount and its error,
                // so the next lookup starts clean.
                step.value = Step.PHONE
                serverMsg.value = null
                serverIsError.value = true
                amount.value = ""
                amountErr.value = null

                // The found recipient and its account are reset; the typed phone keeps its value.
                foundClientId.value = null
                foundFirstName.value = null
                foundLastName.value = null
                foundPhone.value = null
                foundToAccountId.value = null
                foundToAccountNumber.value = null
                foundToCurrency.value = null
            }
        }
    }
}
