package com.example.haliyakbank.ui.dialogs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.haliyakbank.model.Account
import com.example.haliyakbank.ui.theme.NotificationsViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Layout wrapper only. Every piece of dialog state is a MutableState owned by the caller and
 * forwarded unchanged, so writes made by the body are seen by the caller.
 */
@Composable
internal fun HaliyakClientTransferDialogContent(
    onBack: () -> Unit,
    focus: FocusManager,
    step: MutableState<Step>,
    serverMsg: MutableState<String?>,
    serverIsError: MutableState<Boolean>,
    phone: MutableState<String>,
    phoneErr: MutableState<String>,
    foundFirstName: MutableState<String?>,
    foundLastName: MutableState<String?>,
    foundPhone: MutableState<String?>,
    foundClientId: MutableState<Int?>,
    showSelector: MutableState<Boolean>,
    selectedAccount: MutableState<Account?>,
    amount: MutableState<String>,
    amountErr: MutableState<String?>,
    loading: MutableState<Boolean>,
    scope: CoroutineScope,
    foundToAccountId: MutableState<Int?>,
    foundToAccountNumber: MutableState<String?>,
    foundToCurrency: MutableState<String?>,
    leadId: Int,
    token: String,
    onSuccess: (Long, String, String) -> Unit,
    notificationsVm: NotificationsViewModel,
    onDismiss: () -> Unit
) {
    // Created here and handed down, so the body's scroll position survives recomposition; it
    // resets if this content leaves composition.
    val scroll = rememberScrollState()

    // fillMaxWidth comes before padding, so the surface spans the width minus 20dp on each side (a
    // 400dp window gives 360dp). imePadding then adds bottom space equal to the keyboard height,
    // keeping the phone and amount fields visible while typing.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .imePadding(),
        shape = RoundedCornerShape(20.dp),
        color = Color.White
    ) {

                HaliyakClientTransferDialogBody(
                    scroll = scroll,
                    onBack = onBack,
                    focus = focus,
                    step = step,
                    serverMsg = serverMsg,
                    amountErr = amountErr,
                    serverIsError = serverIsError,
                    phone = phone,
                    phoneErr = phoneErr,
                    foundFirstName = foundFirstName,
                    foundLastName = foundLastName,
                    foundPhone = foundPhone,
                    showSelector = showSelector,
                    selectedAccount = selectedAccount,
                    amount = amount,
                    scope = scope,
                    leadId = leadId,
                    token = token,
                    onSuccess = onSuccess,
                    notificationsVm = notificationsVm,
                    onDismiss = onDismiss,
                    loading = loading,
                    foundClientId = foundClientId,
                    foundToAccountId = foundToAccountId,
                    foundToAccountNumber = foundToAccountNumber,
                    foundToCurrency = foundToCurrency
                )


    }

}
