// Stand-in for the bank's server, written for this project's runs and tests: credit applications
// (decided by the seed's rules), the customer's credits and closing one.
package com.example.haliyakbank.stub;

import com.example.haliyakbank.stub.BankData.Account;
import com.example.haliyakbank.stub.BankData.Credit;
import com.example.haliyakbank.stub.BankData.Customer;

import static com.example.haliyakbank.stub.BankStubServer.API;
import static com.example.haliyakbank.stub.BankStubServer.badAuth;
import static com.example.haliyakbank.stub.BankStubServer.fail;
import static com.example.haliyakbank.stub.BankStubServer.ok;

final class CreditRoutes {
    private CreditRoutes() {}

    static void register(BankStubServer s) {
        BankData d = s.data();

        // JSON: user_id, token, account_id, amount_kzt, term_months.
        s.route(API + "credits/create_credit.php", r -> {
            Customer c = s.auth(r);
            if (c == null) return badAuth();
            Account a = d.account(r.intOf("account_id"));
            if (a == null || a.user_id != c.id) return fail("Счёт не найден");
            double amount = r.amount("amount_kzt");
            int months = r.intOf("term_months");
            if (Double.isNaN(amount) || amount <= 0 || months <= 0) return fail("Неверная сумма или срок");
            Credit k = new Credit();
            k.id = d.credits.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            k.user_id = c.id;
            k.account_id = a.id;
            k.amount_kzt = amount;
            k.term_months = months;
            k.rate_annual = d.rules.credit_rate_annual;
            k.monthly_payment = annuity(amount, k.rate_annual, months);
            k.total_payment = BankData.round2(k.monthly_payment * months);
            k.created_at = k.updated_at = BankData.now();
            boolean approved = amount <= d.rules.credit_approval_limit_kzt;
            k.status = approved ? "approved" : "rejected";
            d.credits.add(k);
            String msg;
            if (approved) {
                double credited = d.convert(amount, "KZT", a.currency);
                a.balance = BankData.round2(a.balance + credited);
                d.addTx(c, a, "HaliyakBank", c.fullName(), credited, "ingoing", "Выдача кредита №" + k.id);
                msg = "Кредит одобрен, " + BankData.money(credited) + " " + a.currency + " зачислено на счёт";
                d.notify(c.id, "system", "Кредит одобрен", msg, "+" + BankData.money(credited), a.currency);
            } else {
                msg = "Кредит отклонён: сумма больше " + BankData.money(d.rules.credit_approval_limit_kzt) + " KZT";
                d.notify(c.id, "warning", "Кредит отклонён", msg, null, null);
            }
            return ok("message", msg, "id", k.id, "status", k.status,
                    "monthly_payment", k.monthly_payment, "total_payment", k.total_payment);
        });

        s.route(API + "credits/get_credits.php", r -> {
            Customer c = s.auth(r);
            return c == null ? badAuth() : ok("credits", d.creditsOf(c.id));
        });

        // JSON: user_id, token, credit_id.
        s.route(API + "credits/close_credit.php", r -> {
            Customer c = s.auth(r);
            if (c == null) return badAuth();
            int id = r.intOf("credit_id");
            Credit k = d.credits.stream().filter(x -> x.id == id && x.user_id == c.id).findFirst().orElse(null);
            if (k == null) return fail("Кредит не найден");
            if (k.status.equals("closed")) return fail("Кредит уже закрыт");
            k.status = "closed";
            k.updated_at = BankData.now();
            return ok("message", "Кредит закрыт");
        });
    }

    /** Monthly payment of an annuity: P·i / (1 − (1 + i)^−n), i the monthly rate. */
    static double annuity(double principal, double rateAnnual, int months) {
        double i = rateAnnual / 12 / 100;
        return BankData.round2(i == 0 ? principal / months : principal * i / (1 - Math.pow(1 + i, -months)));
    }
}
