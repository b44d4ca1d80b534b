/*
 * Shows payment receipts. loadReceipt fetches one, hands the bytes upward and navigates to
 * receipt/{txId}. ReceiptRoute fetches it again by the id in its back stack entry, while
 * ReceiptPreviewRoute shows bytes its caller already holds. Both routes end in ReceiptScreen,
 * which decodes the bytes once per array, chooses between image, error text, an unreadable-file
 * notice and a spinner, and enables sharing only for a decoded image. shareReceipt writes the
 * bytes into MediaStore and opens a share chooser.
 */
package com.example.haliyakbank

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.example.haliyakbank.network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the receipt of one transaction. Success hands the PNG to onReceiptLoaded and opens
 * receipt/{txId} (that route loads it again by id); a failure is told in a toast and passed to onError.
 * Runs on the main thread, which navigation and toasts need.
 */
suspend fun loadReceipt(
    leadId: Int,
    txId: Int,
    token: String,
    onReceiptLoaded: (ByteArray, String) -> Unit,
    onError: (String) -> Unit,
    navController: NavController,
    context: Context
) = withContext(Dispatchers.Main) {
    // The try evaluates to the error text. Success returns early from withContext, so the toast
    // and onError only run on failure.
    val err = try {
        val res = ApiClient.receiptApi.getReceipt(leadId, txId, token)
        // bytes() reads the whole body into memory.
        val bytes = res.body()?.bytes()
        // Success needs both a successful status and a body. For example, a 404 yields "Не удалось
        // получить квитанцию (404)".
        if (res.isSuccessful && bytes != null) {
            onReceiptLoaded(bytes, "receipt_$txId.png")
            // The bytes are handed over before navigating, so the caller's state is set before the
            // new route starts.
            navController.navigate("receipt/$txId")
            return@withContext
        }
        "Не удалось получить квитанцию (${res.code()})"
    } catch (e: Exception) {
        "Ошибка: ${e.message}"
    }
    // The same text goes both to the toast and to onError.
    Toast.makeText(context, err, Toast.LENGTH_SHORT).show()
    onError(err)
}

/** receipt/{txId}: loads the receipt of the transaction, shows it and shares it. */
@Composable
fun ReceiptRoute(navController: NavHostController, leadId: Int, token: String) {
    // Read once: while this route leaves, the current entry is already another one.
    val txId = remember { navController.currentBackStackEntry?.arguments?.getInt("txId") ?: 0 }
    var bytes by remember { mutableStateOf<ByteArray?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Restarts when the id, leadId or token changes. If the argument is missing, txId is 0 and
    // that id is still requested.
    LaunchedEffect(txId, leadId, token) {
        try {
            val res = ApiClient.receiptApi.getReceipt(leadId, txId, token)
            if (res.isSuccessful) bytes = res.body()?.bytes()
            // Checked after the status check, so both a failed status and a successful status with
            // a null body lead here. For example, a 500 gives "(500)".
            if (bytes == null) error = "Не удалось получить квитанцию (${res.code()})"
        } catch (e: Exception) {
            error = "Ошибка: ${e.message}"
        }
    }
    // The share name is built from the id, for example receipt_42.png for txId 42.
    ReceiptScreen(LocalContext.current, navController, bytes, "receipt_$txId.png", error)
}

/** Shows and shares the receipt it is given. */
@Composable
fun ReceiptPreviewRoute(
    context: Context,
    navController: NavHostController,
    receiptBytes: ByteArray?,
    receiptFileName: String?
) {
    // Null bytes give an error text right away instead of a spinner, because there is nothing to
    // wait for; a null name falls back to receipt.png.
    ReceiptScreen(context, navController, receiptBytes, receiptFileName ?: "receipt.png",
        if (receiptBytes == null) "Квитанции нет" else null)
}

/** A spinner while bytes is null and there is no error text. */
@Composable
private fun ReceiptScreen(
    context: Context,
    navController: NavController,
    bytes: ByteArray?,
    fileName: String,
    error: String?
) {
    // Decoded once per byte array. decodeByteArray returns null for data it can't read, which
    // leads to the notice branch below.
    val bitmap = remember(bytes) { bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) } }
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { navController.popBackStack() }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
            }
            Text("Квитанция", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
        }
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            // Order matters: a decoded image wins over any error, and bytes that can't be decoded
            // show a notice. With neither bytes nor error, the load is still running.
            when {
                bitmap != null -> Image(bitmap.asImageBitmap(), contentDescription = "Изображение квитанции",
                    modifier = Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth)
                error != null -> Text(error, color = MaterialTheme.colorScheme.error)
                bytes != null -> Text("Не удалось открыть квитанцию", color = MaterialTheme.colorScheme.error)
                else -> CircularProgressIndicator()
            }
        }
        // Enabled only when bitmap is non-null, which needs non-null bytes, so bytes!! always
        // holds when the button is clicked.
        Button(
            onClick = { shareReceipt(context, bytes!!, fileName) },
            enabled = bitmap != null,
            modifier = Modifier.fillMaxWidth().height(48.dp),
            shape = RoundedCornerShape(14.dp)
        ) {
            Icon(Icons.Filled.Share, null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
            Text("Поделиться")
        }
    }
}

/** Puts the PNG into the shared images (no FileProvider needed) and offers it to other apps. */
private fun shareReceipt(context: Context, bytes: ByteArray, fileName: String) {
    try {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        }
        // Each share inserts a new MediaStore entry, so sharing twice stores two copies. A null
        // result throws here and ends in the toast.
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        // use closes the stream after the write, even if the write throws.
        context.contentResolver.openOutputStream(uri)!!.use { it.write(bytes) }
        val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start even when the context is not an activity.
        context.startActivity(Intent.createChooser(send, "Отправить квитанцию").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: Exception) {
        // Any failure on the way, from inserting to starting the chooser, ends in this one toast.
        Toast.makeText(context, "Не удалось поделиться квитанцией", Toast.LENGTH_SHORT).show()
    }
}
