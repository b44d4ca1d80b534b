/*
 * Exposes the notification list and the unread count as StateFlows, filled from
 * NotificationsApiService in viewModelScope. Each load() re-reads the server's items and merges
 * them with the warnings from addError(), which survive reloads because they are kept in
 * localItems. Network failures are swallowed, so both flows keep their last values.
 * NotificationsViewModelFactory builds this model with the given api for whatever class is
 * requested.
 */
package com.example.haliyakbank.ui.theme

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.haliyakbank.api.NotificationsApiService
import com.example.haliyakbank.model.BankNotification
import com.example.haliyakbank.model.NotificationType
import com.example.haliyakbank.model.toDomain
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.time.LocalDateTime

/**
 * The customer's notifications (newest first) and the unread count of the bell. load() reads the
 * customer of the last refreshUnread(); addError() items live in the app only.
 */
class NotificationsViewModel(private val api: NotificationsApiService) : ViewModel() {
    private val _items = MutableStateFlow<List<BankNotification>>(emptyList())
    val items: StateFlow<List<BankNotification>> = _items.asStateFlow()
    private val _unread = MutableStateFlow(0)
    val unread: StateFlow<Int> = _unread.asStateFlow()

    /**
     * Warnings made in the app. load() merges them into every fresh server list, so a reload
     * doesn't drop them.
     */
    private val localItems = mutableListOf<BankNotification>()
    private var leadId = 0

    fun refreshUnread(leadId: Int, token: String) {
        this.leadId = leadId
        viewModelScope.launch { fetchUnread(leadId, token) }
    }

    fun load(token: String) {
        // The id is copied before launching, so a later refreshUnread() for another customer can't
        // change which id this load uses.
        val id = leadId
        viewModelScope.launch {
            // A thrown error and an unsuccessful reply are treated alike: the list stays as it
            // was.
            val res = try { api.getNotifications(id, token) } catch (e: Exception) { null }
            if (res?.success == true) {
                // Local and server items are merged and sorted newest first by createdAt; for
                // example, a warning added now sits above a server item from yesterday.
                _items.value = (localItems + res.items.map { it.toDomain() }).sortedByDescending { it.createdAt }
            }
            // The unread count is refreshed after every load, including a failed one.
            fetchUnread(id, token)
        }
    }

    fun addError(title: String, text: String) {
        // Negative ids keep local items apart from the server's.
        val item = BankNotification(
            id = -(localItems.size + 1L),
            type = NotificationType.WARNING,
            title = title,
            subtitle = text,
            createdAt = LocalDateTime.now()
        )
        localItems += item
        // The warning joins the current list at once, without a network call, so it shows before
        // the next load.
        _items.value = (_items.value + item).sortedByDescending { it.createdAt }
    }

    fun markRead(leadId: Int, token: String, id: Long) {
        // Negative ids belong to local warnings the server doesn't know, so they are never sent.
        if (id < 0) return
        viewModelScope.launch {
            // A failed mark-read skips the count refresh and leaves the badge unchanged.
            try { api.markRead(leadId, token, id) } catch (e: Exception) { return@launch }
            fetchUnread(leadId, token)
        }
    }

    private suspend fun fetchUnread(leadId: Int, token: String) {
        val res = try { api.getUnreadCount(leadId, token) } catch (e: Exception) { null }
        if (res?.success == true) _unread.value = res.unread
    }
}

class NotificationsViewModelFactory(private val api: NotificationsApiService) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = NotificationsViewModel(api) as T
}
