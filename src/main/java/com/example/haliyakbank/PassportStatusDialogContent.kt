/*
 * Renders the body of the passport-status dialog: a title, then either a spinner or a status
 * message, then a close button. The spinner shows while either the caller's isLoading flag or the
 * shared uploading state is true. PassportStatusUploadEffect toggles that same uploading state, so
 * the spinner covers both the status fetch and an upload. The upload button only launches the
 * supplied launcher; the picked file is handled wherever that launcher was created.
 */
package com.example.haliyakbank

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun PassportStatusDialogContent(
    isLoading: Boolean,
    hasPassport: Boolean?,
    fileLauncher: ManagedActivityResultLauncher<String, Uri?>,
    onDismiss: () -> Unit,
    uploading: MutableState<Boolean>
) {
    Column(
        modifier = Modifier
            .background(Color.White)
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = "Документы", style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(16.dp))
        // Loading takes priority, so no status and no upload button appear while either flag is
        // true, and a second pick cannot start during an upload.
        if (isLoading || uploading.value) {
            CircularProgressIndicator(color = Color(0xFF6200EE))
        } else {
            // A null hasPassport falls to the empty branch, which leaves only the title and the
            // close button.
            when (hasPassport) {
                true -> Text("Верификация пройдена ✅", color = Color(0xFF388E3C))
                false -> {
                    Text("Паспорт не загружен ❌", color = Color.Red)
                    Spacer(Modifier.height(12.dp))
                    Button(onClick = { fileLauncher.launch("image/*") }) {
                        Text("Загрузить паспорт")
                    }
                }
                else -> {}
            }
        }
        Spacer(Modifier.height(16.dp))
        TextButton(onClick = onDismiss) { Text("Закрыть") }
    }
}
