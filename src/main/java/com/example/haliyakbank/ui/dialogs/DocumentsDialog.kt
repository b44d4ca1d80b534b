/*
 * Shows a dialog listing the user's documents as cards, each with a preview or placeholder icon
 * and either an upload button or an "uploaded" chip, and sends a picked image for one document
 * type through the injected upload function. A card's onPick stores its type in pendingDocType
 * before opening the system content picker. The picker's result callback reads that type back,
 * flags it in the uploading map, clears any error and runs uploadDocument in the dialog's
 * coroutine scope. The uploading map and errorMessage are shared state that the cards and the
 * error banner read on every recomposition.
 */
package com.example.haliyakbank.ui.dialogs

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDone
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import com.example.haliyakbank.util.ApiUploadResult
import kotlinx.coroutines.launch

/**
 * Builds the dialog and owns the upload state; userId, uploadDocumentApi and onUploaded are not
 * used directly here but are handed to uploadDocument together with the uploading map and
 * errorMessage.
 */
@Composable
fun DocumentsDialog(
    userId: Int,
    baseUrl: String,
    documents: List<UiDoc>,
    onDismiss: () -> Unit,
    onUploaded: (docType: String, serverPath: String?) -> Unit,
    uploadDocumentApi: suspend (
        userId: Int,
        docType: String,
        file: Uri
    ) -> ApiUploadResult
){
    // The scope is tied to this composable's place in the composition, so an upload still running
    // when the dialog is removed is cancelled with it.
    val scope = rememberCoroutineScope()
    // Null means no banner is shown; it is reset to null at the start of every new upload.
    val errorMessage = remember { mutableStateOf<String?>(null) }

    // map для "загрузки" по каждой карточке
    val uploading = remember { mutableStateMapOf<String, Boolean>() }

    // тип документа, для которого открыт выбор файла
    val pendingDocType = remember { mutableStateOf<String?>(null) }

    // One launcher serves every card, so pendingDocType is the only record of which card started
    // the pick.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri ->
        val docType = pendingDocType.value ?: return@rememberLauncherForActivityResult
        // A null uri, as when the picker is dismissed, leaves every state untouched, as does a
        // result arriving when no card has set pendingDocType.
        if (uri == null) return@rememberLauncherForActivityResult

        // Set before the coroutine starts, so the card's button turns into a disabled spinner at
        // once; the key is the doc type, so cards sharing a type share this flag.
        uploading[docType] = true
        errorMessage.value = null

        scope.launch {
            // docType was copied into a local before launch, so a later pick for another card that
            // changes pendingDocType does not redirect this upload.
            uploadDocument(uploadDocumentApi, userId, docType, uri, uploading, onUploaded, errorMessage)
        }
    }

    val sheetShape = RoundedCornerShape(22.dp)

    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier
                .fillMaxWidth(),
            shape = sheetShape,
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 6.dp,
            shadowElevation = 16.dp
        ) {
            Column(
                modifier = Modifier.padding(16.dp)
            ) {
                Text(
                    text = "Документы",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold
                )

                Spacer(Modifier.height(12.dp))

                // Cards appear in list order; an empty list leaves only the title and the close
                // button.
                documents.forEach { doc ->
                    DocumentRowCard(
                        doc = doc,
                        baseUrl = baseUrl,
                        isUploading = uploading[doc.type] == true,
                        onPick = {
                            pendingDocType.value = doc.type
                            launcher.launch("image/*")
                        }
                    )
                    Spacer(Modifier.height(10.dp))
                }

                AnimatedVisibility(visible = errorMessage.value != null) {
                    DocumentsErrorBanner(errorMessage)
                }
                // Adds the gap under the banner only while an error is set; it appears and
                // disappears without the banner's animation.
                if (errorMessage.value != null) Spacer(Modifier.height(10.dp))

                TextButton(
                    onClick = onDismiss,
                    modifier = Modifier.align(Alignment.End)
                ) {
                    Text("Закрыть")
                }
            }
        }
    }
}

/**
 * Карточка документа: превью или иконка, название и кнопка загрузки.
 * Если файл уже загружен, вместо кнопки показывается чип "Загружено".
 */
@Composable
private fun DocumentRowCard(
    doc: UiDoc,
    baseUrl: String,
    isUploading: Boolean,
    onPick: () -> Unit
) {
    val shape = RoundedCornerShape(16.dp)
    // An empty or whitespace-only path counts as no document, so the card keeps its upload button.
    val hasDoc = !doc.path.isNullOrBlank()

    // An uploaded document gets a faint primary-colored border and tint; otherwise a neutral grey
    // border on the plain surface.
    val border = if (hasDoc) {
        MaterialTheme.colorScheme.primary.copy(alpha = 0.35f)
    } else {
        Color(0xFFE5E7EB)
    }

    val bg = if (hasDoc) {
        MaterialTheme.colorScheme.primary.copy(alpha = 0.04f)
    } else {
        MaterialTheme.colorScheme.surface
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .border(1.dp, border, shape)
            .background(bg)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val previewShape = RoundedCornerShape(12.dp)
        Box(
            modifier = Modifier
                .size(54.dp)
                .clip(previewShape)
                .background(Color(0xFFF3F4F6))
                .border(1.dp, Color(0xFFE5E7EB), previewShape),
            contentAlignment = Alignment.Center
        ) {
            if (hasDoc) {
                // The path is appended to baseUrl with its trailing slashes removed; for example
                // "base/" and "/img/a.png" give "base/img/a.png".
                AsyncImage(
                    model = baseUrl.trimEnd('/') + doc.path,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                // документа нет — показываем иконку
                Icon(
                    imageVector = Icons.Default.Description,
                    contentDescription = null,
                    tint = Color(0xFF9CA3AF)
                )
            }
        }

        Spacer(Modifier.width(12.dp))

        Column(
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = doc.title,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = doc.subtitle,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }

        Spacer(Modifier.width(10.dp))

        // While a path is set, the card offers no upload button, only the chip.
        if (hasDoc) {
            AssistChip(
                onClick = { },
                label = { Text("Загружено") },
                leadingIcon = {
                    Icon(
                        imageVector = Icons.Default.CloudDone,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            )
        } else {
            val btnShape = RoundedCornerShape(12.dp)
            Button(
                onClick = onPick,
                enabled = !isUploading,
                shape = btnShape,
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 10.dp)
            ) {
                if (isUploading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = Color.White,
                        strokeWidth = 2.dp
                    )
                    Spacer(Modifier.width(8.dp))
                    Text("Загрузка")
                } else {
                    Text("Загрузить")
                }
            }
        }
    }
}
