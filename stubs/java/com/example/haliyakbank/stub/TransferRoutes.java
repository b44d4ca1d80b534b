// Stand-in for the bank's server, written for this project's runs and tests: transfers to an account
// number, card to card, and to another client found by phone.
package com.example.haliyakbank.stub;

import com.example.haliyakbank.stub.BankData.Account;
import com.example.haliyakbank.stub.BankData.Card;
import com.example.haliyakbank.stub.BankData.Customer;
import com.example.haliyakbank.stub.BankData.Tx;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static com.example.haliyakbank.stub.BankStubServer.API;
import static com.example.haliyakbank.stub.BankStubServer.badAuth;
import static com.example.haliyakbank.stub.BankStubServer.fail;
import static com.example.haliyakbank.stub.BankStubServer.map;
import static com.example.haliyakbank.stub.BankStubServer.ok;

final class TransferRoutes {
    private TransferRoutes() {}

    static void register(BankStubServer s) {
        BankData d = s.data();

        // Form: leadId, token, from_account_id, to_account_number, bik, bank_name, first_name, last_name, amount.
        s.route(API + "transfer_account.php", r -> {
            Customer c = s.auth(r);
            if (c == null) return badAuth();
            Account from = d.account(r.intOf("from_account_id"));
            if (from == null || from.user_id != c.id) return fail("Счёт списания не найден");
            // An account the stand-in holds is credited; any other number is a bank outside it.
            String number = r.str("to_account_number", "").trim();
            if (number.isEmpty()) return fail("Укажите счёт получателя");
            Account target = d.accountByNumber(number);
            if (target == from) return fail("Нельзя перевести на тот же счёт");
            // Only this path asks for the security code: the app answers "2fa" with its dialog.
            if (c.auth == null || c.auth.isBlank()) return fail("2fa");
            Object refusal = check(c, from, r.amount("amount"));
            if (refusal != null) return refusal;
            String name = (r.str("first_name", "") + " " + r.str("last_name", "")).trim();
            Tx tx = d.transfer(c, from, r.amount("amount"), target, name,
                    "Перевод на счёт " + number + " (" + r.str("bank_name", "") + ", БИК " + r.str("bik", "") + ")");
            return ok("message", "Перевод выполнен", "txId", tx.id);
        });

        // Form: leadId, token, from_card_id, to_card (16 digits), first_name, last_name, amount.
        s.route(API + "transfer_card_to_card.php", r -> {
            Customer c = s.auth(r);
            if (c == null) return badAuth();
            Card card = d.card(r.intOf("from_card_id"));
            if (card == null || d.ownerOfCard(card) != c.id) return fail("Карта не найдена");
            if (Integer.parseInt(card.status) < 2) return fail("Карта не активна");
            String to = BankData.digits(r.str("to_card"));
            if (to.length() != 16) return fail("Номер карты должен содержать 16 цифр");
            if (to.equals(card.number_card)) return fail("Нельзя перевести на ту же карту");
            Card toCard = d.cardByNumber(to);
            Account from = d.account(card.account_id);
            Object refusal = check(c, from, r.amount("amount"));
            if (refusal != null) return refusal;
            String name = (r.str("first_name", "") + " " + r.str("last_name", "")).trim();
            Tx tx = d.transfer(c, from, r.amount("amount"), toCard == null ? null : d.account(toCard.account_id), name,
                    "Перевод с карты •••• " + card.number_card.substring(12) + " на карту •••• " + to.substring(12));
            return ok("message", "Перевод выполнен", "txId", tx.id);
        });

        // JSON: user_id, token, phone (digits). Errors are the codes the app maps to texts.
        s.route(API + "find_client_by_phone.php", r -> {
            Customer c = s.auth(r);
            if (c == null) return badAuth();
            String phone = BankData.digits(r.str("phone"));
            if (phone.length() < 10 || phone.length() > 15) return fail("invalid_phone");
            String tail = phone.substring(phone.length() - 10);
            List<Customer> found = d.customers.stream()
                    .filter(x -> x.phone != null && BankData.digits(x.phone).endsWith(tail)).collect(Collectors.toList());
            if (found.isEmpty()) return fail("not_found");
            if (found.size() > 1)
                return fail("phone_not_unique", "hint", "Номер " + r.str("phone") + " указан у " + found.size() + " клиентов. Обратитесь в поддержку.");
            Customer to = found.get(0);
            if (to.id == c.id) return fail("same_user");
            Account main = mainAccount(d, to.id);
            if (main == null) return fail("no_main_account");
            return ok("client", map("id", to.id, "phone", to.phone, "first_name", to.firstname, "last_name", to.lastname,
                    "account_number", main.account_number, "account_id", main.id, "currency", main.currency));
        });

        // JSON: leadId, token, fromAccountId, toAccountId, amount, fromCurrency.
        s.route(API + "perform_client_transfer.php", r -> {
            Customer c = s.auth(r);
            if (c == null) return badAuth();
            Account from = d.account(r.intOf("fromAccountId")), to = d.account(r.intOf("toAccountId"));
            Object res = clientTransfer(d, c, from, to, r.amount("amount"));
            if (!(res instanceof Tx)) return res;
            return ok("message", "Перевод выполнен", "newBalance", BankData.money(from.balance), "chargedCurrency", from.currency);
        });

        // JSON: user_id, token, from_account_id, to_client_id, to_account_id, phone, amount.
        s.route(API + "client_transfer.php", r -> {
            Customer c = s.auth(r);
            if (c == null) return badAuth();
            Account from = d.account(r.intOf("from_account_id")), to = d.account(r.intOf("to_account_id"));
            if (to != null && to.user_id != r.intOf("to_client_id")) return fail("Счёт получателя не найден");
            Object res = clientTransfer(d, c, from, to, r.amount("amount"));
            return res instanceof Tx ? ok("message", "Перевод выполнен", "txId", ((Tx) res).id) : res;
        });
    }

    /** The recipient's main account: KZT if there is one, else the first opened. */
    static Account mainAccount(BankData d, int userId) {
        return d.accountsOf(userId).stream()
                .min(Comparator.comparing((Account a) -> !a.currency.equals("KZT")).thenComparingInt(a -> a.id)).orElse(null);
    }

    /** Refusals of a transfer to an account or card: bad amount, "declined" over the balance. */
    private static Object check(Customer c, Account from, double amount) {
        if (Double.isNaN(amount) || amount <= 0) return fail("Некорректная сумма");
        if (amount > from.balance) return fail("declined");
        return null;
    }

    /** Moves money to another client's account: the sender's transaction, else the refusal. */
    private static Object clientTransfer(BankData d, Customer c, Account from, Account to, double amount) {
        if (from == null || from.user_id != c.id) return fail("Счёт списания не найден");
        if (to == null) return fail("Счёт получателя не найден");
        if (to.user_id == c.id) return fail("Нельзя переводить самому себе");
        if (Double.isNaN(amount) || amount <= 0) return fail("Некорректная сумма");
        if (amount > from.balance) return fail("Недостаточно средств на счёте");
        return d.transfer(c, from, amount, to, null, "Перевод по номеру телефона");
    }
}
