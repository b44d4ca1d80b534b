package com.example.haliyakbank.ui.dialogs

import androidx.compose.runtime.MutableState
import com.example.haliyakbank.model.Account
import com.example.haliyakbank.model.FindClientByPhoneRequest
import com.example.haliyakbank.model.FindClientByPhoneResponse
import com.example.haliyakbank.model.HaliyakClientTransferRequest
import com.example.haliyakbank.model.HaliyakClientTransferResponse
import com.example.haliyakbank.network.ApiClient
import com.example.haliyakbank.ui.theme.NotificationsViewModel
import java.io.IOException

/** Server calls of the transfer to a Haliyak client: a null reply means no usable answer. */
object ClientRepository {
    fun normalizePhone(phone: String): String = formatPhoneDigits(phone)

    // A bank client (lead) with a main account that can receive the transfer.
    suspend fun lookupLead(leadId: Int, token: String, phone: String): FindClientByPhoneResponse? =
        ApiClient.haliyakTransferService.findClientByPhone(FindClientByPhoneRequest(leadId, token, phone)).body()

    // Any registered user with this phone: the same search on the server.
    suspend fun lookupUser(leadId: Int, token: String, phone: String): FindClientByPhoneResponse? =
        lookupLead(leadId, token, phone)

    suspend fun transferToClient(
        leadId: Int, token: String, fromAccountId: Int, toClientId: Int, toAccountId: Int, phone: String, amount: String
    ): HaliyakClientTransferResponse? = ApiClient.haliyakTransferService.clientTransfer(
        HaliyakClientTransferRequest(leadId, token, fromAccountId, toClientId, toAccountId, phone, amount)
    ).body()
}

fun handleLeadFound(
    leadResp: FindClientByPhoneResponse, finalPhone: String,
    foundClientId: MutableState<Int?>, foundPhone: MutableState<String?>,
    foundFirstName: MutableState<String?>, foundLastName: MutableState<String?>,
    foundToAccountId: MutableState<Int?>, foundToAccountNumber: MutableState<String?>, foundToCurrency: MutableState<String?>,
    step: MutableState<Step>, serverMsg: MutableState<String?>, serverIsError: MutableState<Boolean>, loading: MutableState<Boolean>
) {
    val client = leadResp.client
    foundToAccountId.value = client?.accountId
    foundToAccountNumber.value = client?.accountNumber
    foundToCurrency.value = client?.currency
    handleUserFound(leadResp, finalPhone, foundClientId, foundPhone, foundFirstName, foundLastName, step, serverMsg, serverIsError, loading)
}

fun handleUserFound(
    userResp: FindClientByPhoneResponse, finalPhone: String,
    foundClientId: MutableState<Int?>, foundPhone: MutableState<String?>,
    foundFirstName: MutableState<String?>, foundLastName: MutableState<String?>,
    step: MutableState<Step>, serverMsg: MutableState<String?>, serverIsError: MutableState<Boolean>, loading: MutableState<Boolean>
) {
    val client = userResp.client
    foundClientId.value = client?.id
    // If the server omits the phone, the searched digits are shown instead.
    foundPhone.value = client?.phone ?: finalPhone
    foundFirstName.value = client?.firstName.orEmpty()
    foundLastName.value = client?.lastName.orEmpty()
    step.value = Step.TRANSFER
    serverMsg.value = null
    serverIsError.value = false
    loading.value = false
}

fun handleClientOrUserNotFound(
    leadResp: FindClientByPhoneResponse?, fallbackPhone: String,
    serverMsg: MutableState<String?>, serverIsError: MutableState<Boolean>, loading: MutableState<Boolean>
) {
    serverMsg.value = if (leadResp == null) "Клиент с номером ${formatPhone(fallbackPhone)} не найден"
    else mapFindClientError(leadResp.message, leadResp.hint)
    serverIsError.value = true
    loading.value = false
}

fun handleLookupError(
    e: Exception, serverMsg: MutableState<String?>, serverIsError: MutableState<Boolean>, loading: MutableState<Boolean>
) {
    serverMsg.value = if (e is IOException) "Сеть недоступна. Проверьте подключение." else "Ошибка сервера. Попробуйте позже."
    serverIsError.value = true
    loading.value = false
}

fun handleSuccessTransfer(
    amount: String, accountNumber: String, clientId: Int, phone: String, notificationsVm: NotificationsViewModel,
    serverMsg: MutableState<String?>, serverIsError: MutableState<Boolean>, loading: MutableState<Boolean>,
    onSuccess: (Long, String, String) -> Unit
) {
    serverMsg.value = "Перевод $amount со счёта $accountNumber на номер ${formatPhone(phone)} выполнен"
    serverIsError.value = false
    loading.value = false
    onSuccess(clientId.toLong(), phone, amount)
}

fun handleFailedTransfer(
    message: String?, serverMsg: MutableState<String?>, serverIsError: MutableState<Boolean>,
    loading: MutableState<Boolean>, notificationsVm: NotificationsViewModel
) {
    val text = message ?: "Ошибка при переводе"
    serverMsg.value = text
    serverIsError.value = true
    loading.value = false
    notificationsVm.addError("Перевод не выполнен", text)
}

/** The phone needs 10–15 digits; clears the previous errors first. */
fun validatePhoneOnly(phoneErr: MutableState<String?>, serverMsg: MutableState<String?>, phone: MutableState<String>): Boolean {
    phoneErr.value = null
    serverMsg.value = null
    if (phone.value.filter { it.isDigit() }.length !in 10..15) {
        phoneErr.value = "Телефон: 10–15 цифр"
        return false
    }
    return true
}

/** Recipient and source account problems go to serverMsg, amount problems to amountErr; only the first shows. */
fun validateTransfer(
    amountErr: MutableState<String?>, serverMsg: MutableState<String?>, foundToAccountId: MutableState<Int?>,
    serverIsError: MutableState<Boolean>, selectedAccount: MutableState<Account?>, foundClientId: MutableState<Int?>,
    amount: MutableState<String>
): Boolean {
    amountErr.value = null
    serverMsg.value = null
    val error = when {
        foundToAccountId.value == null -> "Не удалось определить счёт получателя"
        selectedAccount.value == null -> "Выберите счёт списания"
        foundClientId.value == null -> "Сначала найдите получателя по телефону"
        else -> null
    }
    if (error != null) {
        serverMsg.value = error
        serverIsError.value = true
        return false
    }
    val value = amount.value.toDoubleOrNull()
    amountErr.value = when {
        value == null || value <= 0 -> "Введите корректную сумму"
        value > selectedAccount.value!!.balance -> "Недостаточно средств на счёте"
        else -> null
    }
    return amountErr.value == null
}
