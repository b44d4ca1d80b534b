// Stand-in for the bank's server, written for this project's runs and tests: sign-in, the customer's
// own data, the app gate, registration, password recovery and change.
package com.example.haliyakbank.stub;

import com.example.haliyakbank.stub.BankData.Customer;

import java.util.List;
import java.util.stream.Collectors;

import static com.example.haliyakbank.stub.BankStubServer.API;
import static com.example.haliyakbank.stub.BankStubServer.VENDOR;
import static com.example.haliyakbank.stub.BankStubServer.badAuth;
import static com.example.haliyakbank.stub.BankStubServer.fail;
import static com.example.haliyakbank.stub.BankStubServer.map;
import static com.example.haliyakbank.stub.BankStubServer.notFound;
import static com.example.haliyakbank.stub.BankStubServer.ok;

final class AuthRoutes {
    private AuthRoutes() {}

    static void register(BankStubServer s) {
        BankData d = s.data();

        s.route(API + "api_login.php", r -> {
            Customer c = d.customerByEmail(r.str("email"));
            if (c == null || !c.password.equals(r.str("password"))) return fail("Неверный email или пароль");
            c.login_token = BankData.newToken();
            return ok("message", "Вход выполнен", "user", map("id", c.id, "firstname", c.firstname, "lastname", c.lastname,
                    "email", c.email, "created_at", c.created_at, "status", c.status, "login_token", c.login_token));
        });

        s.route(API + "get_user_by_id.php", r -> {
            Customer c = d.customer(r.intOf("id"));
            if (c == null) return notFound();
            // The password stays on the server: the field is sent empty.
            return map("id", c.id, "email", c.email, "firstname", c.firstname, "lastname", c.lastname, "password", "",
                    "created_at", c.created_at, "auth", c.auth, "secret_2fa", c.secret_2fa, "status", c.status,
                    "login_token", c.login_token);
        });

        s.route(API + "get_accounts.php", r -> {
            List<BankData.Account> list = d.accountsOf(r.intOf("user_id"));
            double usd = list.stream().mapToDouble(a -> d.convert(a.balance, a.currency, "USD")).sum();
            return map("total_usd_balance", BankData.round2(usd), "accounts", list.stream().map(a -> map("id", a.id,
                    "account_number", a.account_number, "currency", a.currency, "balance", a.balance, "type", a.type))
                    .collect(Collectors.toList()));
        });

        s.route(API + "get_user_cards.php", r -> ok("cards", d.cardsOf(r.intOf("user_id"))));

        s.route(API + "log_app_open.php", r -> {
            Customer c = s.auth(r);
            if (c == null) return badAuth();
            c.app_version = r.str("app_version");
            c.last_open = BankData.now();
            return ok();
        });

        s.route(API + "check_version.php", r -> d.version);

        // ---- registration ----
        s.route(VENDOR + "registration/check_email.php", r -> map("exists", d.customerByEmail(r.str("email")) != null));

        s.route(VENDOR + "registration/send_registration_code.php", r -> {
            String email = r.str("email", "").trim();
            if (email.isEmpty() || d.customerByEmail(email) != null) return map("success", false);
            d.newRegistrationCode(email);
            return map("success", true);
        });

        s.route(API + "api_register.php", r -> {
            String first = r.str("firstname", "").trim(), last = r.str("lastname", "").trim();
            String email = r.str("email", "").trim(), password = r.str("password", "");
            if (first.isEmpty() || last.isEmpty() || email.isEmpty() || password.isEmpty()) return fail("Заполните все поля");
            if (d.customerByEmail(email) != null) return fail("Этот email уже зарегистрирован");
            String code = d.registrationCode(email);
            if (code == null || !code.equals(r.str("code", "").trim())) return fail("Неверный код");
            Customer c = new Customer();
            c.id = d.customers.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            c.firstname = first;
            c.lastname = last;
            c.email = email;
            c.password = password;
            c.phone = "";
            c.status = 1;
            c.created_at = BankData.now();
            c.app_version = r.str("app_version");
            d.customers.add(c);
            d.openAccount(c.id, "KZT");
            d.dropRegistrationCode(email);
            return ok("message", "Регистрация завершена");
        });

        // ---- recovery ----
        s.route(VENDOR + "login/send_recovery_code.php", r -> {
            if (d.customerByEmail(r.str("email")) == null) return fail("Пользователь с таким email не найден");
            d.newRecoveryCode(r.str("email"));
            return ok("message", "Код отправлен на email");
        });

        s.route(VENDOR + "login/verify_recovery_code.php", r -> codeMatches(d, r)
                ? ok("message", "Код подтверждён") : fail("Неверный код"));

        s.route(VENDOR + "login/reset_password.php", r -> {
            if (!codeMatches(d, r)) return fail("Неверный код");
            String password = r.str("password", "");
            if (password.isEmpty()) return fail("Введите новый пароль");
            Customer c = d.customerByEmail(r.str("email"));
            c.password = password;
            c.login_token = null;
            d.dropRecoveryCode(r.str("email"));
            return ok("message", "Пароль изменён");
        });

        s.route(API + "change_password.php", r -> {
            Customer c = s.auth(r);
            if (c == null) return badAuth();
            if (!c.password.equals(r.str("old_password"))) return fail("Неверный текущий пароль");
            String np = r.str("new_password", "");
            if (np.isEmpty()) return fail("Введите новый пароль");
            c.password = np;
            return ok("message", "Пароль изменён");
        });
    }

    private static boolean codeMatches(BankData d, BankStubServer.Req r) {
        String code = d.lastRecoveryCode(r.str("email"));
        return code != null && code.equals(r.str("code", "").trim());
    }
}
