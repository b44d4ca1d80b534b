/*
 * Retrofit suspend endpoints for a user's notifications: a paged list, an unread count, and
 * marking one notification as read. Each call sends user_id and token, as URL query parameters for
 * the two reads and as form fields for mark-read.
 */
package com.example.haliyakbank.api

import com.example.haliyakbank.model.NotificationsResponse
import com.example.haliyakbank.model.UnreadCountResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface NotificationsApiService {
    /**
     * Defaults ask for page 1 with 30 items, and Retrofit leaves a null type out of the query.
     */
    @GET("assets/vendor/api_app/notifications/get_notifications.php")
    suspend fun getNotifications(
        @Query("user_id") userId: Int,
        @Query("token") token: String,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 30,
        @Query("type") type: String? = null
    ): NotificationsResponse

    @GET("assets/vendor/api_app/notifications/get_unread_count.php")
    suspend fun getUnreadCount(
        @Query("user_id") userId: Int,
        @Query("token") token: String
    ): UnreadCountResponse

    /**
     * The reply is parsed as an untyped map.
     */
    @FormUrlEncoded
    @POST("assets/vendor/api_app/notifications/mark_notification_read.php")
    suspend fun markRead(
        @Field("user_id") userId: Int,
        @Field("token") token: String,
        @Field("notification_id") notificationId: Long
    ): Map<String, Any>
}
