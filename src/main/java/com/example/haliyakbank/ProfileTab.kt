/*
 * Profile tab and the dialogs it opens. ProfileTab starts an asynchronous user request and gives
 * ProfileScreenCallback the user state together with an isScreenAlive flag. It shows at most one
 * dialog at a time, chosen by the string key in dialog. Each dialog loads its own data in a
 * LaunchedEffect keyed by leadId: the security-code dialog reads get_2fa and saves through
 * TwoFASaveEffect, while the documents and passport dialogs both read through loadDocumentPaths
 * and upload through uploadDocumentApi or PassportStatusUploadEffect. Compose states written from
 * coroutines are written on the main thread.
 */
package com.example.haliyakbank

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.example.haliyakbank.model.TwoFAGetRequest
import com.example.haliyakbank.model.User
import com.example.haliyakbank.network.ApiClient
import com.example.haliyakbank.ui.dialogs.ChangePasswordDialog
import com.example.haliyakbank.ui.dialogs.DocumentsDialog
import com.example.haliyakbank.ui.dialogs.SecurityActionCard
import com.example.haliyakbank.ui.dialogs.SecurityDialogContent
import com.example.haliyakbank.ui.dialogs.UiDoc
import com.example.haliyakbank.util.uploadDocumentApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Вкладка «Профиль»: данные клиента, безопасность, код, документы, паспорт и выход. */
@Composable
fun ProfileTab(leadId: Int, token: String, onLogout: () -> Unit) {
    val context = LocalContext.current
    val user = remember { mutableStateOf<User?>(null) }
    // Turned off on dispose and passed to the callback with the user state, so the callback can
    // see whether the screen still exists.
    val isScreenAlive = remember { mutableStateOf(true) }
    // Kept here and passed to SecurityDialogContent, so the choice survives closing and reopening
    // that dialog but is lost when the tab leaves composition.
    val hideBalances = remember { mutableStateOf(false) }
    // The key is null for no dialog, or one of "security", "password", "2fa", "documents" or
    // "passport". Any other string shows nothing.
    var dialog by remember { mutableStateOf<String?>(null) }
    // A new leadId disposes the old effect, cancelling its call, and starts a fresh one. The flag
    // is set back to true first because the same state object outlives restarts.
    DisposableEffect(leadId) {
        isScreenAlive.value = true
        val call = ApiClient.apiService.getUserById(leadId)
        call.enqueue(ProfileScreenCallback(context, user, isScreenAlive))
        // The flag drops before the cancel, so anything the callback receives after this point
        // finds the screen gone.
        onDispose { isScreenAlive.value = false; call.cancel() }
    }

    Column(
        Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Nothing about the user is drawn until the callback fills the state; the action cards and
        // logout button show in any case.
        user.value?.let { u ->
            Text("${u.firstname} ${u.lastname}", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
            Text(u.email, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // Shows the first ten characters of created_at; a shorter string is shown whole.
            Text("Клиент с ${u.created_at.take(10)}", color = MaterialTheme.colorScheme.onSurfaceVariant)
            // Only status 0 counts as blocked and is shown in red; every other value, including
            // negative ones, shows as active in green.
            Text(if (u.status == 0) "Аккаунт заблокирован" else "Аккаунт активен", color = if (u.status == 0) Color(0xFFD32F2F) else Color(0xFF388E3C))
        }
        Spacer(Modifier.height(4.dp))
        // The cards only set the dialog key; the when block below draws the matching dialog.
        SecurityActionCard(Icons.Default.Security, "Безопасность", "Пароль и настройки защиты") { dialog = "security" }
        SecurityActionCard(Icons.Default.VerifiedUser, "Код безопасности", "6-значный код для переводов") { dialog = "2fa" }
        SecurityActionCard(Icons.Default.Description, "Документы", "Загрузка документов") { dialog = "documents" }
        SecurityActionCard(Icons.Default.Badge, "Верификация", "Статус паспорта") { dialog = "passport" }
        Spacer(Modifier.height(4.dp))
        OutlinedButton(onClick = onLogout, modifier = Modifier.fillMaxWidth().height(48.dp), shape = RoundedCornerShape(14.dp)) {
            Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null, tint = Color(0xFFD32F2F))
            Spacer(Modifier.width(8.dp))
            Text("Выйти", color = Color(0xFFD32F2F))
        }
    }

    // One shared close action: resetting the key to null hides whichever dialog is open.
    val close = { dialog = null }
    when (dialog) {
        "security" -> Dialog(onDismissRequest = close) {
            Surface(shape = RoundedCornerShape(22.dp)) {
                // Opening the password screen swaps the key, so it replaces the security dialog
                // rather than stacking on it.
                SecurityDialogContent(onDismiss = close, onOpenChangePassword = { dialog = "password" }, hideBalances = hideBalances)
            }
        }
        "password" -> ChangePasswordDialog(leadId, token, onBack = { dialog = "security" }, onDismiss = close)
        "2fa" -> TwoFADialog(leadId, token, close)
        "documents" -> ProfileDocumentsDialog(leadId, token, close)
        "passport" -> PassportStatusDialog(leadId, token, close)
    }
}

/** Диалог кода безопасности: состояние из get_2fa, сохранение через TwoFASaveEffect. */
@Composable
internal fun TwoFADialog(leadId: Int, token: String, onDismiss: () -> Unit) {
    val scope = rememberCoroutineScope()
    // A non-blank auth value is what marks a secret as already set; secretState is handed to the
    // save effect along with it.
    val authState = remember { mutableStateOf<String?>(null) }
    val secretState = remember { mutableStateOf<String?>(null) }
    val isSaving = remember { mutableStateOf(false) }
    val code = remember { mutableStateOf("") }
    val codeTouched = remember { mutableStateOf(false) }
    // Becomes true only after a successful get_2fa. A failed or null response leaves it false and
    // both states null.
    var canUse2FA by remember { mutableStateOf(false) }
    LaunchedEffect(leadId) {
        // The states are written on the main thread, where the dialog reads them.
        withContext(Dispatchers.Main) {
            // runCatching turns any exception into null; a null body or a success other than true
            // is treated the same way.
            val res = runCatching { ApiClient.twoFAService.get2FA(TwoFAGetRequest(leadId, token)).body() }.getOrNull()
            if (res?.success == true) {
                authState.value = res.auth
                secretState.value = res.secret2fa
                canUse2FA = true
            }
        }
    }
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(22.dp)) {
            Column {
                TwoFADialogContent(
                    hasSecret = !authState.value.isNullOrBlank(),
                    canUse2FA = canUse2FA,
                    isSaving = isSaving.value,
                    code = code,
                    codeIsValid = code.value.length == 6,
                    onSaveSecret = { v ->
                        scope.launch(Dispatchers.Main) { runCatching { TwoFASaveEffect(leadId, token, v, isSaving, authState, secretState).save() } }
                    },
                    codeTouched = codeTouched
                )
                // The close button sits under the content, aligned to the end.
                TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.End).padding(end = 8.dp)) { Text("Закрыть") }
            }
        }
    }
}

/**
 * A fixed list of document kinds with null paths; the server's paths are matched to them by type.
 */
private val DOCUMENT_KINDS = listOf(
    UiDoc("passport", "Паспорт", "Страница с фотографией", "Личность", null),
    UiDoc("address", "Подтверждение адреса", "Квитанция или выписка со счёта", "Адрес", null)
)

/** Пути загруженных документов по типу (с ведущим '/'), null при ошибке. */
private suspend fun loadDocumentPaths(leadId: Int, token: String): Map<String, String>? = runCatching {
    // Gives null when the call throws, the body is null or success is false. A null documents list
    // gives an empty map, and a repeated type keeps the last path. For example, "docs/a.png" and
    // "//docs/a.png" both become "/docs/a.png".
    ApiClient.documentsApi.getDocuments(leadId, token).body()?.takeIf { it.success }?.let { res ->
        res.documents.orEmpty().associate { it.type to "/" + it.document_path.trimStart('/') }
    }
}.getOrNull()

@Composable
private fun ProfileDocumentsDialog(leadId: Int, token: String, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Starts empty, so every kind shows no path until loading ends; a failed load leaves it empty.
    var paths by remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    LaunchedEffect(leadId) { withContext(Dispatchers.Main) { paths = loadDocumentPaths(leadId, token).orEmpty() } }
    DocumentsDialog(
        userId = leadId,
        baseUrl = ApiClient.BASE_URL,
        documents = DOCUMENT_KINDS.map { it.copy(path = paths[it.type]) },
        onDismiss = onDismiss,
        onUploaded = { type, path -> if (path != null) paths = paths + (type to "/" + path.trimStart('/')) },
        // Back on the main thread before the dialog writes its states.
        uploadDocumentApi = { id, type, uri -> withContext(Dispatchers.Main) { uploadDocumentApi(context, id, type, uri) } }
    )
}

@Composable
private fun PassportStatusDialog(leadId: Int, token: String, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val uploading = remember { mutableStateOf(false) }
    // isLoading stays true until the first load ends. hasPassport is null when the load failed,
    // and otherwise true or false depending on whether a "passport" key exists.
    var isLoading by remember { mutableStateOf(true) }
    var hasPassport by remember { mutableStateOf<Boolean?>(null) }
    LaunchedEffect(leadId) {
        withContext(Dispatchers.Main) {
            // The safe call keeps null when the map is null, so a failed load is not shown as "no
            // passport".
            hasPassport = loadDocumentPaths(leadId, token)?.containsKey("passport")
            isLoading = false
        }
    }
    // A cancelled picker returns a null uri, which is ignored. Otherwise the upload runs in the
    // composition scope and is given the uploading state and onDismiss.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch(Dispatchers.Main) { PassportStatusUploadEffect(context, leadId, uri, onDismiss, uploading).upload() }
    }
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(22.dp)) {
            // The launcher itself is passed down, so the content can open the picker.
            PassportStatusDialogContent(isLoading, hasPassport, launcher, onDismiss, uploading)
        }
    }
}
