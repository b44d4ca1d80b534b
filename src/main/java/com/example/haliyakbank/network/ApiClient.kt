package com.example.haliyakbank.network

import com.example.haliyakbank.api.ApiService
import com.example.haliyakbank.api.CardSettingsApiService
import com.example.haliyakbank.api.NotificationsApiService
import com.example.haliyakbank.api.ReceiptApiService
import com.example.haliyakbank.api.RecoveryService
import com.example.haliyakbank.api.TransferService
import com.example.haliyakbank.api.VersionApiService
import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit client of the app. The server's address is the system property
 * haliyak.base.url (it ends with a slash), https://bank.example/ unless set.
 */
object ApiClient {
    val BASE_URL: String
        get() = System.getProperty("haliyak.base.url") ?: "https://bank.example/"

    // Built anew when the address changes, so a run can point the app at another server.
    private var built: Pair<String, Retrofit>? = null

    private val retrofit: Retrofit
        @Synchronized get() {
            val url = BASE_URL
            built?.let { if (it.first == url) return it.second }
            val r = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks come on the main thread, as Retrofit does by itself on a device.
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
            built = url to r
            return r
        }

    val apiService: ApiService get() = retrofit.create(ApiService::class.java)
    val accountService: AccountService get() = retrofit.create(AccountService::class.java)
    val cardApiService: CardApiService get() = retrofit.create(CardApiService::class.java)
    val userApiService: UserApiService get() = retrofit.create(UserApiService::class.java)
    val transferService: TransferService get() = retrofit.create(TransferService::class.java)
    val twoFAService: TwoFAApiService get() = retrofit.create(TwoFAApiService::class.java)
    val profileApiService: ProfileApiService get() = retrofit.create(ProfileApiService::class.java)
    val notificationsApi: NotificationsApiService get() = retrofit.create(NotificationsApiService::class.java)
    val haliyakTransferService: HaliyakTransferService get() = retrofit.create(HaliyakTransferService::class.java)
    val versionApi: VersionApiService get() = retrofit.create(VersionApiService::class.java)
    val receiptApi: ReceiptApiService get() = retrofit.create(ReceiptApiService::class.java)
    val recoveryService: RecoveryService get() = retrofit.create(RecoveryService::class.java)
    val cardSettingsApi: CardSettingsApiService get() = retrofit.create(CardSettingsApiService::class.java)
    val cardOrderApi: CardOrderApiService get() = retrofit.create(CardOrderApiService::class.java)
    val transactionsApi: TransactionsApiService get() = retrofit.create(TransactionsApiService::class.java)
    val creditApi: CreditApiService get() = retrofit.create(CreditApiService::class.java)
    val documentsApi: DocumentsApiService get() = retrofit.create(DocumentsApiService::class.java)
}
