// Stand-in for the bank's server, written for this project's runs and tests: the customer's
// notifications, their unread count and marking one read.
package com.example.haliyakbank.stub;

import com.example.haliyakbank.stub.BankData.Customer;
import com.example.haliyakbank.stub.BankData.Note;

import java.util.List;
import java.util.stream.Collectors;

import static com.example.haliyakbank.stub.BankStubServer.API;
import static com.example.haliyakbank.stub.BankStubServer.badAuth;
import static com.example.haliyakbank.stub.BankStubServer.fail;
import static com.example.haliyakbank.stub.BankStubServer.ok;

final class NotificationRoutes {
    private NotificationRoutes() {}

    static void register(BankStubServer s) {
        BankData d = s.data();

        // GET ?user_id&token&page&limit[&type] -> {success, items: [NotificationDto]} newest first.
        s.route(API + "notifications/get_notifications.php", r -> {
            Customer c = s.auth(r);
            if (c == null) return badAuth();
            int page = Math.max(1, r.intOf("page")), limit = r.intOf("limit") > 0 ? r.intOf("limit") : 30;
            String type = r.str("type");
            List<Note> items = d.notificationsOf(c.id).stream()
                    .filter(n -> type == null || type.isBlank() || n.type.equalsIgnoreCase(type))
                    .skip((long) (page - 1) * limit).limit(limit).collect(Collectors.toList());
            return ok("items", items);
        });

        s.route(API + "notifications/get_unread_count.php", r -> {
            Customer c = s.auth(r);
            return c == null ? badAuth() : ok("unread", d.notificationsOf(c.id).stream().filter(n -> !n.is_read).count());
        });

        // Form: user_id, token, notification_id.
        s.route(API + "notifications/mark_notification_read.php", r -> {
            Customer c = s.auth(r);
            if (c == null) return badAuth();
            long id = r.intOf("notification_id");
            Note n = d.notifications.stream().filter(x -> x.id == id && x.user_id == c.id).findFirst().orElse(null);
            if (n == null) return fail("not_found");
            n.is_read = true;
            return ok("id", n.id, "unread", d.notificationsOf(c.id).stream().filter(x -> !x.is_read).count());
        });
    }
}
