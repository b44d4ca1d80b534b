// Stand-in for the bank's server, written for this project's runs and tests: opening accounts,
// ordering cards and the card settings (PIN, phone).
package com.example.haliyakbank.stub;

import com.example.haliyakbank.stub.BankData.Account;
import com.example.haliyakbank.stub.BankData.Card;
import com.example.haliyakbank.stub.BankData.Customer;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;

import static com.example.haliyakbank.stub.BankStubServer.API;
import static com.example.haliyakbank.stub.BankStubServer.badAuth;
import static com.example.haliyakbank.stub.BankStubServer.fail;
import static com.example.haliyakbank.stub.BankStubServer.ok;

final class WalletRoutes {
    private WalletRoutes() {}

    static void register(BankStubServer s) {
        BankData d = s.data();

        // The app sends only user_id and currency here.
        s.route(API + "open_account.php", r -> {
            Customer c = d.customer(r.intOf("user_id"));
            String cur = r.str("currency", "").trim().toUpperCase();
            if (c == null) return fail("Пользователь не найден");
            if (!d.rates.containsKey(cur)) return fail("Валюта " + cur + " не поддерживается");
            if (d.accountsOf(c.id).stream().anyMatch(a -> a.currency.equals(cur)))
                return fail("Счёт в валюте " + cur + " уже открыт");
            Account a = d.openAccount(c.id, cur);
            return ok("message", "Счёт " + cur + " открыт", "account_id", a.id);
        });

        s.route(API + "cards/order_card.php", r -> {
            Customer c = s.auth(r);
            if (c == null) return badAuth();
            Account a = d.account(r.intOf("account_id"));
            if (a == null || a.user_id != c.id) return fail("Счёт не найден");
            String design = r.str("card_design", ""), system = r.str("payment_system", "");
            if (!Set.of("blue", "red").contains(design) || !Set.of("visa", "mastercard").contains(system))
                return fail("Неверный дизайн или платёжная система");
            List<Card> mine = d.cardsOf(c.id);
            if (mine.stream().filter(k -> k.account_id == a.id).count() >= d.rules.cards_per_account)
                return fail("Достигнут лимит карт для этого счёта (" + d.rules.cards_per_account + ")");
            Card k = new Card();
            k.id = d.cards.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            k.account_id = a.id;
            do k.number_card = (system.equals("visa") ? "4" : "5") + BankData.randomDigits(15); while (d.cardByNumber(k.number_card) != null);
            LocalDate exp = LocalDate.now().plusYears(4);
            k.exp_month = exp.getMonthValue();
            k.exp_year = exp.getYear();
            k.cvv = BankData.randomDigits(3);
            k.phone = c.phone;
            k.card_design = design;
            k.payment_system = system;
            k.status = "2";
            if (!mine.isEmpty()) { Card o = mine.get(0); k.address = o.address; k.city = o.city; k.country = o.country; k.zipcode = o.zipcode; }
            d.cards.add(k);
            d.notify(c.id, "system", "Карта выпущена", "Карта •••• " + k.number_card.substring(12) + " к счёту " + a.currency, null, null);
            return ok("message", "Карта оформлена", "card_id", k.id, "status", Integer.parseInt(k.status));
        });

        s.route(API + "cards/get_card_settings.php", r -> {
            Customer c = s.auth(r);
            if (c == null) return badAuth();
            Card k = d.card(r.intOf("card_id"));
            if (k == null || d.ownerOfCard(k) != c.id) return fail("Карта не найдена");
            return ok("pin_code", k.pin_code, "phone", k.phone);
        });

        s.route(API + "cards/save_card_settings.php", r -> {
            Customer c = s.auth(r);
            if (c == null) return badAuth();
            Card k = d.card(r.intOf("card_id"));
            if (k == null || d.ownerOfCard(k) != c.id) return fail("Карта не найдена");
            String pin = r.str("pin_code"), phone = r.str("phone");
            if (pin != null && !pin.matches("\\d{4}")) return fail("PIN-код должен состоять из 4 цифр");
            if (phone != null && !BankData.digits(phone).matches("\\d{10,15}")) return fail("Неверный номер телефона");
            if (pin != null) k.pin_code = pin;
            if (phone != null) k.phone = phone;
            return ok("message", "Настройки сохранены", "pin_code", k.pin_code, "phone", k.phone);
        });
    }
}
